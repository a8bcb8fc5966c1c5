/* Stand-in for hit results: where the hit is and what kind. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_239 {
    public final class_243 pos;
    public final class_240 type;

    public class_239(class_243 pos, class_240 type) { this.pos = pos; this.type = type; }

    public class_240 method_17783() { return type; }
    public class_243 method_17784() { return pos; }

    // miss, block; entity is the kind an entity hit result reports.
    public static enum class_240 { field_1333, field_1332, field_1331 }
}
