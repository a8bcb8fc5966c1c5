/*
 * The replacement HUD parts as the HUD hooks call them: the hotbar (each slot's item, the off hand
 * on the off side, the selector on the selected slot), the health and food bars filled to the
 * player's values, the sidebar (sorted, hidden holders dropped, numbers dropped under uiScoreNums
 * only where no format asks for them), the tab list with the game's entries, names and a footer but
 * no header, and a notified toast that shows in the overlay, counts a repeat, and leaves after its
 * time; a worn item about to break is warned of once, not again for each further point of damage.
 */
package com.supersonic.client.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;
import com.supersonic.client.fx.Cfg;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_8685;
import net.minecraft.class_9011;
import net.minecraft.class_9025;

import org.junit.jupiter.api.Test;

class GameUiTest {
    private static List<class_332.Item> items(class_332 g) {
        return g.ops.stream().filter(o -> o instanceof class_332.Item).map(o -> (class_332.Item) o).toList();
    }

    private static List<String> texts(class_332 g) {
        return g.ops.stream().filter(o -> o instanceof class_332.Text).map(o -> ((class_332.Text) o).text()).toList();
    }

    /** The x of the first fill in colour c (opaque), or -1. */
    private static int fillX(class_332 g, int c) {
        return g.ops.stream().filter(o -> o instanceof class_332.Fill f && f.color() == (0xFF000000 | c))
                .mapToInt(o -> ((class_332.Fill) o).x1()).findFirst().orElse(-1);
    }

    @Test
    void hotbarDrawsSlotItemsOffhandOnTheOffSideAndSelector() {
        Host.gl();
        class_310 mc = Host.world();
        class_746 p = mc.field_1724;
        p.inventory.main.set(0, new class_1799(class_1802.field_8288));
        p.inventory.main.set(4, new class_1799(class_1802.field_8634));
        p.inventory.offHand.set(0, new class_1799(class_1802.field_8805));
        p.inventory.field_7545 = 4;
        class_332 g = new class_332(400, 300);
        GameUi.hotbar(g, mc, mc.method_61966());
        int x0 = 200 - 91;
        // Slot i's item at x0 + 3 + 20i with seed i + 1; the off hand of a right-handed player on the left.
        assertEquals(List.of(List.of(x0 + 3, 281, 1), List.of(x0 + 83, 281, 5), List.of(x0 - 24, 281, 10)),
                items(g).stream().map(i -> List.of(i.x(), i.y(), i.seed())).toList());
        // The selector card (radius 6) over slot 4.
        assertEquals(x0 + 1 + 4 * 20 + 6, g.ops.stream().filter(o -> o instanceof class_332.Fill f
                && f.color() == 0x1EFFFFFF).mapToInt(o -> ((class_332.Fill) o).x1()).findFirst().orElse(-1));
    }

    @Test
    void barsFillHealthFromTheLeftAndFoodFromTheRight() {
        Host.gl();
        class_310 mc = Host.world();
        mc.field_1724.health = 10;
        mc.field_1724.hunger.foodLevel = 5;
        class_332 g = new class_332(400, 300);
        GameUi.bars(g, mc);
        int hx = 200 - 91, fx = 200 + 11;
        // Half health fills round(0.5 * 78) = 39 px of the capsule from its left inset.
        assertEquals(hx + 1, fillX(g, 0xE0304E));
        assertEquals(hx + 1 + 39 - 1, fillX(g, 0xFF6B7D));
        // 5 of 20 food fills round(19.5) = 20 px ending at the right inset.
        assertEquals(fx + 79 - 20, fillX(g, 0xFFC66E));
        assertEquals(fx + 79 - 1, fillX(g, 0xF08A36));
    }

    @Test
    void sidebarSortsDropsHiddenHoldersAndNumbersWithoutFormat() {
        Host.gl();
        class_310 mc = Host.world();
        Cfg.get().uiScoreNums = true;
        class_269 sb = new class_269();
        class_266 obj = new class_266(sb, "kills", class_2561.method_43470("Kills"));
        sb.entries.put(obj, List.of(new class_9011("carol", 3, null, new class_9025(0xFFFFFF)),
                new class_9011("#hidden", 9, null, null), new class_9011("Bob", 7, null, null),
                new class_9011("alice", 3, null, null)));
        class_332 g = new class_332(400, 300);
        GameUi.sidebar(g, mc, obj);
        // Score descending, ties by name ignoring case; only carol's own format keeps her number.
        assertEquals(List.of("Kills", "Bob", "alice", "carol", "3"), texts(g));
        obj.numberFormat = class_9025.field_47567;
        g = new class_332(400, 300);
        GameUi.sidebar(g, mc, obj);
        assertEquals(List.of("Kills", "Bob", "7", "alice", "3", "carol", "3"), texts(g));
    }

