/* Stand-in for the overlay texture. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_4608 {
    /** Packed overlay coordinates (u | v << 16) for no overlay: u 0, v 10. */
    public static final int field_21444 = 10 << 16;

    /** The 16x16 backing texture (the mod reaches it through an accessor named after this field). */
    public final class_1043 texture = new class_1043(16, 16, false);
}
