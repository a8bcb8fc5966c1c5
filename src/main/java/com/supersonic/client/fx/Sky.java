/*
 * Draws a sky dome around the camera, first offering each frame to SkyGpu and otherwise drawing a
 * textured dome whose texture is painted on a separate thread. Each draw call writes the current
 * style and speed into volatile fields, stamps lastNeed and starts one daemon worker if none
 * exists yet. The worker alternates between two int buffers, fills one through paint, shade, stars
 * and the noise helpers, then publishes it through the volatile ready field. The render thread
 * copies a buffer into the texture only when the ready reference differs from the one already
 * shown, holding the buffer's lock as the worker does while painting it. The worker idles once
 * draw has not run for two seconds, and every painted pixel has the style's fog colour subtracted
 * from it.
 */
package com.supersonic.client.fx;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5294;

import org.joml.Matrix4f;

/**
 * Custom Overworld sky dome. {@link SkyGpu} draws it when it can; otherwise a textured dome is
 * drawn around the camera, with stars, nebulae, aurora and other styles.
 *
 * The painting happens on a background thread that fills a raw int[] buffer; the texture is only
 * re-uploaded when a new buffer has been published.
 */
public final class Sky {

    private Sky() {
    }

    /**
     * Display names indexed by the config's skyStyle; the order matches FOG and the shade cases,
     * and index 6 is remapped by draw and fogColor.
     */
    public static final String[] STYLES = {
            "Лава", "Туманность", "Сияние", "Галактика", "Закат", "Космос", "Живое"
    };

    /** Fixed fog colour per style. */
    private static final int[] FOG = {
            0x33105C, 0x0B0A26, 0x062029,   // 0 lava, 1 nebula, 2 aurora
            0x080616, 0x7A3A6A, 0x05060F,   // 3 galaxy, 4 sunset, 5 cosmos
            0x9FC2E8                         // 6 living
    };

    /**
     * True only when the config enables the sky, a world is loaded, and that world's sky-effects
     * type equals the single value this dome is drawn for.
     */
    public static boolean active() {
        var mc = class_310.method_1551();
        return Cfg.get().sky && mc.field_1687 != null
                && mc.field_1687.method_28103().method_29992() == class_5294.class_5401.field_25640;
    }

    /** The fog colour under the dome: the live game fog for Living, a fixed
     *  per-style colour for the baked domes. */
    public static int fogColor() {
        // Clamps the configured index into FOG's range, so 9 becomes 6 and returns the live fog,
        // while -1 becomes 0 and returns the lava colour.
        int st = Math.max(0, Math.min(FOG.length - 1, Cfg.get().skyStyle));
        return st == 6 ? SkyGpu.liveFog() : FOG[st];
    }

    /**
     * 384 columns span 360° of azimuth, about 0.94° each; 160 rows span the 104° from TOP to
     * BOTTOM, 0.65° each.
     */
    private static final int W = 384, H = 160; // angular resolution of the painted dome
    private static final float TOP = 90f, BOTTOM = -14f; // degrees
    private static final class_2960 TEX = class_2960.method_60655("supersonic", "fx/sky");
    private static class_1043 tex;
    private static class_1921 layer;

    /**
     * ready is the handoff between the threads, and each buffer is locked while it is painted or
     * copied; shown is read and written on the render thread alone.
     */
    private static volatile int[] ready;     // finished frame, published by the worker
    private static int[] shown;              // frame currently on the GPU
    /**
     * Wall-clock millis of the latest draw call; the worker stops painting once this is more than
     * 2000 ms old.
     */
    private static volatile long lastNeed;
    /**
     * style and speed are written by draw and read by the worker at the start of each painted
     * frame.
     */
    private static volatile int style;
    private static volatile float speed = 1f;
    private static Thread worker;

