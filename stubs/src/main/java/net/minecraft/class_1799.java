/* Stand-in for item stacks: an item, a count, damage, the hotbar pop-up timer and data components stored in a map.
   Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0); // the empty stack

    public class_1792 item;
    public int count;
    public int damage;
    public int maxDamage;
    public int bobbingAnimationTime;
    public final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
        this.maxDamage = item == null ? 0 : item.maxDamage;
    }

    public boolean method_7960() { return this == field_8037 || item == null || count <= 0; }
    public class_1792 method_7909() { return method_7960() ? null : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public int method_7919() { return damage; }
    public int method_7936() { return maxDamage; }
    public boolean method_7963() { return maxDamage > 0; }
    public int method_7965() { return bobbingAnimationTime; }
    public class_2561 method_7964() { return class_2561.method_43470(item == null ? "" : item.id); }

    /** Whether the stack's item belongs to the tag. */
    public boolean method_31573(class_6862 tag) { return !method_7960() && tag.values.contains(item); }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.damage = damage;
        c.maxDamage = maxDamage;
        c.bobbingAnimationTime = bobbingAnimationTime;
        c.components.putAll(components);
        return c;
    }

    /** Same item, whatever the count, damage and components (two empty stacks are equal). */
    public static boolean method_7984(class_1799 a, class_1799 b) {
        if (a.method_7960() || b.method_7960()) return a.method_7960() && b.method_7960();
        return a.item == b.item;
    }

    @Override public String toString() { return method_7960() ? "empty stack" : count + " " + item; }
}
