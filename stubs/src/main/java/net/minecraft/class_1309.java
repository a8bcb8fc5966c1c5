/* Stand-in for living entities: health, hurt time, equipment per slot, status effects, the item in use and the
   hand swing. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    public float health = 20.0F, maxHealth = 20.0F, absorption;
    public int armor;
    public int field_6235;   // hurt time, counts down from 10 after a hit
    public float field_6283; // body yaw
    public boolean fallFlying, climbing;
    public class_1306 mainArm = class_1306.field_6183;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    public class_1799 activeItem = class_1799.field_8037; // item being used (bow drawn, food eaten ...)
    public int itemUseTime;                                // ticks it has been used so far
    public boolean handSwinging;
    public class_1268 swingHand;
    public int handSwingTicks;

    public class_1309(class_1937 world) { super(world); }

    public float method_6032() { return health; }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    public int method_6096() { return armor; }
    public boolean method_29504() { return health <= 0.0F; }
    public boolean method_5805() { return !removed && health > 0.0F; }
    public boolean method_6128() { return fallFlying; }
    public boolean method_6101() { return climbing; }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    public class_1306 method_6068() { return mainArm; }

    public boolean method_6115() { return !activeItem.method_7960(); }
    public class_1799 method_6030() { return activeItem; }
    public int method_6048() { return itemUseTime; }

    /** Starts a swing of the given hand. */
    public void method_6104(class_1268 hand) {
        handSwinging = true;
        swingHand = hand;
        handSwingTicks = 0;
    }

    public boolean method_6059(class_6880<class_1291> effect) { return effects.containsKey(effect); }
    public Collection<class_1293> method_6026() { return effects.values(); }
}