    public static void draw(class_4587 ps, class_4597 buffers) {
        // When SkyGpu does not draw, fall through to the baked-dome worker below.
        if (SkyGpu.draw(ps)) return;

        var cfg = Cfg.get();
        // "Живое" has no baked dome of its own; it falls back to the Закат dome.
        style = cfg.skyStyle == 6 ? 4 : cfg.skyStyle;
        // skySpeed 10 gives speed 1, the base animation rate; 5 halves it.
        speed = cfg.skySpeed / 10f;
        lastNeed = System.currentTimeMillis();
        // After the first call start returns at once because worker is set.
        start();

        // The texture is created and registered under TEX once, before any buffer is copied into
        // it.
        if (tex == null) {
            tex = new class_1043(W, H, false);
            tex.method_4527(true, false);
            class_310.method_1551().method_1531().method_4616(TEX, tex);
        }
        int[] buf = ready;
        if (buf == null) return; // first frame still painting
        // Reference comparison, so the full 384×160 copy and upload happen once per published
        // frame; while the worker idles the texture is left as it is.
        if (buf != shown) {
            shown = buf;
            class_1011 img = tex.method_4525();
            if (img == null) return;
            synchronized (buf) {
                for (int y = 0; y < H; y++)
                    for (int x = 0; x < W; x++)
                        img.method_61941(x, y, buf[y * W + x]);
            }
            tex.method_4524();
        }
        // Built lazily, after TEX has been registered above.
        if (layer == null) layer = GlowLayers.sky(TEX);

        class_4588 vc = buffers.getBuffer(layer);
        Matrix4f mat = ps.method_23760().method_23761();
        // 48 slices of 7.5° azimuth and 16 bands of 6.5° elevation, plus one extra cap band at j
        // == NJ.
        int NI = 48, NJ = 16;
        float r = 100; // dome radius
        for (int j = 0; j <= NJ; j++) {
            // From straight up (TOP) down past the horizon (BOTTOM). The extra last row closes the
            // dome from BOTTOM down to -90°, textured with the bottom row of the painted sky.
            float e0 = (j == NJ) ? BOTTOM : TOP - (TOP - BOTTOM) * j / NJ;
            // For j = 0 the band runs from 90° down to 83.5°; for j = 16 it runs from -14° down to
            // -90°.
            float e1 = (j == NJ) ? -90f : TOP - (TOP - BOTTOM) * (j + 1) / NJ;
            // The cap uses 0.999 rather than 1 so every cap vertex samples the last painted row.
            float v0 = (j == NJ) ? 0.999f : (float) j / NJ;
            float v1 = (j == NJ) ? 0.999f : (float) (j + 1) / NJ;
            for (int i = 0; i < NI; i++) {
                float a0 = (float) (Math.PI * 2 * i / NI);
                float a1 = (float) (Math.PI * 2 * (i + 1) / NI);
                float u0 = (float) i / NI, u1 = (float) (i + 1) / NI;
                float[] p00 = dir(a0, e0, r), p10 = dir(a1, e0, r), p11 = dir(a1, e1, r), p01 = dir(a0, e1, r);
                // Each quad is emitted twice, the second time in reverse vertex order, so a face
                // exists for either winding and the dome shows from inside whatever culling is
                // set.
                put(vc, mat, p00, u0, v0); put(vc, mat, p10, u1, v0); put(vc, mat, p11, u1, v1); put(vc, mat, p01, u0, v1);
                put(vc, mat, p01, u0, v1); put(vc, mat, p11, u1, v1); put(vc, mat, p10, u1, v0); put(vc, mat, p00, u0, v0);
            }
        }
    }

    /**
     * Converts azimuth a (radians) and elevation (degrees) to a point with y up; elevation 90
     * gives (0, r, 0).
     */
    private static float[] dir(float a, float eDeg, float r) {
        double e = Math.toRadians(eDeg);
        return new float[]{
                (float) (Math.cos(e) * Math.cos(a) * r),
                (float) (Math.sin(e) * r),
                (float) (Math.cos(e) * Math.sin(a) * r)
        };
    }

    private static void put(class_4588 vc, Matrix4f m, float[] p, float u, float v) {
        // A colour of -1 packs as 0xFFFFFFFF, opaque white, so the texture colour passes through
        // unchanged.
        vc.method_22918(m, p[0], p[1], p[2]).method_22913(u, v).method_39415(-1);
    }

