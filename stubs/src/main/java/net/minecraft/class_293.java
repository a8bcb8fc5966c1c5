/* Stand-in for a vertex format. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.List;

public class class_293 {
    /** Draw modes. */
    public enum class_5596 { field_27382 /* quads */ }

    /** Names of the vertex attributes, in order. */
    public final List<String> elements;

    public class_293(String... elements) { this.elements = List.of(elements); }

    @Override public String toString() { return "format" + elements; }
}
