/*
 * The settings screen, opened from the title screen with its V key: a toggle row flips its Cfg
 * field and the settings file holds the new value, a slider row saves only on release, search finds
 * a row by a word of its label and an empty search shows the tabs again, and a Plus-only row stays
 * locked in the free tier, a click on it changing nothing. Each opening plays the chime once; in a
 * world, right Shift closes the screen and the held key does not reopen it on the next tick; with
 * the spring animation off, the first frame shows the opened screen.
 */
package com.supersonic.client.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;
import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;
import com.supersonic.client.fx.FxAttackTest;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VisualsScreenTest {
    private VisualsScreen vs;

    @BeforeEach
    void open() throws Exception {
        Files.deleteIfExists(Host.SETTINGS);
        Cfg.load();
        Host.gl();
        class_310 mc = Host.menu();
        VisualsScreen.tab = 0;
        mc.method_1507(new SupersonicTitleScreen());
        mc.field_1755.method_25404(86, 0, 0);
        vs = (VisualsScreen) mc.field_1755;
        settle();
    }

    /** Draws frames until the opening animation is over, so layout and pointer coordinates agree. */
    private void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            vs.method_25394(new class_332(vs.field_22789, vs.field_22790), 0, 0, 0f);
            Thread.sleep(50);
        }
    }

    /** The rows the last frame made clickable, each {label, x, y, w, h}. */
    private List<Object[]> rows() throws Exception {
        List<Object[]> out = new ArrayList<>();
        for (Object h : (List<?>) Host.field(vs, "hits")) {
            Object[] r = Host.components(h);
            var label = r[0].getClass().getSuperclass().getDeclaredField("label");
            label.setAccessible(true);
            r[0] = label.get(r[0]);
            out.add(r);
        }
        return out;
    }

    private int[] row(String label) throws Exception {
        for (Object[] r : rows())
            if (r[0].equals(label)) return new int[] { (int) r[1], (int) r[2], (int) r[3], (int) r[4] };
        throw new AssertionError("no row " + label);
    }

    private List<String> labels() throws Exception { return rows().stream().map(r -> (String) r[0]).toList(); }

    @Test
    void toggleRowFlipsItsFieldAndSaves() throws Exception {
        int[] r = row("Цвет удара");
        assertTrue(Cfg.get().hitTint);
        assertTrue(vs.method_25402(r[0] + 20, r[1] + r[3] / 2.0, 0));
        assertFalse(Cfg.get().hitTint);
        assertFalse(Host.settings().get("hitTint").getAsBoolean());
    }

    @Test
    void sliderSavesOnRelease() throws Exception {
        // Громкость 0..100: the knob centre runs from track + 5 over 106 px.
        int[] r = row("Громкость");
        double track = r[0] + r[2] - 10 - 116 + 5, y = r[1] + r[3] / 2.0;
        assertTrue(vs.method_25402(track + 26.5, y, 0));
        assertTrue(vs.method_25403(track + 53, y, 0, 26.5, 0));
        assertEquals(50, Cfg.get().hitVolume);
        assertFalse(Files.exists(Host.SETTINGS));
        assertTrue(vs.method_25406(track + 53, y, 0));
        assertEquals(50, Host.settings().get("hitVolume").getAsInt());
    }

    @Test
    void searchFindsARowByAWordAndEmptySearchShowsTheTabs() throws Exception {
        for (char ch : "обводка".toCharArray()) assertTrue(vs.method_25400(ch, 0));
        settle();
        assertEquals(List.of("Обводка"), labels());
        assertFalse(((List<?>) Host.field(vs, "links")).isEmpty());
        while (!((String) Host.field(vs, "query")).isEmpty()) vs.method_25404(259, 0, 0);
        settle();
        assertTrue(labels().contains("Частицы при ударе"));
        assertTrue(((List<?>) Host.field(vs, "links")).isEmpty());
    }

    @Test
    void plusRowStaysLockedInTheFreeTier() throws Exception {
        vs.method_25404(55, 0, 0); // 7: the seventh tab of Визуалы, Персонаж
        settle();
        int[] r = row("Шляпа над головой");
        assertFalse(Cfg.get().hat);
        assertTrue(vs.method_25402(r[0] + r[2] - 20, r[1] + r[3] / 2.0, 0));
        assertFalse(Cfg.get().hat);
        assertFalse(Files.exists(Host.SETTINGS));
    }

    @Test
    void eachOpeningPlaysTheChimeOnce() throws Exception {
        System.setProperty("javax.sound.sampled.Clip", FxAttackTest.Card.class.getName());
        assertTrue(vs.method_25404(256, 0, 0));   // Esc: back to the title screen
        Thread.sleep(300);
        FxAttackTest.Card.CLIPS.clear();
        class_310.method_1551().field_1755.method_25404(86, 0, 0);
        Thread.sleep(500);
        // The chime is the one UI sound longer than 0.2 s (16-bit mono at 44.1 kHz); clicks are shorter.
        assertEquals(1, FxAttackTest.Card.CLIPS.stream().filter(pcm -> pcm.length > 0.2 * 44100 * 2).count());
    }

    @Test
    void rightShiftClosesTheScreenInAWorldAndTheHeldKeyDoesNotReopenIt() {
        class_310 mc = Host.world();
        try {
            class_3675.pressed.add(344);
            Fx.tick(mc);
            assertInstanceOf(VisualsScreen.class, mc.field_1755);
            class_3675.pressed.remove(344);
            Fx.tick(mc);
            class_3675.pressed.add(344);
            assertTrue(mc.field_1755.method_25404(344, 0, 0));
            assertNull(mc.field_1755);
            Fx.tick(mc);
            assertNull(mc.field_1755);
        } finally {
            class_3675.pressed.remove(344);
        }
    }

    @Test
    void menuAnimOffShowsTheOpenedScreenAtOnce() {
        Cfg.get().menuAnim = false;
        class_310 mc = Host.world();
        mc.method_1507(new VisualsScreen(null));
        class_332 g = new class_332(mc.field_1755.field_22789, mc.field_1755.field_22790);
        mc.field_1755.method_25394(g, 0, 0, 0f);
        // The first frame already dims the world fully (alpha 112) instead of fading in from 0.
        assertEquals(112 << 24, ((class_332.Fill) g.ops.get(0)).color());
    }
}
