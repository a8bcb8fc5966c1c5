/* Stand-in for ordered text (a line ready to draw). Not the game's code: written from the mod's calls, with only the
   members the mod uses. */
package net.minecraft;

public interface class_5481 {
    /** The characters of the line in display order. */
    String text();
}
