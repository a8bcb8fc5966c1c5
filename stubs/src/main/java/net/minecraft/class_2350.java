/* Stand-in for directions. Not the game's code: written from the mod's calls; the mod only names the axis enum. */
package net.minecraft;

public enum class_2350 {
    ;
    /** Axes; the mod only uses the vertical one. */
    public static enum class_2351 { field_11052 }
}
