/* Stand-in for the player inventory (new file: reached only through class_1657.method_31548): 36 main slots (0-8 are
   the hotbar), 4 armor slots (feet, legs, chest, head) and 1 offhand slot, indexed in that order. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final class_1657 player;
    public final List<class_1799> main = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public final List<class_1799> armor = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037));
    public final List<class_1799> offHand = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
    public int field_7545; // selected hotbar slot, 0..8

    public class_1661(class_1657 player) { this.player = player; }

    public int method_5439() { return main.size() + armor.size() + offHand.size(); }

    public class_1799 method_5438(int slot) {
        if (slot < 0) return class_1799.field_8037;
        if (slot < main.size()) return main.get(slot);
        slot -= main.size();
        if (slot < armor.size()) return armor.get(slot);
        slot -= armor.size();
        return slot < offHand.size() ? offHand.get(slot) : class_1799.field_8037;
    }
}
