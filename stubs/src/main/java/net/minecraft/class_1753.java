/* Stand-in for bows. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1753 extends class_1792 {
    public class_1753(String id) { super(id); }

    /** Draw progress 0..1 of a bow held for the given number of use ticks (eased, full at 20 ticks). */
    public static float method_7722(int useTicks) {
        float f = useTicks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }
}
