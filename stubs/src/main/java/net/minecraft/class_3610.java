/* Stand-in for fluid states (new file): just the fluid's surface height in the block, 0 for no fluid. Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_3610 {
    public float height;

    public class_3610(float height) { this.height = height; }

    public boolean method_15769() { return height <= 0f; }
    public float method_15763(class_1937 world, class_2338 pos) { return height; }
}
