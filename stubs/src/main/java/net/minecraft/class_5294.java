/* Stand-in for a dimension's effects: its sky type. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_5294 {
    public final class_5401 skyType;

    public class_5294(class_5401 skyType) { this.skyType = skyType; }

    public class_5401 method_29992() { return skyType; }

    /** Sky types; field_25640 is the normal sky, field_25641 the End's. */
    public static enum class_5401 { field_25640, field_25641 }
}
