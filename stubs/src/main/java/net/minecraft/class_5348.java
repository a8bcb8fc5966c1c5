/* Stand-in for string-visitable text (anything that yields a plain string). Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

public interface class_5348 {
    String getString();
}
