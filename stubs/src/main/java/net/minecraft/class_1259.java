/* Stand-in for a boss bar: id, name, progress, colour and notch style. Not the game's code: written from the mod's
   calls, with only the members the mod uses. */
package net.minecraft;

import java.util.UUID;

public abstract class class_1259 {
    /** Bar colours. */
    public static enum class_1260 { field_5788, field_5780, field_5784, field_5785, field_5782, field_5783 }
    /** Notch styles: 6, 10, 12 and 20 segments. */
    public static enum class_1261 { field_5796, field_5791, field_5793, field_5790 }

    public final UUID uuid;
    public class_2561 name;
    /** Progress 0..1. */
    public float percent;
    public class_1260 color;
    public class_1261 style;

    protected class_1259(UUID uuid, class_2561 name, float percent, class_1260 color, class_1261 style) {
        this.uuid = uuid;
        this.name = name;
        this.percent = percent;
        this.color = color;
        this.style = style;
    }

    public class_2561 method_5414() { return name; }
    public float method_5412() { return percent; }
    public class_1260 method_5420() { return color; }
    public class_1261 method_5415() { return style; }
}
