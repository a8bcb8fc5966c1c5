/* Stand-in for sound categories. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_3419 { field_15250, field_15256 }
