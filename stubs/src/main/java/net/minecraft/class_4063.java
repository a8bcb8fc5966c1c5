/* Stand-in for the cloud render mode option values. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_4063 { field_18162, field_18163, field_18164 }
