/* Stand-in for a player's skin textures. Not the game's code: written from the mod's calls, with only the members
   the mod uses. */
package net.minecraft;

/** comp_1626 is the skin texture. */
public record class_8685(class_2960 comp_1626) {}
