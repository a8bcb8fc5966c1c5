/* Stand-in for one stored chat line: the tick it arrived and its text. Not the game's code: written from the mod's
   calls, with only the members the mod uses. */
package net.minecraft;

public record class_303(int creationTick, class_2561 content) {}