    @Test
    void tabListsTheGamesEntriesWithFooterAndNoHeader() {
        Host.gl();
        class_310 mc = Host.world();
        class_634 nh = new class_634();
        mc.field_1724.field_3944 = nh;
        for (String n : new String[]{"Me", "alex", "ghost"}) {
            class_640 e = new class_640(new class_310.Profile(n.equals("Me") ? mc.field_1724.method_5667()
                    : java.util.UUID.randomUUID(), n));
            e.skin = new class_8685(class_2960.method_60655("minecraft", "skin"));
            e.latency = 40;
            nh.players.put(e.method_2966().getId(), e);
            if (!n.equals("ghost")) nh.listed.add(e);
        }
        class_355 list = new class_355(mc);
        list.field_2153 = class_2561.method_43470("play fair");   // footer; no header
        class_332 g = new class_332(400, 300);
        GameUi.tab(g, mc, list.method_48213(), list::method_27538, list.field_2154, list.field_2153);
        // Without a header the grid starts 8 px into the card (at y 10), one 12 px row per entry, and
        // the footer follows 5 px below the grid.
        assertEquals(List.of(List.of("alex", 20), List.of("Me", 32), List.of("play fair", 10 + 8 + 24 + 5)),
                g.ops.stream().filter(o -> o instanceof class_332.Text).map(o -> (class_332.Text) o)
                        .map(t -> List.<Object>of(t.text(), t.y())).toList());
    }

    @Test
    void notifiedToastShowsCountsARepeatAndLeavesAfterItsTime() throws InterruptedException {
        Host.gl();
        class_310 mc = Host.menu();
        class_1799 icon = new class_1799(class_1802.field_8288);
        GameUi.notify("Advancement Made!", "Stone Age", icon, 0xFFFF00);
        GameUi.notify("Advancement Made!", "Stone Age", icon, 0xFFFF00);
        class_332 g = new class_332(400, 300);
        GameUi.overlay(g, mc);
        assertEquals(0, g.ops.size());   // queued on the client until its tasks run
        mc.runTasks();
        g = new class_332(400, 300);
        GameUi.overlay(g, mc);
        // One toast in the top slot, its icon a copy of the stack.
        assertEquals(1, items(g).size());
        assertEquals(6 + 7, items(g).get(0).y());
        assertNotSame(icon, items(g).get(0).stack());
        // Frames 100 ms apart each advance the toast clock by its 0.1 s cap: shown for its 5 s (frame
        // 50), then slid off within half a second and dropped.
        int lastShown = 0;
        for (int k = 1; k <= 60; k++) {
            Thread.sleep(100);
            g = new class_332(400, 300);
            GameUi.overlay(g, mc);
            if (!items(g).isEmpty()) lastShown = k;
        }
        assertTrue(lastShown > 50 && lastShown < 56, "last shown at frame " + lastShown);
        assertEquals(0, g.ops.size());
    }

    @Test
    void durabilityWarnsOncePerWornItem() {
        Host.gl();
        class_310 mc = Host.world();
        class_1792 sword = new class_1792("diamond_sword");
        sword.maxDamage = 100;
        class_1799 st = new class_1799(sword);
        st.damage = 91;   // 9 left, under 10 %: warned
        mc.field_1724.inventory.field_7545 = 0;
        mc.field_1724.inventory.main.set(0, st);
        class_332 g = null;
        for (int hit = 0; hit < 2; hit++, st.damage++) {
            // The watcher runs on every tenth overlay frame; its toast is queued on the client.
            for (int k = 0; k < 10; k++) GameUi.overlay(new class_332(400, 300), mc);
            mc.runTasks();
            g = new class_332(400, 300);
            GameUi.overlay(g, mc);
        }
        assertEquals(1, items(g).size());
    }
}
