/* Stand-in for arms (left / right). Not the game's code: written from the mod's calls, with only the members the
   mod uses. */
package net.minecraft;

public enum class_1306 {
    field_6182, // left
    field_6183; // right

    /** The other arm. */
    public class_1306 method_5928() { return this == field_6182 ? field_6183 : field_6182; }
}
