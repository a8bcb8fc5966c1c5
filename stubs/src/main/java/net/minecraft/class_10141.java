/* Stand-in for a shader source definition. Not the game's code: written from the mod's calls, with only the members the
   mod uses. */
package net.minecraft;

public class class_10141 {
    /** Shader stages. */
    public enum class_282 { field_1530 /* vertex */, field_1531 /* fragment */ }

    public final class_2960 id;
    public final class_282 type;
    public final String source;

    public class_10141(class_2960 id, class_282 type, String source) { this.id = id; this.type = type; this.source = source; }

    public static class_10141 method_62882(class_2960 id, class_282 type, String source) { return new class_10141(id, type, source); }
}
