/* Stand-in for biome colours: the grass colour at a position, from a plain per-position table with a default. Not
   the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1163 {
    /** Grass colours (RGB) set for given positions; others get grassDefault. */
    public static final Map<class_2338, Integer> grass = new HashMap<>();
    public static int grassDefault = 0x7fb238;

    public static int method_4962(class_1937 world, class_2338 pos) {
        return grass.getOrDefault(new class_2338(pos.x, pos.y, pos.z), grassDefault);
    }
}
