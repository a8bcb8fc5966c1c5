/*
 * The mod's own HUD as the in-game HUD calls it each frame: Hud.render draws each enabled module at
 * its anchor and leaves a disabled one out, and draws nothing without a player, with the HUD
 * hidden or while the module editor is open.
 */
package com.supersonic.client.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;
import com.supersonic.client.fx.Cfg;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class HudTest {
    private static Hud.Mod mod(String id) {
        return Hud.MODS.stream().filter(m -> m.id.equals(id)).findFirst().orElseThrow();
    }

    /** Whether some draw of g was made with the pose moved to (x, y). */
    private static boolean drewAt(class_332 g, float x, float y) {
        return g.ops.stream().anyMatch(o -> o.pose().m30() == x && o.pose().m31() == y);
    }

    @Test
    void drawsEnabledModulesAtTheirAnchorsAndSkipsDisabledOnes() {
        Host.gl();
        class_310 mc = Host.world();
        Cfg c = Cfg.get();
        c.hudFps = true;
        c.hudCompass = false;
        Hud.Mod fps = mod("fps"), compass = mod("compass");
        compass.rx = -1;
        class_332 g = new class_332(854, 480);
        Hud.render(g, mc);
        // The FPS graph's default anchor is the left margin, centred vertically for its size.
        assertEquals(4f, fps.rx);
        assertEquals((480 - 16) / 2f, fps.ry);   // the first frame sizes by the default 60x16 box
        assertTrue(drewAt(g, fps.rx, fps.ry));
        assertEquals(-1f, compass.rx);
        // The next frame places it by the size its drawer wrote back.
        Hud.render(g, mc);
        assertEquals((480 - fps.h) / 2f, fps.ry);
    }

    @Test
    void drawsNothingWithoutPlayerWithHudHiddenOrWhileEditing() {
        Host.gl();
        class_332 g = new class_332(854, 480);
        Hud.render(g, Host.menu());
        class_310 mc = Host.world();
        mc.field_1690.field_1842 = true;
        Hud.render(g, mc);
        mc.field_1690.field_1842 = false;
        Hud.editing = true;
        Hud.render(g, mc);
        Hud.editing = false;
        assertEquals(0, g.ops.size());
    }
}
