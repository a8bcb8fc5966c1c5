/*
 * Adjusts fog through two hooks. tint() pulls the fog colour toward a configured hue while keeping
 * its brightness, and remembers the result. fog() moves the fog end and start closer by eased haze
 * and density amounts. hue() takes its colour from the theme, a fixed table, or the colour
 * remembered by tint(). Both hooks do nothing when the atmosphere option is off.
 */
package com.supersonic.client.fx;

import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_9958;

import org.joml.Vector4f;

/** Fog tinting and reshaping of the fog start/end; disabled under blindness and darkness. */
public final class Atmosphere {
    private Atmosphere() {}

    /** Eased haze and density; negative until the first fog call. */
    private static float curH = -1, curD = -1;
    /**
     * The starting sky colour for hue() until tint() has run.
     */
    private static float fr = 0.7f, fg = 0.8f, fb = 0.95f; // last fog color seen by tint()

    public static final String[] HUES = {"Тема", "Небо", "Тёплый", "Холодный", "Розовый", "Мятный", "Сиреневый"};
    /**
     * Parallel to HUES. The first two entries are never read, because hue() handles indexes 0 and
     * 1 separately.
     */
    private static final int[] HUE = {0 /*theme*/, 0 /*sky = vanilla*/, 0xFFB36B, 0x7FB4FF, 0xFF8FC8, 0x7FFFD0, 0xB497FF};

    /** The atmosphere color. Cfg.atmoHue: 0 theme, 1 sky (last fog color) or a fixed color. */
    public static float[] hue() {
        Cfg c = Cfg.get();
        if (c.atmoHue == 1) return new float[] {fr, fg, fb}; // fog color from the last tint() call
        // atmoHue is clamped, so values past the table use its last colour.
        int t = c.atmoHue == 0 ? Fx.mix(Fx.themeA(), Fx.themeB(), 0.5) : HUE[Math.max(0, Math.min(HUE.length - 1, c.atmoHue))];
        // Unpacks 0xRRGGBB into 0..1; for example, 0xFFB36B gives about (1.0, 0.702, 0.420).
        return new float[] {(t >> 16 & 255) / 255f, (t >> 8 & 255) / 255f, (t & 255) / 255f};
    }

    public static boolean active() {
        Cfg c = Cfg.get();
        if (!c.atmosphere) return false;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return false;
        // blindness and darkness stay untouched
        return !mc.field_1724.method_6059(class_1294.field_5919) && !mc.field_1724.method_6059(class_1294.field_38092);
    }

    /** Tints the fog color towards the hue, keeping its luminance. */
    public static void tint(Vector4f v) {
        Cfg c = Cfg.get();
        if (!active()) return;
        if (c.atmoHue != 1) {
            // At fogTint 100 the blend factor is 0.8, so at least 20% of the original fog colour
            // always remains.
            float k = c.fogTint / 100f * 0.8f;
            float[] t = hue();
            // scale the hue to the fog's luminance (capped at 1.6x)
            float lum = 0.3f * v.x + 0.59f * v.y + 0.11f * v.z;
            // The 0.05 floor keeps the scale s from exploding for very dark hues.
            float tl = Math.max(0.05f, 0.3f * t[0] + 0.59f * t[1] + 0.11f * t[2]);
            // Example: fog luminance 0.8 over hue luminance 0.5 gives 1.6, the cap; each scaled
            // channel is then limited to 1.
            float s = Math.min(1.6f, lum / tl);
            v.set(lerp(v.x, Math.min(1f, t[0] * s), k), lerp(v.y, Math.min(1f, t[1] * s), k),
                    lerp(v.z, Math.min(1f, t[2] * s), k), v.w);
        }
        fr = v.x; fg = v.y; fb = v.z; // remembered even for «Небо»
    }

    /** Returns reshaped fog parameters, or null to keep the incoming ones. */
    public static class_9958 fog(class_4184 cam, boolean sky, float viewDistance, class_9958 in) {
        Cfg c = Cfg.get();
        // Returning null tells the caller to keep the incoming parameters.
        if (!c.atmosphere || in == null || sky) return null;
        if (cam.method_19331() instanceof class_1309 le
                && (le.method_6059(class_1294.field_5919) || le.method_6059(class_1294.field_38092))) return null;
        // fog that already ends closer than half the view distance is left alone
        if (in.comp_3010() < viewDistance * .5f) return null;

        float wantH = c.atmoHaze / 100f;
        // The first call snaps straight to the target; each later call closes 8% of the remaining
        // gap, so the rate depends on how often it is called.
        curH = curH < 0 ? wantH : curH + (wantH - curH) * 0.08f;
        float wantD = c.fogDensity / 100f;
        curD = curD < 0 ? wantD : curD + (wantD - curD) * 0.08f;

        // At 100% density the end is halved. For example, end 192 with density 50 gives 192·0.75 =
        // 144.
        float end = in.comp_3010() * (1f - curD * 0.5f);
        // haze pulls the fog start towards the camera
        float start = Math.min(in.comp_3009(), end * (1f - 0.9f * curH));
        return new class_9958(Math.max(0f, start), end, in.comp_3011(), in.comp_3012(),
                in.comp_3013(), in.comp_3014(), in.comp_3015());
    }

    private static float lerp(float a, float b, float k) { return a + (b - a) * k; }
}
