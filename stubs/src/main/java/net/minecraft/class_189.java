/* Stand-in for advancement frames. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public enum class_189 {
    field_1254, field_1250, field_1249;   // task, challenge, goal
}
