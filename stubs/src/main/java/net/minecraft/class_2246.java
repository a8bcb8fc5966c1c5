/* Stand-in for the block constants. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10219 = new class_2248(); // grass block
    public static final class_2248 field_10479 = new class_2248(); // the grass plant whose sprite it borrows
}