    // ---------------------------------------------------------------------- background painter

    private static synchronized void start() {
        // synchronized together with this null check makes sure only one worker thread is ever
        // created.
        if (worker != null) return;
        worker = new Thread(Sky::loop, "supersonic-sky");
        // A daemon thread does not keep the JVM running after the game exits.
        worker.setDaemon(true);
        worker.setPriority(Thread.MIN_PRIORITY + 1);
        worker.start();
    }

    private static void loop() {
        // Two buffers alternate so the next pass paints into the array that was not just
        // published.
        int[][] bufs = {new int[W * H], new int[W * H]};
        int k = 0;
        double t = 0;
        long prev = System.nanoTime();
        while (true) {
            try {
                long now = System.nanoTime();
                double dt = (now - prev) / 1e9;
                prev = now;
                // prev has already been advanced, so idle time is not added to t when painting
                // resumes.
                if (System.currentTimeMillis() - lastNeed > 2000) { Thread.sleep(250); continue; }
                // Each step adds at most 0.2 s, scaled by speed, so a long stall does not make the
                // animation jump.
                t += Math.min(dt, 0.2) * speed;
                int[] b = bufs[k]; k ^= 1;
                synchronized (b) { paint(b, style, (float) t); }
                // Published only after paint has filled the whole array.
                ready = b;
                long spent = (System.nanoTime() - now) / 1_000_000L;
                // A 12 ms paint sleeps 38 ms; a 60 ms paint still sleeps the 5 ms minimum.
                Thread.sleep(Math.max(5, 50 - spent)); // ~20 fps
            } catch (InterruptedException e) {
                return;
            } catch (Throwable ignored) {
                try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
            }
        }
    }

    // ---------------------------------------------------------------------- mini engine

    private static final class Col {
        /**
         * Mutable float RGB accumulator; add can push channels above 1, and cl clamps them only
         * when paint packs the pixel.
         */
        float r, g, b;
        void set(int c) { r = ((c >> 16) & 0xff) / 255f; g = ((c >> 8) & 0xff) / 255f; b = (c & 0xff) / 255f; }
        /**
         * t is clamped to [0,1]; mixing toward 0xFFFFFF with t = 0.5 moves a 0.2 channel to 0.6.
         */
        void mix(int c, float t) {
            t = Math.max(0, Math.min(1, t));
            r += (((c >> 16) & 0xff) / 255f - r) * t; g += (((c >> 8) & 0xff) / 255f - g) * t; b += ((c & 0xff) / 255f - b) * t;
        }
        void add(int c, float k) { r += ((c >> 16) & 0xff) / 255f * k; g += ((c >> 8) & 0xff) / 255f * k; b += (c & 0xff) / 255f * k; }
        void mul(float k) { r *= k; g *= k; b *= k; }
    }

