/* Stand-in for game modes. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_1934 { field_9220 }
