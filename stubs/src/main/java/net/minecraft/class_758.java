/* Stand-in for the background (fog) renderer; the mod only hooks it and reads its fog type. Not the
   game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_758 {
    /** Which fog is being applied. */
    public enum class_4596 {
        field_20945 // the sky's fog
    }
}
