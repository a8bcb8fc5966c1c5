/* Stand-in for item tags. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_3489 {
    // The two tags the mod treats as swing-animated weapons.
    public static final class_6862 field_42611 = new class_6862("swords");
    public static final class_6862 field_42612 = new class_6862("axes");
}
