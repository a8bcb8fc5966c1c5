/* Stand-in for world presets: the mod passes the two factories below as method references; each preset records
   which factory made it. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_5317 {
    public final String source;

    public class_5317(String source) { this.source = source; }

    public static class_5317 method_41598() { return new class_5317("method_41598"); }
    public static class_5317 method_64225() { return new class_5317("method_64225"); }
}
