/* Stand-in for map colours (new file): an RGB value, 0 for none. Not the game's code: written from the mod's calls,
   with only the members the mod uses. */
package net.minecraft;

public class class_3620 {
    public final int field_16011;

    public class_3620(int rgb) { field_16011 = rgb; }
}