    /**
     * Fills out row by row with row-major index y * W + x, the same layout draw reads back.
     */
    private static void paint(int[] out, int st, float t) {
        // Each pixel stores the dome colour minus the style's fog colour, clamped at zero,
        // with opaque alpha.
        int fog = FOG[Math.max(0, Math.min(FOG.length - 1, st))];
        float fr = ((fog >> 16) & 0xff) / 255f, fg = ((fog >> 8) & 0xff) / 255f, fb = (fog & 0xff) / 255f;
        Col c = new Col();
        for (int y = 0; y < H; y++) {
            // Samples the centre of each row: y = 0 gives 90 - 0.5/160 * 104 = 89.675°.
            float elev = TOP - (y + 0.5f) / H * (TOP - BOTTOM);
            double e = Math.toRadians(elev);
            float ce = (float) Math.cos(e), se = (float) Math.sin(e);
            for (int x = 0; x < W; x++) {
                double a = (x + 0.5) / W * Math.PI * 2;
                float dx = ce * (float) Math.cos(a), dz = ce * (float) Math.sin(a);
                shade(c, st, dx, se, dz, elev, t);
                // With fog 0x33105C a red of 0.5 becomes cl(0.5 - 0.2) = round(76.5) = 77.
                int r = cl(c.r - fr), g = cl(c.g - fg), b = cl(c.b - fb);
                out[y * W + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int cl(float v) { return Math.max(0, Math.min(255, Math.round(v * 255f))); }

    /**
     * Smoothstep from a to b; it also works with a > b, so smooth(0, -12, -6) gives 0.5.
     */
    private static float smooth(float a, float b, float x) {
        float k = Math.max(0, Math.min(1, (x - a) / (b - a)));
        return k * k * (3 - 2 * k);
    }

    /** Writes the sky colour for a direction. Below the horizon some styles blend toward their
     *  fixed FOG colour. */
    private static void shade(Col c, int st, float dx, float dy, float dz, float elev, float t) {
        // 0 at or below the horizon, 1 at the zenith.
        float h = Math.max(0, elev) / 90f;
        // The default branch handles style 0 and every index with no case of its own; draw never
        // passes 6 here because it maps 6 to 4.
        switch (st) {
            /** [0] Лава — molten crust breaking along the cracks. */
            default -> {
                c.set(0x33105C);
                c.mix(0x4C1896, (float) Math.pow(h, 0.6));
                float S = 2.2f;
                // w1 and w2 warp the coordinates fed to n, which bends the cracks and lets them
                // drift with t.
                float w1 = fbm(dx * S + t * 0.05f, dy * S, dz * S - t * 0.03f, 3);
                float w2 = fbm(dx * S + 5.2f, dy * S + 1.3f + t * 0.04f, dz * S, 3);
                float n = fbm(dx * S + 1.8f * w1 + t * 0.02f, dy * S + 1.8f * w2, dz * S - t * 0.04f, 5);
                c.mix(0x7A30D8, smooth(0.40f, 0.68f, n) * 0.6f);
                // vein peaks where n = 0.66 and reaches zero at 0.59 and 0.73.
                float vein = 1f - Math.abs(n - 0.66f) / 0.07f;
                float hot = Math.max(0, vein) * (0.35f + 0.65f * smooth(0.35f, 0.7f, w1));
                c.add(0xFF5A18, hot * 0.95f);
                c.add(0xFFC040, hot * hot * 0.6f + smooth(0.80f, 0.93f, n) * 0.5f);
                float gn = 0.55f + 0.45f * fbm(dx * 4.0f + t * 0.1f, dy * 4.0f, dz * 4.0f, 2);
                // The red horizon glow decays exponentially with elevation above -2°, modulated by
                // coarse noise gn.
                c.add(0xFF3A10, (float) Math.exp(-Math.max(0, elev + 2f) / 7f) * gn * 0.9f);
                c.add(0xFFA030, (float) Math.exp(-Math.max(0, elev) / 2.5f) * gn * 0.5f);
                // Blends fully into the lava fog colour by -12° below the horizon.
                if (elev < 0) c.mix(FOG[0], smooth(0, -12, elev));
            }
            case 1 -> { // nebula
                c.set(0x050818);
                c.mix(0x0E0A2E, (float) Math.pow(h, 0.5));
                float S = 1.9f;
                float w = fbm(dx * S + t * 0.03f, dy * S, dz * S, 3);
                float n = fbm(dx * S + w * 1.6f, dy * S - t * 0.02f, dz * S + w, 5);
                float n2 = fbm(dx * 2.6f + 7f, dy * 2.6f + t * 0.025f, dz * 2.6f - 3f, 4);
                c.add(0xB03CFF, smooth(0.48f, 0.80f, n) * 0.75f);
                c.add(0x2A6CFF, smooth(0.45f, 0.78f, n2) * 0.55f);
                c.add(0xFFB6F0, smooth(0.72f, 0.90f, n) * 0.35f);
                stars(c, dx, dy, dz, elev, t, 0.986f, 0.9f);
            }
            case 2 -> { // aurora
                c.set(0x062029);
                c.mix(0x020A16, (float) Math.pow(h, 0.6));
                // The y input is fixed, so the ribbon height depends only on horizontal direction
                // and time.
                float p = fbm(dx * 1.4f + t * 0.025f, 3.1f, dz * 1.4f - t * 0.02f, 3);
                // The ribbon centre wanders between 22° and 64° elevation.
                float centre = 22f + 42f * p;
                float d = (elev - centre) / 9f;
                float ribbon = (float) Math.exp(-d * d) * smooth(4, 14, elev);
                // High frequency in x and z against low in y gives vertical streaks along the
                // ribbon.
                float streak = 0.45f + 0.55f * noise(dx * 34f + t * 0.3f, dy * 2.5f, dz * 34f);
                c.add(0x2CFF9A, ribbon * streak * 0.95f);
                float d2 = (elev - centre - 12f) / 10f;
                c.add(0x8A4CFF, (float) Math.exp(-d2 * d2) * smooth(4, 14, elev) * streak * 0.45f);
                stars(c, dx, dy, dz, elev, t, 0.988f, 0.8f);
            }
            case 3 -> { // galaxy
                c.set(0x080616);
                c.mix(0x04030C, (float) Math.pow(h, 0.4));
                // The milky-way band: brightest along a slanted great circle.
                float ux = 0.35f, uy = 0.62f, uz = 0.7f;
                // dd is the offset from the great circle perpendicular to u; the band falls to 1/e
                // at |dd| = 0.17.
                float dd = dx * ux + dy * uy + dz * uz;
                float band = (float) Math.exp(-(dd / 0.17f) * (dd / 0.17f));
                float f = fbm(dx * 3f + t * 0.01f, dy * 3f, dz * 3f, 5);
                float dust = smooth(0.50f, 0.68f, fbm(dx * 5f + 11f, dy * 5f, dz * 5f - t * 0.01f, 4));
                float glow = band * (0.35f + 0.9f * f) * (1f - dust * 0.7f);
                c.add(0x9A8CFF, glow * 0.55f);
                c.add(0xFFD2A0, glow * smooth(0.45f, 0.8f, f) * 0.55f);
                stars(c, dx, dy, dz, elev, t, 0.975f, 1.0f);
            }
            case 4 -> { // sunset
                // Gradient stops at 0°, 10° and 40°, and a solid orange below the horizon.
                if (elev < 0) c.set(0xFF7A44);
                else if (elev < 10) { c.set(0xFF8A3A); c.mix(0xFF5A7A, elev / 10f); }
                else if (elev < 40) { c.set(0xFF5A7A); c.mix(0x6A3AB0, (elev - 10) / 30f); }
                else { c.set(0x6A3AB0); c.mix(0x251A5E, (elev - 40) / 50f); }
                if (elev < 0) c.mix(FOG[4], smooth(0, -10, elev));
                float S = 2.4f;
                float n = fbm(dx * S + t * 0.04f, dy * S * 3f, dz * S, 5);
                // Clouds fade in above about 1° and out between 45° and 75° elevation.
                float cloud = smooth(0.5f, 0.72f, n) * smooth(1f, 12f, elev) * (1f - smooth(45, 75, elev));
                Col lit = new Col();
                lit.set(0xFFC09A);
                lit.mix(0x8A4A9A, Math.max(0, (elev - 8f) / 40f));
                c.r += (lit.r - c.r) * cloud * 0.8f; c.g += (lit.g - c.g) * cloud * 0.8f; c.b += (lit.b - c.b) * cloud * 0.8f;
                // sa is the cosine to a fixed sun direction; power 400 gives a tight disc and
                // power 18 a wide halo.
                float sa = dx * 0.96f + dy * 0.08f + dz * 0.26f;
                c.add(0xFFE2A0, (float) Math.pow(Math.max(0, sa), 400) * 1.2f
                        + (float) Math.pow(Math.max(0, sa), 18) * 0.35f);
            }
            case 5 -> { // cosmos
                c.set(0x05060F);
                // Darkens linearly toward 0x020309 from horizon to zenith.
                c.mix(0x020309, h);
                float n1 = fbm(dx * 2.2f + t * 0.015f, dy * 2.2f, dz * 2.2f, 5);
                float n2 = fbm(dx * 2.8f - 9f, dy * 2.8f - t * 0.012f, dz * 2.8f + 4f, 5);
                c.add(0x1FB5C9, smooth(0.55f, 0.85f, n1) * 0.45f);
                c.add(0xFF4FA8, smooth(0.57f, 0.86f, n2) * 0.4f);
                stars(c, dx, dy, dz, elev, t, 0.970f, 1.1f);
            }
        }
    }

    /**
     * Sparse twinkling points. Grid cells project onto directions, so the stars are anchored to the
     * sky. {@code thr} is how empty the sky is: higher means fewer stars.
     */
    private static void stars(Col c, float dx, float dy, float dz, float elev, float t, float thr, float k) {
        // Stars are skipped below 3° and fade in up to 15°.
        if (elev < 3) return; // no stars near the horizon
        // About 70 cells per unit of direction; hash depends only on the cell, so each star stays
        // fixed in the sky.
        int gx = (int) Math.floor(dx * 70), gy = (int) Math.floor(dy * 70), gz = (int) Math.floor(dz * 70);
        float hh = hash(gx, gy, gz);
        if (hh < thr) return;
        // With thr 0.986 and hh 0.993 the brightness is b = 0.5, then squared when added.
        float b = (hh - thr) / (1f - thr);
        float tw = 0.7f + 0.3f * (float) Math.sin(t * 2.5f + hh * 60f); // twinkle
        c.add(0xFFFFFF, b * b * tw * k * smooth(3, 15, elev));
    }

    // Value noise, no allocation.
    private static float hash(int x, int y, int z) {
        // The int products wrap in 32-bit arithmetic, mixing the three coordinates; the xor-shifts
        // fold high bits downward.
        int h = x * 374761393 + y * 668265263 + z * 1274126177;
        h = (h ^ (h >>> 13)) * 1274126177;
        h = h ^ (h >>> 16);
        // The low 24 bits are scaled to [0,1].
        return (h & 0xFFFFFF) / 16777215f;
    }

    /**
     * Value noise: hashes the eight lattice corners around the point and blends them trilinearly.
     */
    private static float noise(float x, float y, float z) {
        int ix = (int) Math.floor(x), iy = (int) Math.floor(y), iz = (int) Math.floor(z);
        float fx = x - ix, fy = y - iy, fz = z - iz;
        // Smoothstep fade weights remove visible creases at cell edges.
        float u = fx * fx * (3 - 2 * fx), v = fy * fy * (3 - 2 * fy), w = fz * fz * (3 - 2 * fz);
        float a = lerp(u, hash(ix, iy, iz), hash(ix + 1, iy, iz));
        float b = lerp(u, hash(ix, iy + 1, iz), hash(ix + 1, iy + 1, iz));
        float cc = lerp(u, hash(ix, iy, iz + 1), hash(ix + 1, iy, iz + 1));
        float d = lerp(u, hash(ix, iy + 1, iz + 1), hash(ix + 1, iy + 1, iz + 1));
        return lerp(w, lerp(v, a, b), lerp(v, cc, d));
    }

    /**
     * Takes t first, then the two endpoints.
     */
    private static float lerp(float t, float a, float b) { return a + (b - a) * t; }

    /**
     * Sums oct octaves, each at about double the frequency and half the amplitude, with offsets so
     * the octaves do not line up.
     */
    private static float fbm(float x, float y, float z, int oct) {
        float s = 0, amp = 0.5f, norm = 0;
        for (int i = 0; i < oct; i++) {
            s += amp * noise(x, y, z);
            norm += amp;
            x = x * 2.03f + 17.1f; y = y * 2.03f + 3.7f; z = z * 2.03f - 9.3f;
            amp *= 0.5f;
        }
        // Divides by the sum of amplitudes, then stretches contrast around 0.5 and clamps: an
        // average of 0.6 gives 0.5 + 0.1 * 1.9 = 0.69.
        return Math.max(0, Math.min(1, (s / norm - 0.5f) * 1.9f + 0.5f));
    }
}
