/* Stand-in for a boss bar as the client holds it. Not the game's code: written from the mod's calls, with only the
   members the mod uses. */
package net.minecraft;

import java.util.UUID;

public class class_345 extends class_1259 {
    public class_345(UUID uuid, class_2561 name, float percent, class_1259.class_1260 color, class_1259.class_1261 style) {
        super(uuid, name, percent, color, style);
    }
}
