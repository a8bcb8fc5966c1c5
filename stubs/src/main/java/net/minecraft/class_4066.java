/* Stand-in for the particles option values. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_4066 { field_18197, field_18198, field_18199 }
