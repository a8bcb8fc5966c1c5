/*
 * Computes a zoom factor and a matching sensitivity from static state that apply updates once per
 * frame. apply measures the frame time and decides held from config, field_1755, field_1724 and
 * the key check. It then picks the target level and eases cur toward it. scroll and sens read held
 * and cur as the last apply call left them.
 */
package com.supersonic.client.fx;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Zoom — hold a key to tighten the FOV around the crosshair. All math is
 * client-side and purely cosmetic:
 *
 * <ul>
 *   <li><b>View FOV</b> — {@link #apply} divides the target FOV by the zoom
 *       level, eased toward the target each frame for a smooth glide.</li>
 *   <li><b>Scroll to adjust</b> — while held, scroll steps the level live.</li>
 *   <li><b>Auto sensitivity</b> — mouse look scales down with the view so
 *       aiming stays predictable at any zoom ({@link #sens()}).</li>
 * </ul>
 *
 * All of it is gated by its own Cfg toggles and stops while a screen is open.
 */
public final class Zoom {
    private Zoom() {}

    /**
     * KEY_NAMES and KEYS are parallel arrays, and zoomKey indexes both.
     */
    public static final String[] KEY_NAMES = {"C", "Z", "V", "X", "B"};
    private static final int[] KEYS = {
            GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_V,
            GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_B};

    /** The eased zoom factor, updated once per frame in {@link #apply}. */
    private static double cur = 1.0;
    /** Live scroll-adjusted level while held; {@code -1} = resync from config. */
    private static double level = -1;
    private static boolean held;
    private static long last;

    /** Apply the zoom to the given FOV. */
    public static float apply(float fov) {
        class_310 mc = class_310.method_1551();
        Cfg c = Cfg.get();
        long now = System.nanoTime();
        // Zero on the first call and capped at 0.1 s, so a stall cannot jump the easing.
        double dt = last == 0 ? 0 : Math.min(0.1, (now - last) / 1e9);
        last = now;
        held = c.zoom && mc.field_1755 == null && mc.field_1724 != null
                && class_3675.method_15987(mc.method_22683().method_4490(), KEYS[c.zoomKey]);
        if (!held) level = -1;
        else if (level < 0) level = c.zoomLevel;
        double target = held ? level : 1.0;
        // At 60 fps, dt ≈ 0.0167, so cur closes about 21% of the remaining gap each frame.
        if (c.zoomSmooth) cur += (target - cur) * (1 - Math.exp(-dt * 14)); // ease in AND out
        else cur = target;
        // The snap lets cur hit exactly 1.0, so apply returns fov unchanged.
        if (Math.abs(cur - target) < 0.001) cur = target;
        return cur == 1.0 ? fov : (float)(fov / cur);
    }

    /** Scroll while held adjusts the zoom level; returns true when consumed. */
    public static boolean scroll(double v) {
        if (held && Cfg.get().zoomScroll && v != 0) {
            // Each notch multiplies or divides by 1.18 within 1.5..30 (4 becomes 4.72), and the
            // change lasts only for the current hold.
            level = Math.max(1.5, Math.min(30, level * (v > 0 ? 1.18 : 1 / 1.18)));
            return true;
        }
        return false;
    }

    /** Mouse-sensitivity multiplier while zoomed (1 when off / at normal FOV). */
    public static double sens() {
        // Follows the eased factor, so at cur 4 mouse look runs at a quarter speed.
        return cur > 1.001 && Cfg.get().zoomSens ? 1.0 / cur : 1.0;
    }

    public static boolean active() { return cur > 1.001; }
}
