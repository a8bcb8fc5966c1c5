/* Stand-in for shader program definitions. Not the game's code: written from the mod's calls, with only the members the
   mod uses. */
package net.minecraft;

import java.util.List;

public class class_10157 {
    /** A sampler declaration. */
    public record class_10158(String name) { }

    /** A uniform declaration: name, type ("float", "matrix4x4" ...), component count and default values. */
    public record class_10159(String name, String type, int count, List<Float> values) { }
}
