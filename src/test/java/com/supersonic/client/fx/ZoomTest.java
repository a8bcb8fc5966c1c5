/*
 * The zoom, as the FOV hook calls Zoom.apply each frame and the mouse hook hands the wheel to
 * Zoom.scroll and scales mouse look by Zoom.sens(): holding the zoom key eases the FOV down toward
 * FOV / level, the wheel steps the level only while the key is held, and look slows while zoomed.
 * An open screen or the zoom switched off keeps the FOV and leaves the wheel to the game.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;
import com.supersonic.client.menu.SupersonicTitleScreen;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ZoomTest {
    private class_310 mc;

    @BeforeEach
    void setUp() {
        mc = Host.world();
        Cfg c = Cfg.get();
        c.zoom = true; c.zoomSmooth = true; c.zoomScroll = true; c.zoomSens = true;
        c.zoomKey = 0; c.zoomLevel = 4;
        class_3675.pressed.add(GLFW.GLFW_KEY_C);
    }

    @AfterEach
    void release() { class_3675.pressed.clear(); }

    @Test
    void holdingTheKeyZoomsTheWheelStepsAndLookSlows() throws Exception {
        Zoom.apply(70f);
        Thread.sleep(40);
        float eased = Zoom.apply(70f);
        assertTrue(eased < 70f && eased > 70f / 4, "eased fov " + eased);
        assertTrue(Zoom.sens() < 1.0);
        assertTrue(Zoom.scroll(1));
        Cfg.get().zoomSmooth = false;
        assertEquals(70f / (4 * 1.18f), Zoom.apply(70f), 1e-3);

        class_3675.pressed.clear();
        assertEquals(70f, Zoom.apply(70f));
        assertFalse(Zoom.scroll(1));
        assertEquals(1.0, Zoom.sens());
    }

    @Test
    void screenOpenOrZoomOffKeepsTheFovAndTheWheel() {
        Cfg.get().zoomSmooth = false;
        mc.field_1755 = new SupersonicTitleScreen();
        assertEquals(70f, Zoom.apply(70f));
        assertFalse(Zoom.scroll(1));
        mc.field_1755 = null;
        Cfg.get().zoom = false;
        assertEquals(70f, Zoom.apply(70f));
        assertFalse(Zoom.scroll(1));
    }
}
