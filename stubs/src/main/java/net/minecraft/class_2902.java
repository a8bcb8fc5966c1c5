/* Stand-in for heightmaps; the mod only names a heightmap type. Not the game's code: written from the mod's calls. */
package net.minecraft;

public class class_2902 {
    public static enum class_2903 { field_13197 }
}
