/* Stand-in for a score number format. Not the game's code: written from the mod's calls, with only the members the
   mod uses. */
package net.minecraft;

public interface class_9022 {
    /** The score as text. */
    class_5250 format(int score);
}
