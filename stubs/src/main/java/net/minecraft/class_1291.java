/* Stand-in for a status effect type (new file: reached through class_1293 / class_1294). Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1291 {
    public final String name;
    public int color;

    public class_1291(String name, int color) { this.name = name; this.color = color; }

    public class_2561 method_5560() { return class_2561.method_43470(name); }
    public int method_5556() { return color; }

    @Override public String toString() { return name; }
}
