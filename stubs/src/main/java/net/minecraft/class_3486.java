/* Stand-in for fluid tags. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_3486 {
    public static final class_6862 field_15517 = new class_6862("water");
}
