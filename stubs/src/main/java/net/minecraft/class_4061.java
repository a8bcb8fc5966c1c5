/* Stand-in for the attack indicator option values. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_4061 { field_18152 }
