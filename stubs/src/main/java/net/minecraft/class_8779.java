/* Stand-in for an advancement entry (an advancement under its identifier). Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

public record class_8779(class_2960 id) {}
