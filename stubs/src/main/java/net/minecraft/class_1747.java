/* Stand-in for block items. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1747 extends class_1792 {
    public class_1747(String id) { super(id); }
}
