/* Stand-in for a sprite (a rectangle of an atlas). Not the game's code: written from the mod's calls, with only the members
   the mod uses. */
package net.minecraft;

public class class_1058 {
    /** The sprite's bounds in atlas coordinates. */
    public final float minU, maxU, minV, maxV;

    public class_1058(float minU, float maxU, float minV, float maxV) {
        this.minU = minU; this.maxU = maxU; this.minV = minV; this.maxV = maxV;
    }

    /** Atlas u for a fraction (0..1) across the sprite. */
    public float method_4580(float f) { return minU + (maxU - minU) * f; }

    /** Atlas v for a fraction (0..1) down the sprite. */
    public float method_4570(float f) { return minV + (maxV - minV) * f; }
}
