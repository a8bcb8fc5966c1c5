/* Stand-in for an equipment model; the mod only names its layer type. Not the game's code: written
   from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_10186 {
    /** Which body layer an equipment texture is for. */
    public enum class_10190 {
        field_54125 // humanoid body layer
    }
}
