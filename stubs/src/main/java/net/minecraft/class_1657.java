/* Stand-in for players: inventory (which also holds the worn and off-hand stacks), abilities, hunger, experience,
   visible model parts, walk stride and the attack cooldown. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public class class_1657 extends class_1309 {
    public final class_1661 inventory = new class_1661(this);
    public final class_1656 abilities = new class_1656();
    public final class_1702 hunger = new class_1702();
    public int field_7520;       // experience level
    public float field_7510;     // progress towards the next level, 0..1
    public boolean spectator;
    public final Set<class_1664> visibleParts = EnumSet.allOf(class_1664.class);
    public float field_7505, field_7483; // walk stride at the previous and the current tick
    public int ticksSinceAttack;         // ticks since the last attack
    public float attackCooldownTicks = 5.0F; // ticks for the attack to fully recharge

    public class_1657(class_1937 world) {
        super(world);
        eyeHeight = 1.62F;
    }

    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public class_1702 method_7344() { return hunger; }
    public boolean method_7325() { return spectator; }
    public boolean method_7348(class_1664 part) { return visibleParts.contains(part); }

    /** Attack recharge 0..1, looking baseTime ticks ahead. */
    public float method_7261(float baseTime) {
        float f = (ticksSinceAttack + baseTime) / attackCooldownTicks;
        return f < 0.0F ? 0.0F : Math.min(f, 1.0F);
    }

    /** Hands read the selected hotbar slot and the off-hand slot, armor the worn slots of the inventory. */
    @Override
    public class_1799 method_6118(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> inventory.field_7545 >= 0 && inventory.field_7545 < 9
                    ? inventory.main.get(inventory.field_7545) : class_1799.field_8037;
            case field_6171 -> inventory.offHand.get(0);
            case field_6166 -> inventory.armor.get(0);
            case field_6172 -> inventory.armor.get(1);
            case field_6174 -> inventory.armor.get(2);
            case field_6169 -> inventory.armor.get(3);
        };
    }
}
