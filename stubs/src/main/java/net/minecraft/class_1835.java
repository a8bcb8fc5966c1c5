/* Stand-in for tridents. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1835 extends class_1792 {
    public class_1835(String id) { super(id); }
}
