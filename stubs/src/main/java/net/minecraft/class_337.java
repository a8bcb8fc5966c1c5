/* Stand-in for the boss bar HUD: the client and the shown bars by id. Not the game's code: written from the mod's
   calls, with only the members the mod uses. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    final class_310 field_2058;
    /** Bars in the order they were added. */
    final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    public class_337(class_310 client) { this.field_2058 = client; }
}
