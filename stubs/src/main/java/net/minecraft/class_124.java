/* Stand-in for the text formatting codes. Not the game's code: written from the mod's calls, with only the members
   the mod uses. */
package net.minecraft;

public enum class_124 {
    field_1080(0xAAAAAA), // gray
    field_1063(0x555555); // dark gray

    /** RGB colour of this formatting. */
    public final int color;

    class_124(int color) { this.color = color; }
}
