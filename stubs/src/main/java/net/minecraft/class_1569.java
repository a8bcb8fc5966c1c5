/* Stand-in for the marker interface of hostile monsters. Not the game's code: written from the mod's calls. */
package net.minecraft;

public interface class_1569 {
}
