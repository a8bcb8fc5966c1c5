/* Stand-in for light types; the mod only reads sky light. Not the game's code: written from the mod's calls. */
package net.minecraft;

public enum class_1944 {
    field_9284
}
