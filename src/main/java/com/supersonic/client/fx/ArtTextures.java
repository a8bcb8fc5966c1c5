/*
 * Builds six procedural textures the first time ensure() runs and registers each under its fixed
 * id. The four cape canvases share one W×H size and are filled by color(). It samples a Paint
 * function at every pixel centre in [0,1] coordinates and writes opaque RGB. The flame sprite goes
 * through gray(), which maps pixels to [-1,1] and writes one value into alpha and all three colour
 * channels. runes() fills its 512×512 image directly. All painters share the helpers at the end:
 * hash gives per-pixel randomness, vnoise and fbm give smooth value noise, and smooth and line
 * shape falloffs. Every seed is fixed, so each run yields the same pixels.
 */
package com.supersonic.client.fx;

import java.util.Random;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Процедурные текстуры: плащи (RGB-холст 128×208), круг рун и спрайт пламени.
 * Генерируются один раз, лениво, при первом вызове {@link #ensure()}.
 */
public final class ArtTextures {
    private ArtTextures() {}

    /** Галактика: туманности, пыль, мелкие и крупные звёзды. */
    public static final class_2960 CAPE_GALAXY =
            class_2960.method_60655("supersonic", "fx/cape_galaxy");
    /** Огонь: пламя снизу вверх и искры. */
    public static final class_2960 CAPE_FIRE =
            class_2960.method_60655("supersonic", "fx/cape_fire");
    /** Северное сияние: ленты над ночным небом и тёмная кромка снизу. */
    public static final class_2960 CAPE_AURORA =
            class_2960.method_60655("supersonic", "fx/cape_aurora");
    /** Монохромный холст для окраски в цвет темы. */
    public static final class_2960 CAPE_THEME =
            class_2960.method_60655("supersonic", "fx/cape_theme");
    /** Спрайт пламени: белый с альфой. */
    public static final class_2960 FLAME =
            class_2960.method_60655("supersonic", "fx/flame");
    /** Круг рун: белый с альфой, 512×512. */
    public static final class_2960 RUNES =
            class_2960.method_60655("supersonic", "fx/runes");

    /**
     * Set before anything is built, so any later call returns at once, even if an earlier call
     * failed partway.
     */
    private static boolean ready;
    /**
     * Cape size in pixels; the painters also multiply normalized distances by W and H, so star
     * halos and frames keep a fixed width in pixels.
     */
    private static final int W = 128, H = 208;

    public static void ensure() {
        if (ready) return;
        ready = true;
        // крупные звёзды галактики — фиксированное зерно
        Random r = new Random(42);
        // Each entry is x and y in [0,1) and a brightness in [0.3,1). The array is drawn once and
        // captured by the lambda below, so every pixel sees the same 16 stars.
        double[][] bigStars = new double[16][3]; // x, y, яркость
        for (double[] s : bigStars) { s[0] = r.nextDouble(); s[1] = r.nextDouble(); s[2] = 0.3 + r.nextDouble() * 0.7; }
        color(CAPE_GALAXY, (u, v, px, py) -> galaxy(u, v, px, py, bigStars));
        color(CAPE_FIRE, ArtTextures::fire);
        color(CAPE_AURORA, ArtTextures::aurora);
        color(CAPE_THEME, ArtTextures::themeArt);
        // The flame sprite is square, 128×128, unlike the capes.
        gray(FLAME, 128, ArtTextures::flame);
        // runes() builds and registers its own image, because it needs per-image setup before the
        // pixel loop.
        runes();
    }

    // ===================== плащи =====================

    private static double[] galaxy(double u, double v, int px, int py, double[][] big) {
        // v is stretched by 1.6, close to the canvas ratio 208/128 = 1.625, so noise blobs come
        // out roughly round.
        double x = u, y = v * 1.6;
        // The different offsets and seeds make the three fields independent of each other.
        double n1 = fbm(x * 2.2 + 3, y * 2.2, 1);
        double n2 = fbm(x * 3.5, y * 3.5 + 7, 2);
        double n3 = fbm(x * 1.6 + 11, y * 1.6, 3);
        // туманность поверх тёмно-синего фона
        double neb = smooth(0.38, 0.85, n1);
        double r = 0.02, g = 0.022, b = 0.07;
        double p = Math.pow(neb, 1.5); r += 0.38 * p; g += 0.10 * p; b += 0.62 * p;
        double pk = Math.pow(smooth(0.50, 0.88, n2), 2.0) * neb; r += 0.85 * pk; g += 0.22 * pk; b += 0.50 * pk;
        double bl = Math.pow(smooth(0.45, 0.85, n3), 2.0) * 0.75; r += 0.12 * bl; g += 0.32 * bl; b += 0.90 * bl;
        double core = Math.pow(smooth(0.72, 0.95, n1), 3.0) * 0.45; r += core; g += core * 0.9; b += core;
        // затемняющие полосы пыли
        double dust = smooth(0.55, 0.75, fbm(x * 5.0 + 2, y * 5.0, 6)) * 0.35;
        // Blue is dimmed by only 0.7 of the dust amount, so dust lanes keep a bluish tint.
        r *= 1 - dust; g *= 1 - dust; b *= 1 - dust * 0.7;
        double h = hash(px, py, 9);
        // About 0.45% of pixels become stars. Brightness rises linearly from 0.35 at h = 0.9955 to
        // 1.0 at h = 1.
        if (h > 0.9955) { double s = 0.35 + 0.65 * (h - 0.9955) / 0.0045; r += s; g += s; b += s; }
        // крупные звёзды-гауссианы с ореолом
        for (double[] s : big) {
            // Offsets are in pixels, so stars are round on the canvas. The core term exp(-d²/1.2)
            // drops to e^-1 at about 1.1 px, and the halo term to e^-1 at about 3.7 px.
            double dx = (u - s[0]) * W, dy = (v - s[1]) * H;
            double d2 = dx * dx + dy * dy;
            double k = s[2] * (Math.exp(-d2 / 1.2) + 0.35 * Math.exp(-d2 / 14.0));
            r += k * 0.95; g += k * 0.95; b += k;
        }
        // The vignette is 1.0 in the centre column and 0.78 at the left and right edges. At u =
        // 0.25 it is 0.78 + 0.22·(1 − 0.5⁴) ≈ 0.986.
        double vig = 0.78 + 0.22 * (1 - Math.pow(Math.abs(u - 0.5) * 2, 4.0));
        return new double[] { r * vig, g * vig, b * vig };
    }

    /**
     * Starts from a dark noisy base and computes a flame level f from v plus turbulence. f goes
     * through ramp(), and each channel takes the max with the base, so the flame never darkens it.
     * The flame strengthens toward larger v, that is, higher rows.
     */
    private static double[] fire(double u, double v, int px, int py) {
        double base = 0.05 + 0.03 * fbm(u * 6, v * 9, 4);
        double r = base, g = base * 0.5, b = base * 0.4;
        double tur = fbm(u * 5, v * 3.2, 5) + 0.35 * fbm(u * 11, v * 7, 7);
        // f rises by 1.35 across v = 0.30..1.0, and turbulence shifts it; tur lies in [0,1.35].
        // Example: v = 0.65 and tur = 0.7 give 0.675 − 0.18 = 0.495. The result is clamped to
        // [0,1].
        double f = Math.max(0, Math.min(1, (v - 0.30) / 0.70 * 1.35 + (tur - 0.7) * 1.0 - 0.18));
        double[] c = ramp(f);
        r = Math.max(r, c[0]); g = Math.max(g, c[1]); b = Math.max(b, c[2]);
        // About 0.4% of pixels become sparks, only in the middle band 0.20 < v < 0.80.
        if (hash(px, py, 11) > 0.996 && v > 0.20 && v < 0.80) { r += 0.9; g += 0.45; b += 0.1; }
        // fr is the distance in pixels from this pixel's centre to the nearest edge. Edge pixels
        // have fr = 0.5 and the next ring 1.5, so the outer two rings are dimmed to 55%.
        double fr = Math.min(Math.min(u, 1 - u) * W, Math.min(v, 1 - v) * H);
        double k = fr < 2 ? 0.55 : 1.0;
        return new double[] { r * k, g * k, b * k };
    }

    /**
     * Piecewise-linear colour ramp with stops {position, r, g, b}. The first stop at or beyond f
     * picks the segment, and k interpolates within it. Example: f = 0.425 lies between 0.30 and
     * 0.55, so k = 0.5 and the colour is (0.71, 0.155, 0.035).
     */
    private static double[] ramp(double f) {
        double[][] st = { {0.0, 0.04, 0.02, 0.015}, {0.30, 0.50, 0.05, 0.02}, {0.55, 0.92, 0.26, 0.05},
                {0.80, 1.0, 0.58, 0.12}, {1.0, 1.0, 0.93, 0.55} };
        for (int i = 0; i < st.length - 1; i++) {
            if (f <= st[i + 1][0]) {
                double k = (f - st[i][0]) / (st[i + 1][0] - st[i][0]);
                return new double[] { lerp(st[i][1], st[i + 1][1], k), lerp(st[i][2], st[i + 1][2], k),
                        lerp(st[i][3], st[i + 1][3], k) };
            }
        }
        // Reached only when f is above 1.0 or NaN; it returns the last stop's colour.
        return new double[] { 1, 0.93, 0.55 };
    }

    /** Три волнистые ленты сияния разной высоты над звёздным небом, снизу тёмная кромка. */
    private static double[] aurora(double u, double v, int px, int py) {
        // The sky gradient brightens and turns greener as v grows from 0 to 1.
        double r = lerp(0.010, 0.020, v), g = lerp(0.020, 0.070, v), b = lerp(0.060, 0.120, v);
        // редкие звёзды в ночном небе
        double h0 = hash(px, py, 13);
        // The (1 − v) factor fades stars out toward v = 1, where the bands and the dark edge are.
        if (h0 > 0.995) { double s = (0.3 + 0.7 * (h0 - 0.995) / 0.005) * (1 - v); r += s; g += s; b += s; }
        // ленты сияния
        for (int k = 0; k < 3; k++) {
            // hc is the band's centre in v: 0.27, 0.36 and 0.45 for k = 0..2, wobbling along u
            // with sine amplitudes of 0.07 and 0.03.
            double hc = 0.27 + 0.09 * k + 0.07 * Math.sin(u * 5 + k * 2) + 0.03 * Math.sin(u * 13 + k);
            // The falloff is asymmetric. Below hc in v its width is 0.17 − 0.03k (0.17, 0.14,
            // 0.11); beyond hc it is only 0.025.
            double I;
            if (v < hc) I = Math.exp(-Math.pow((hc - v) / (0.17 - 0.03 * k), 2)); // луч тянется вверх
            else I = Math.exp(-Math.pow((v - hc) / 0.025, 2)); // резкий нижний край
            // тонкие вертикальные полосы
            double streak = 0.45 + 0.55 * vnoise(u * 38 + k * 10, v * 2.5, 20 + k);
            I *= streak * (k == 1 ? 0.8 : 1.0);
            // цвет: зелёно-голубой низ → фиолетовый верх
            double up = Math.max(0, Math.min(1, (hc - v) / 0.18));
            r += I * lerp(0.15, 0.62, up) * 0.9;
            g += I * lerp(1.0, 0.30, up) * 0.9;
            b += I * lerp(0.60, 1.0, up) * 0.9;
        }
        // тёмная неровная кромка вдоль нижней части с тонкой подсветкой
        double m = 0.80 + 0.06 * fbm(u * 3, 0, 30) + 0.035 * Math.sin(u * 7 + 1);
        if (v > m) {
            // (v − m)·H is the depth below the edge in pixels, so the glow falls to e^-1 about 1.2
            // px past the edge.
            double rim = Math.exp(-Math.pow((v - m) * H / 1.2, 2)) * 0.25;
            // Plain assignment replaces the sky, stars and bands below the edge.
            r = 0.010 + rim * 0.3; g = 0.015 + rim; b = 0.025 + rim * 0.7;
        }
        return new double[] { r, g, b };
    }

    /** Светлый монохромный холст с диагональными прожилками и рамкой по краю. */
    private static double[] themeArt(double u, double v, int px, int py) {
        // Base gray varies between 0.58 and 0.66.
        double g = 0.58 + 0.08 * fbm(u * 6, v * 9, 40);
        // The phase u + 0.6v sets the stripe direction, with 14 stripes per unit. l is the
        // distance from the nearest stripe centre as a fraction of one period.
        double l = Math.abs((u + v * 0.6) * 14 % 1.0 - 0.5);
        g += 0.05 * Math.exp(-Math.pow(l / 0.06, 2));
        double fr = Math.min(Math.min(u, 1 - u) * W, Math.min(v, 1 - v) * H);
        // Adds a bright ring peaking at 5 px from the edge; at fr = 5.5 it adds
        // 0.30·exp(-(0.5/1.1)²) ≈ 0.24. The outer two pixel rings are darkened by 0.25.
        g += 0.30 * Math.exp(-Math.pow((fr - 5) / 1.1, 2)) + (fr < 2 ? -0.25 : 0);
        return new double[] { g, g, g };
    }

    // ===================== спрайт пламени =====================

    /** Интенсивность пламени в точке (x, y) из [-1, 1]. */
    private static double flame(double x, double y) {
        double h = (y + 1) / 2; // 0 при y = -1, 1 при y = 1
        // The width grows as h^0.85 up to 0.60 at h = 0.72, then closes along a quarter ellipse to
        // 0 at h = 1.
        double w = h > 0.72 ? 0.60 * Math.sqrt(Math.max(0, 1 - Math.pow((h - 0.72) / 0.28, 2)))
                : 0.60 * Math.pow(h / 0.72, 0.85);
        // The bend shrinks to nothing as h approaches 1, because of the (1 − h) factor.
        double xs = x - 0.14 * Math.sin(h * 6.5) * (1 - h); // лёгкий изгиб
        // Guards the division below; at h = 0 the width is 0, so the result is 0.
        if (w < 0.001) return 0;
        // At |xs| = w the intensity is e^-2.4 ≈ 0.09.
        double I = Math.exp(-Math.pow(xs / w, 2) * 2.4);
        // Fades in across the first quarter of h, then the next factor rises from 0.75 to 1
        // between h = 0.3 and 0.9.
        I *= smooth(0.0, 0.25, h);
        I *= 0.75 + 0.25 * smooth(0.3, 0.9, h);
        return Math.min(1, I * 1.1);
    }

    // ===================== круг рун =====================

    /**
     * Круг рун в полярных координатах: внешние кольца на радиусах 0.975/0.945; пояс рун (0.785–0.905)
     * из 28 ячеек со случайными глифами; кольцо из 48 точек на 0.72; гексаграмма с узлами на 0.66;
     * внутренние кольца 0.38/0.345/0.12.
     */
    private static void runes() {
        // n is the image side in pixels; cells is the number of glyph slots around the band.
        final int n = 512, cells = 28;
        final double band0 = 0.785, band1 = 0.905;
        // глиф на ячейку: 2–4 отрезка между узлами сетки 3 (угол) × 4 (радиус)
        double[][][] segs = new double[cells][][];
        // A fixed seed, so the glyphs are identical on every run.
        Random rnd = new Random(7);
        for (int c = 0; c < cells; c++) {
            // Each glyph has 2–4 strokes, since nextInt(3) returns 0..2.
            int cnt = 2 + rnd.nextInt(3);
            segs[c] = new double[cnt][4];
            // th0 is the cell's centre angle. half is 0.62 of half a cell's angular width, so the
            // nodes at th0 − half, th0 and th0 + half stay inside the cell.
            double th0 = (c + 0.5) * Math.PI * 2 / cells, half = Math.PI / cells * 0.62;
            for (int s = 0; s < cnt; s++) {
                // ax picks one of 3 angular nodes and ar one of 4 radial nodes.
                int ax = rnd.nextInt(3), ar = rnd.nextInt(4);
                // b starts equal to a, so the loop runs at least once. Each retry moves both
                // coordinates by −1, 0 or +1, clamped to the grid, so diagonal neighbours are
                // allowed.
                int bx = ax, br = ar;
                // второй конец — соседний узел, отличный от первого
                while (bx == ax && br == ar) { bx = Math.max(0, Math.min(2, ax + rnd.nextInt(3) - 1)); br = Math.max(0, Math.min(3, ar + rnd.nextInt(3) - 1)); }
                // Radial nodes sit 0.018 inside the band, 0.028 apart: 0.803, 0.831, 0.859 and
                // 0.887.
                double ta = th0 + (ax - 1) * half, ra = band0 + 0.018 + ar * (band1 - band0 - 0.036) / 3;
                double tb = th0 + (bx - 1) * half, rb = band0 + 0.018 + br * (band1 - band0 - 0.036) / 3;
                // Endpoints are stored as Cartesian (x1, y1, x2, y2) in the same [-1,1] space as
                // the pixels.
                segs[c][s] = new double[] { Math.cos(ta) * ra, Math.sin(ta) * ra, Math.cos(tb) * rb, Math.sin(tb) * rb };
            }
        }
        // Six points on radius 0.66, 60° apart, starting at −90°.
        double[][] hex = new double[6][2];
        for (int k = 0; k < 6; k++) {
            double a = -Math.PI / 2 + k * Math.PI / 3;
            hex[k][0] = Math.cos(a) * 0.66; hex[k][1] = Math.sin(a) * 0.66;
        }
        class_1011 img = new class_1011(n, n, false);
        for (int py = 0; py < n; py++) for (int px = 0; px < n; px++) {
            // Pixel centre mapped to [-1,1]; the circle of radius 1 touches the image edges.
            double x = (px + 0.5) / n * 2 - 1, y = (py + 0.5) / n * 2 - 1;
            double r = Math.hypot(x, y), th = Math.atan2(y, x);
            // Features are merged with max, so where strokes overlap they do not add up brighter.
            double v = 0;
            v = Math.max(v, line(r - 0.975, 0.006));
            v = Math.max(v, 0.8 * line(r - 0.945, 0.004));
            // Rings that border the rune band, at r = 0.917 and r = 0.773.
            v = Math.max(v, line(r - band1 - 0.012, 0.005));
            v = Math.max(v, line(r - band0 + 0.012, 0.005));
            // пояс рун: расстояние до отрезков своей и соседних ячеек
            if (r > band0 - 0.01 && r < band1 + 0.01) {
                // atan2 returns (−π, π]; this shifts it to [0, 2π) for cell indexing.
                double tt = th < 0 ? th + Math.PI * 2 : th;
                // The % cells keeps the index in range if tt/(2π)·cells rounds up to exactly
                // cells.
                int c = (int) (tt / (Math.PI * 2) * cells) % cells;
                // 9 is larger than any distance inside the square, whose diagonal is about 2.83.
                double d = 9;
                // Neighbouring cells are scanned so a stroke's soft edge is not cut off at a cell
                // border. (cc + cells) % cells wraps −1 and cells around.
                for (int cc = c - 1; cc <= c + 1; cc++)
                    for (double[] s : segs[(cc + cells) % cells]) d = Math.min(d, seg(x, y, s[0], s[1], s[2], s[3]));
                v = Math.max(v, line(d, 0.0075));
            }
            // кольцо точек и тонкая окружность под ним
            double tt = th < 0 ? th + Math.PI * 2 : th;
            // dotA is the offset from the nearest of 48 angular slot centres, in the range [−0.5,
            // 0.5).
            double dotA = tt / (Math.PI * 2) * 48 % 1.0 - 0.5;
            // The slot offset becomes arc length on radius 0.72 and combines with the radial
            // offset into a distance from the dot centre.
            double dd = Math.hypot(dotA * 2 * Math.PI * 0.72 / 48, r - 0.72);
            v = Math.max(v, 0.9 * line(dd, 0.007));
            v = Math.max(v, 0.7 * line(r - 0.69, 0.003));
            // гексаграмма, кружки в её вершинах и внутренние кольца
            double dh = 9;
            // Joining vertex k to k + 2 draws two triangles, 0-2-4 and 1-3-5, which form the
            // hexagram.
            for (int k = 0; k < 6; k++) { double[] a = hex[k], b = hex[(k + 2) % 6]; dh = Math.min(dh, seg(x, y, a[0], a[1], b[0], b[1])); }
            v = Math.max(v, 0.85 * line(dh, 0.005));
            // A small circle of radius 0.055 around each vertex.
            for (double[] h : hex) v = Math.max(v, 0.9 * line(Math.hypot(x - h[0], y - h[1]) - 0.055, 0.004));
            v = Math.max(v, line(r - 0.380, 0.005));
            v = Math.max(v, 0.7 * line(r - 0.345, 0.003));
            v = Math.max(v, 0.6 * line(r - 0.120, 0.004));
            // слабая подложка внутри круга
            if (r < 0.98) v += 0.05 + 0.05 * smooth(0.3, 0.95, r);
            int i = (int) Math.round(Math.max(0, Math.min(1, v)) * 255);
            // The same byte goes into all four channels, so the byte order of the colour channels
            // does not matter here.
            img.method_61941(px, py, (i << 24) | (i << 16) | (i << 8) | i);
        }
        register(RUNES, img);
    }

    /** Гауссов профиль линии толщины w на расстоянии d. */
    private static double line(double d, double w) {
        // Returns 1 on the line and e^-1 ≈ 0.37 at distance w. d may be signed, since callers pass
        // r − radius and only its square is used.
        return Math.exp(-(d / w) * (d / w));
    }

    // ===================== заливка холстов =====================

    interface Paint { double[] at(double x, double y, int px, int py); }
    /**
     * gray() calls it with x, y in [-1,1] and clamps the result to [0,1].
     */
    interface Gray { double at(double x, double y); }

    /**
     * Samples each pixel at its centre, so u and v lie in (0,1) and never reach 0 or 1. px and py
     * are passed too, so painters can hash per pixel.
     */
    private static void color(class_2960 id, Paint p) {
        class_1011 img = new class_1011(W, H, false);
        for (int py = 0; py < H; py++) for (int px = 0; px < W; px++) {
            double[] c = p.at((px + .5) / W, (py + .5) / H, px, py);
            int r = clamp255(c[0]), g = clamp255(c[1]), b = clamp255(c[2]);
            img.method_61941(px, py, (0xFF << 24) | (r << 16) | (g << 8) | b);
        }
        register(id, img);
    }

    private static void gray(class_2960 id, int n, Gray s) {
        class_1011 img = new class_1011(n, n, false);
        for (int py = 0; py < n; py++) for (int px = 0; px < n; px++) {
            double x = (px + .5) / n * 2 - 1, y = (py + .5) / n * 2 - 1;
            int i = clamp255(s.at(x, y));
            img.method_61941(px, py, (i << 24) | (i << 16) | (i << 8) | i); // белый с альфой
        }
        register(id, img);
    }

    /**
     * Wraps the finished image in a class_1043 and registers it under id through
     * class_310.method_1551().method_1531().
     */
    private static void register(class_2960 id, class_1011 img) {
        class_1043 tex = new class_1043(img);
        tex.method_4527(true, false);
        class_310.method_1551().method_1531().method_4616(id, tex);
    }

    /**
     * Clamps to [0,1] before scaling; 0.5 becomes 128, and NaN becomes 0 because Math.round(NaN)
     * is 0.
     */
    private static int clamp255(double v) { return (int) Math.round(Math.max(0, Math.min(1, v)) * 255); }
    private static double lerp(double a, double b, double k) { return a + (b - a) * k; }
    /**
     * Hermite ramp: 0 at or below e0, 1 at or above e1, 0.5 exactly halfway between them.
     */
    static double smooth(double e0, double e1, double x) {
        double t = Math.max(0, Math.min(1, (x - e0) / (e1 - e0))); return t * t * (3 - 2 * t);
    }
    /** Расстояние от точки (x, y) до отрезка a–b. */
    private static double seg(double x, double y, double ax, double ay, double bx, double by) {
        double dx = bx - ax, dy = by - ay, l = dx * dx + dy * dy;
        // k is the projection of the point onto the segment, clamped to [0,1]. A segment of
        // near-zero length measures to a.
        double k = l < 1e-12 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / l));
        return Math.hypot(x - ax - dx * k, y - ay - dy * k);
    }

    /**
     * Deterministic mixing: the same (x, y, s) always gives the same value. The int products wrap
     * on overflow. The low 24 bits are scaled to [0,1].
     */
    private static double hash(int x, int y, int s) {
        int h = x * 374761393 + y * 668265263 + s * 1442695041;
        h = (h ^ (h >>> 13)) * 1274126177; h ^= h >>> 16;
        return (h & 0xFFFFFF) / 16777215.0;
    }

    /**
     * Value noise: hashed values at the four surrounding lattice corners, blended with smoothstep
     * weights. Math.floor keeps negative coordinates on the right cell.
     */
    private static double vnoise(double x, double y, int s) {
        int xi = (int) Math.floor(x), yi = (int) Math.floor(y);
        double fx = x - xi, fy = y - yi;
        fx = fx * fx * (3 - 2 * fx); fy = fy * fy * (3 - 2 * fy);
        double a = hash(xi, yi, s), b = hash(xi + 1, yi, s), c = hash(xi, yi + 1, s), d = hash(xi + 1, yi + 1, s);
        return lerp(lerp(a, b, fx), lerp(c, d, fx), fy);
    }

    private static double fbm(double x, double y, int s) {
        double sum = 0, amp = 0.5, norm = 0;
        // Five octaves, each at 2.03× the frequency and half the amplitude, seeded s + 17·o.
        // Dividing by norm, which is 0.96875, keeps the sum in [0,1].
        for (int o = 0; o < 5; o++) { sum += vnoise(x, y, s + o * 17) * amp; norm += amp; amp *= 0.5; x *= 2.03; y *= 2.03; }
        return sum / norm;
    }
}
