/* Stand-in for the player model parts that can be shown or hidden. Not the game's code: written from the mod's
   calls, with only the members the mod uses. */
package net.minecraft;

public enum class_1664 {
    field_7568, // left sleeve
    field_7570  // right sleeve
}
