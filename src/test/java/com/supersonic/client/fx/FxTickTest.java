/*
 * The client tick (Fx.tick, called each tick by MinecraftClientMixin): on a menu it drops the glow
 * and orbit effects without throwing; in a world a landing after four or more airborne ticks
 * starts one jump ring (not after a shorter hop, nor while flying); right Shift held with no screen
 * and a player opens VisualsScreen once, and not again while it stays held.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;
import com.supersonic.client.menu.VisualsScreen;

import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4184;
import net.minecraft.class_4597;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FxTickTest {
    @BeforeEach
    void setUp() {
        Host.gl();
        Cfg c = Cfg.get();
        c.orbit = true;
        c.trail = false;
        c.jumpCircles = true;
        c.jumpStyle = 0;
        GlowFx.clear();
        Orbit.clear();
    }

    /** Vertices that the glow and orbit effects draw this frame, as the world pass would call them. */
    private static int drawn(class_310 mc) {
        class_4597.class_4598 vcp = new class_4597.class_4598();
        class_4184 cam = mc.field_1773.method_19418();
        GlowFx.render(cam, 0f, vcp);
        Orbit.render(cam, 0f, vcp);
        return Host.vertices(vcp).size();
    }

    private static void hop(class_310 mc, int airTicks) {
        mc.field_1724.onGround = false;
        for (int i = 0; i < airTicks; i++) Fx.tick(mc);
        mc.field_1724.onGround = true;
        Fx.tick(mc);
    }

    @Test
    void tickOnAMenuClearsGlowAndOrbit() {
        class_310 mc = Host.world();
        var world = mc.field_1687;
        var player = mc.field_1724;
        GlowFx.ring(0.5, 64, 0.5, false);
        Orbit.hit(Host.mob(mc), true);
        assertTrue(drawn(mc) > 0);
        mc.field_1687 = null;
        mc.field_1724 = null;
        Fx.tick(mc);
        mc.field_1687 = world;
        mc.field_1724 = player;
        assertEquals(0, drawn(mc));
    }

    @Test
    void landingAfterFourAirTicksStartsOneRing() {
        class_310 mc = Host.world();
        Fx.tick(mc);
        hop(mc, 3);
        assertEquals(0, drawn(mc));
        mc.field_1724.method_31549().field_7479 = true;
        hop(mc, 5);
        assertEquals(0, drawn(mc));
        mc.field_1724.method_31549().field_7479 = false;
        hop(mc, 4);
        assertEquals(8, drawn(mc)); // one flat quad, both windings
    }

    @Test
    void rightShiftOpensVisualsOnceWhileHeld() {
        class_3675.pressed.add(344);
        try {
            class_310 mc = Host.menu();
            Fx.tick(mc);
            assertNull(mc.field_1755); // no player
            class_3675.pressed.remove(344);
            Fx.tick(mc);
            mc = Host.world();
            class_3675.pressed.add(344);
            Fx.tick(mc);
            assertInstanceOf(VisualsScreen.class, mc.field_1755);
            mc.method_1507(null);
            Fx.tick(mc);
            assertNull(mc.field_1755);
        } finally {
            class_3675.pressed.remove(344);
        }
    }
}
