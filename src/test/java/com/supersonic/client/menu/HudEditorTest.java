/*
 * The HUD editor, reached from the title screen through the settings screen's «Редактор HUD»
 * button: dragging a module moves its saved position and snaps it to the screen edge, the wheel
 * changes its scale, a right click hides it, and closing clears Hud.editing.
 */
package com.supersonic.client.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.supersonic.Host;
import com.supersonic.client.fx.Cfg;

import java.nio.file.Files;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HudEditorTest {
    private class_310 mc;
    private VisualsScreen vs;
    private HudEditor ed;
    private final Hud.Mod mark = Hud.MODS.get(0); // «Знак клиента», top left by default

    @BeforeEach
    void open() throws Exception {
        Files.deleteIfExists(Host.SETTINGS);
        Cfg.load();
        Host.gl();
        mc = Host.menu();
        mc.method_1507(new SupersonicTitleScreen());
        mc.field_1755.method_25404(86, 0, 0);
        vs = (VisualsScreen) mc.field_1755;
        for (int i = 0; i < 8; i++) { // past the opening animation, so the pointer maps 1:1
            vs.method_25394(new class_332(vs.field_22789, vs.field_22790), 0, 0, 0f);
            Thread.sleep(50);
        }
        int px = Host.field(vs, "px"), py = Host.field(vs, "py"), pw = Host.field(vs, "pw"), ebw = (int) Ui.w("Редактор HUD") + 18;
        assertTrue(vs.method_25402(px + pw - 14 - ebw / 2.0, py + 19, 0));
        ed = assertInstanceOf(HudEditor.class, mc.field_1755);
        frame();
        frame();
    }

    private void frame() { ed.method_25394(new class_332(ed.field_22789, ed.field_22790), 0, 0, 0f); }

    private double cx() { return mark.rx + mark.w * mark.rs / 2.0; }
    private double cy() { return mark.ry + mark.h * mark.rs / 2.0; }

    @Test
    void dragMovesTheSavedPositionAndSnapsToTheEdge() throws Exception {
        // Dropped with its right edge 2 px short of the right margin line (W - 4), top at y 100.
        double gx = cx() - mark.rx, gy = cy() - mark.ry;
        float x = ed.field_22789 - 4 - mark.w - 2;
        assertTrue(ed.method_25402(cx(), cy(), 0));
        assertTrue(ed.method_25403(x + gx, 100 + gy, 0, x, 96));
        assertTrue(ed.method_25406(x + gx, 100 + gy, 0));
        JsonObject p = Host.settings().getAsJsonObject("hudPos").getAsJsonObject("watermark");
        assertEquals(2, p.get("ax").getAsInt());
        assertEquals(0f, p.get("ox").getAsFloat());
        assertEquals(0, p.get("ay").getAsInt());
        assertEquals(96f, p.get("oy").getAsFloat());
        frame();
        assertEquals(ed.field_22789 - 4 - mark.w, mark.rx);
    }

    @Test
    void wheelScalesAroundTheCentre() throws Exception {
        double x = cx(), y = cy();
        assertTrue(ed.method_25401(x, y, 0, 1));
        assertEquals(1.05f, Host.settings().getAsJsonObject("hudPos").getAsJsonObject("watermark").get("s").getAsFloat());
        frame();
        assertEquals(1.05f, mark.rs);
        assertEquals(x, cx(), 0.5);
        assertEquals(y, cy(), 0.5);
    }

    @Test
    void rightClickHides() throws Exception {
        assertTrue(ed.method_25402(cx(), cy(), 1));
        assertFalse(mark.enabled());
        assertFalse(Host.settings().get("hudWatermark").getAsBoolean());
    }

    @Test
    void closingClearsEditing() {
        assertTrue(Hud.editing);
        assertTrue(ed.method_25404(256, 0, 0));
        assertFalse(Hud.editing);
        assertSame(vs, mc.field_1755);
    }
}
