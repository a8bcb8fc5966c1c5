/* Stand-in for the textured render layer constants. Not the game's code: written from the mod's calls, with only the
   members the mod uses. */
package net.minecraft;

public class class_4722 {
    /** Id of the armor trims atlas. */
    public static final class_2960 field_42071 = class_2960.method_60655("minecraft", "textures/atlas/armor_trims.png");
}
