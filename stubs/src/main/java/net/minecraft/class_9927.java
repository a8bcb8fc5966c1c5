/* Stand-in for the inactivity frame limit option values. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_9927 { field_52743, field_52744 }
