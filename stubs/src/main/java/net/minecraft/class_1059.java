/* Stand-in for a sprite atlas texture. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public class class_1059 {
    /** Id of the block atlas. */
    public static final class_2960 field_5275 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");

    public final class_2960 id;

    public class_1059(class_2960 id) { this.id = id; }
}
