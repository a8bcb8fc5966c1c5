/*
 * Stretches the projection matrix sideways by the window's width/height ratio divided by the
 * chosen target ratio. The scale eases toward that target over time. cur carries the eased scale
 * between calls and lastNs the previous call time, so each apply() advances the easing by the real
 * time elapsed.
 */
package com.supersonic.client.fx;

import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.joml.Matrix4f;

/**
 * Stretches the projection matrix horizontally so the picture looks like it was rendered at the
 * chosen aspect ratio. The scale factor is eased towards its target every frame.
 */
public final class Aspect {
    private Aspect() {}

    public static final String[] PRESETS = {"4:3", "5:4", "16:10", "3:2", "1:1", "Своё"};
    /**
     * Parallel to PRESETS. The last entry is never read, because ratio() uses aspectCustom/100 for
     * that index.
     */
    private static final float[] RATIO = {1.3333334f, 1.25f, 1.6f, 1.5f, 1f, 0f};

    private static float cur = 1f; // current matrix scale (eased)
    private static long lastNs;

    /** While set, apply() does nothing (hand render pass). */
    public static boolean handPass;

    public static float ratio(Cfg c) {
        // For the last preset, aspectCustom 177 gives a ratio of 1.77.
        return c.aspectPreset == RATIO.length - 1 ? c.aspectCustom / 100f : RATIO[c.aspectPreset];
    }

    private static float target() {
        Cfg c = Cfg.get();
        if (!c.aspect) return 1f;
        class_1041 w = class_310.method_1551().method_22683();
        if (w.method_4506() <= 0) return 1f;
        // Example: a window ratio of 1.778 with the 4:3 preset gives a stretch of 1.778/1.333 ≈
        // 1.333.
        float win = (float) w.method_4489() / w.method_4506();
        // horizontal stretch = window ratio / chosen ratio (chosen ratio at least 0.5)
        return win / Math.max(0.5f, ratio(c));
    }

    /** Applies the eased horizontal scale to the projection matrix. */
    public static void apply(Matrix4f m) {
        if (handPass) return;
        long now = System.nanoTime();
        // The first call uses dt = 1, which makes the easing almost jump to the target; after that
        // dt is capped at 0.1 s.
        float dt = lastNs == 0 ? 1f : (float) Math.min(0.1, (now - lastNs) / 1e9);
        lastNs = now;
        float t = target();
        // exponential easing towards the target, snapped when close enough
        cur += (t - cur) * (1f - (float) Math.exp(-dt * 14f));
        if (Math.abs(t - cur) < 0.001f) cur = t;
        if (Math.abs(cur - 1f) > 0.0001f) m.scaleLocal(cur, 1f, 1f);
    }
}
