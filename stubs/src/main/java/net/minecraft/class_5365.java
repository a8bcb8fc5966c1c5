/* Stand-in for the graphics mode option values. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_5365 { field_25427, field_25428 }
