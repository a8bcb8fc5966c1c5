/* Stand-in for the data component type constants. Not the game's code: written from the mod's calls, with only
   the members the mod uses. */
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_10192> field_54196 = new class_9331<>("equippable");
}
