/* Stand-in for the three-state flag. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_9851 {
    field_52394 /* false */
}
