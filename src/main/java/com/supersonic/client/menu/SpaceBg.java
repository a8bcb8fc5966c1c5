/*
 * Paints an animated menu backdrop each frame: a dark fill, three slowly drifting glow washes, a
 * wrapping parallax starfield and edge fades. The single shared instance accumulates elapsed time
 * and a smoothed cursor offset across calls, so render should be called once per frame with that
 * frame's delta.
 */
package com.supersonic.client.menu;

import com.supersonic.client.fx.Fx;

import net.minecraft.class_332;
import net.minecraft.class_4587;

/** Deep-space backdrop behind every menu screen: layered parallax stars that
 *  slowly drift and shift with the cursor, plus soft nebula washes in the
 *  client theme colors, plus top/bottom fades + optional scrim. */
public final class SpaceBg {

    /**
     * Star fields are derived from index-seeded Pix.rnd calls, so the layout is identical on every
     * run.
     */
    public static final SpaceBg INSTANCE = new SpaceBg();

    private static final int N = 240;
    private final double[][] stars = new double[N][]; // u,v,depth,phase,speed,bright
    private double time, emx, emy;

    private SpaceBg() {
        for (int i = 0; i < N; i++) {
            double depth = Pix.rnd(i, 3, 77); // near = big+fast
            stars[i] = new double[]{Pix.rnd(i, 1, 77), Pix.rnd(i, 2, 77),
                    depth, Pix.rnd(i, 4, 77) * 6.28, 0.4 + Pix.rnd(i, 5, 77) * 1.4,
                    Pix.rnd(i, 6, 77) > 0.965 ? 1.0 : 0.0};
        }
    }

    public void render(class_332 g, int w, int h, int mouseX, int mouseY, double dt, double dim) {
        time += dt;
        // Maps the cursor to -1..1 across the screen, e.g. mouseX 0 gives -1 and the centre gives
        // 0.
        double mx = w > 0 ? (mouseX / (double) w) * 2 - 1 : 0;
        double my = h > 0 ? (mouseY / (double) h) * 2 - 1 : 0;
        // Eases the stored offset toward the cursor: dt 0.1 closes 30% of the gap, and dt of 1/3
        // or more snaps to it.
        double k = Math.min(1, dt * 3.0);
        emx += (mx - emx) * k;
        emy += (my - emy) * k;

        // The global alpha is forced to 1 while drawing and restored at the end.
        float keep = Ui.alpha;
        Ui.alpha = 1f;
        // Deep-space base + drifting nebula washes.
        g.method_25294(0, 0, w, h, Ui.BG);
        double drift = Math.sin(time * 0.07), drift2 = Math.cos(time * 0.05);
        Ui.glow(g, w * 0.5 + drift * 12, h * 0.30, w * 0.55, h * 0.50, 0x0EFFFFFF);
        Ui.glow(g, w * 0.12 + drift2 * 18, h * 0.92, w * 0.45, h * 0.45,
                Ui.withA(Fx.themeA(), 0.07));
        Ui.glow(g, w * 0.90 - drift * 16, h * 0.10, w * 0.38, h * 0.40,
                Ui.withA(Fx.themeB(), 0.05));

        // Stars drawn in unscaled pixel space so they stay crisp at any GUI scale.
        int s = SmoothFont.scale();
        int W = w * s, H = h * s;
        class_4587 m = g.method_51448();
        m.method_22903();
        m.method_22905(1f / s, 1f / s, 1f);
        for (double[] st : stars) {
            double depth = st[2];
            double sx = (st[0] * W) + time * (2.0 + depth * 6.0) * s - emx * (4 + depth * 22) * s;
            double sy = (st[1] * H) - emy * (3 + depth * 14) * s;
            // floorMod wraps stars at either edge, e.g. sx -5 with W 1000 lands at 995; w and h
            // must be positive or it divides by zero.
            int px = Math.floorMod((long) sx, W), py = Math.floorMod((long) sy, H);
            // Twinkle swings between 0.1 and 1.0.
            double tw = 0.55 + 0.45 * Math.sin(time * st[4] + st[3]);
            double base = 0.18 + depth * 0.62;
            // At scale 4, far stars are 1 pixel, middle stars 2 and the nearest 3.
            int size = depth > 0.86 ? Math.max(2, s / 2 + 1) : depth > 0.5 ? Math.max(1, s / 2) : 1;
            int col = Ui.withA(0xFFFFFF, base * tw);
            g.method_25294(px, py, px + size, py + size, col);
            if (st[5] > 0) { // rare bright star with a faint cross flare
                int r = 3 * s, c2 = Ui.withA(0xFFFFFF, 0.35 * tw);
                int cx = px + size / 2, cy = py + size / 2;
                g.method_25294(cx - r, cy, cx + r + 1, cy + 1, c2);
                g.method_25294(cx, cy - r, cx + 1, cy + r + 1, c2);
            }
        }
        m.method_22909();
        // Top and bottom fades for menu legibility.
        g.method_25296(0, 0, w, h / 3, 0x66000000, 0x00000000);
        g.method_25296(0, h - h / 3, w, h, 0x00000000, 0x88000000);
        // An optional scrim whose opacity is dim.
        if (dim > 0) g.method_25294(0, 0, w, h, Ui.withA(0x050506, dim));
        Ui.alpha = keep;
    }
}
