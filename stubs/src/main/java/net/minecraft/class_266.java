/* Stand-in for a scoreboard objective. Not the game's code: written from the mod's calls, with only the members the
   mod uses. */
package net.minecraft;

public class class_266 {
    public final class_269 scoreboard;
    public final String name;
    public class_2561 displayName;
    /** The objective's number format, null when it has none. */
    public class_9022 numberFormat;

    public class_266(class_269 scoreboard, String name, class_2561 displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public class_269 method_1117() { return scoreboard; }
    public class_2561 method_1114() { return displayName; }
    public class_9022 method_55384() { return numberFormat; }

    /** The objective's number format, or fallback when it has none. */
    public class_9022 method_55380(class_9022 fallback) { return numberFormat != null ? numberFormat : fallback; }
}
