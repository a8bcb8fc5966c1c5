/* Stand-in for the shared constants: protocol version and game version, plain static fields. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_155 {
    public static int protocolVersion = 0;
    public static Version version = new Version("stand-in");

    public static int method_31372() { return protocolVersion; }
    public static Version method_16673() { return version; }

    /** The game version; method_48019 is its name. */
    public static class Version {
        public final String name;
        public Version(String name) { this.name = name; }
        public String method_48019() { return name; }
    }
}
