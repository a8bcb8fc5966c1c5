/* Stand-in for the camera submersion type (what the camera is inside of). Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_5636 {
    field_27888 // not submerged: the camera is in air
}
