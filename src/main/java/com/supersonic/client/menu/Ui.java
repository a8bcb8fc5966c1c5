/*
 * Static drawing helpers for menu screens. Text goes through SmoothFont, while panels, outlines,
 * dividers, marks, glows and sphere swatches take GUI-pixel coordinates and convert them to
 * physical pixels with the scale from s(), drawing under a pose scaled by 1/k. Rounded shapes pair
 * plain fills with white coverage textures that are baked on first use, registered with the client
 * texture manager and cached in static maps and fields for the rest of the process. Every colour
 * passes through a(), so the shared static alpha fades all elements together.
 */
package com.supersonic.client.menu;

import com.supersonic.client.fx.Cfg;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Widget kit for the tabbed menu cards: flat dark panels with thin hairlines, smooth text and
 * anti-aliased rounded shapes.
 *
 * All sizes/positions are in GUI pixels; everything is rescaled to the physical pixel grid
 * internally so edges stay sharp at any GUI scale. Rounded corners are baked, anti-aliased
 * quarter-circle textures blitted at each corner.
 */
public final class Ui {

    // Greyscale, low-contrast palette (ARGB): light neutral primary text, quiet subtitles, and a
    // near-black page with a faint lighter card + hairline.
    public static final int BG        = 0xFF050506; /** page backing (deepest grey) */
    public static final int TX        = 0xFFF2F2F2; /** primary text (near-white, not harsh) */
    public static final int MUT       = 0xFF8B8B90; /** subtitle/label text (muted) */
    public static final int DIM       = 0xFF56565C; /** footnotes / placeholders */
    public static final int CARD      = 0x09FFFFFF; /** faint translucent card fill */
    /**
     * Hover variant of CARD, chosen by glass() when hov is true.
     */
    public static final int CARD_H    = 0x10FFFFFF;
    public static final int BD        = 0x17FFFFFF; /** hairline */
    public static final int BD_H      = 0x29FFFFFF; /** brighter hairline for the hover state */
    public static final int LINE      = 0x0FFFFFFF; /** whisper divider */

    /**
     * All members are static, so instances are never created.
     */
    private Ui() {}

    /** Whole-screen element opacity (0..1), set by the owning screen for its open/close
     *  animation. It short-circuits while fully opaque so the normal look is unchanged. */
    public static float alpha = 1f;

    /** Applies {@link #alpha} to a colour's alpha channel (passthrough when fully opaque). */
    public static int a(int c) {
        // Only the top byte is scaled; e.g. alpha 0.5 on 0x80FFFFFF gives round(128 × 0.5) = 64,
        // so 0x40FFFFFF. A negative alpha is clamped to 0, giving a fully transparent colour.
        if (alpha >= 1f) return c;
        int a = Math.round((c >>> 24) * Math.max(0f, alpha));
        return (a << 24) | (c & 0xFFFFFF);
    }

    /** Re-alphas an RGB (0xRRGGBB, alpha ignored) to the given 0..1 opacity. */
    public static int withA(int rgb, double a) {
        // The opacity is clamped to 0..1 before scaling, e.g. 0.5 gives round(127.5) = 128, so
        // 0x80 in the top byte; any alpha bits already in rgb are discarded by the mask.
        int aa = (int) Math.round(Math.max(0.0, Math.min(1.0, a)) * 255);
        return (aa << 24) | (rgb & 0xFFFFFF);
    }

    /** Body text size; menu text goes through {@link SmoothFont} at this size. */
    public static final float BODY = 9f;

    /** Current GUI scale as reported by {@link SmoothFont}. */
    static int s() { return SmoothFont.scale(); }

    /** Smooth titles / body text via SmoothFont. {@code y} is the TOP; the font draws from the
     *  baseline, so we pass that. */
    public static void text(class_332 g, String s, float x, float y, int color) {
        // With BODY at 9 the baseline sits 7 px below the given top. Colour is faded through a()
        // before drawing.
        SmoothFont.draw(g, SmoothFont.St.UI, BODY, s, x, y + BODY - 2, a(color), 0f);
    }
    public static void textB(class_332 g, String s, float x, float y, int color) {
        SmoothFont.draw(g, SmoothFont.St.UI_B, BODY, s, x, y + BODY - 2, a(color), 0f);
    }
    /**
     * Width at BODY size with zero tracking, matching what text() draws; wB() does the same for
     * the bold style used by textB().
     */
    public static float w(String s) { return SmoothFont.width(SmoothFont.St.UI, BODY, s, 0f); }
    public static float wB(String s) { return SmoothFont.width(SmoothFont.St.UI_B, BODY, s, 0f); }
    /** Draws {@code s} with the given style and size; {@code y} is passed to SmoothFont unchanged. */
    public static float draw(class_332 g, SmoothFont.St st, float size, String s, float x, float y, int color) {
        return SmoothFont.draw(g, st, size, s, x, y, a(color), 0f);
    }
    /** As draw(), with explicit tracking (px per gap) for the letter-spaced look. */
    public static float drawT(class_332 g, SmoothFont.St st, float size, String s, float x, float y, int color, float track) {
        return SmoothFont.draw(g, st, size, s, x, y, a(color), track);
    }
    /** Ellipsizes {@code s} so it fits {@code maxWidth} px. */
    public static String fit(String s, float maxWidth) { return SmoothFont.fit(SmoothFont.St.UI, BODY, s, maxWidth); }

    // ── Vector primitives: rounded shapes built from solid fills plus anti-aliased corner
    //    textures. A disc/ring texture is baked once per radius at the PHYSICAL pixel grid, with
    //    ~1px analytic coverage for smooth corners. Every rounded rect/border/glass card in the
    //    menus shares these caches.

    private static final Map<Integer, class_2960> DISC = new HashMap<>();
    /**
     * Both caches are keyed by physical radius. Entries are only ever added, in circle(), so each
     * radius is baked once per kind and reused by every rounded shape afterwards.
     */
    private static final Map<Integer, class_2960> RING = new HashMap<>();
    /**
     * Null until logo() loads the texture successfully, and reset to null when loading fails.
     */
    private static class_2960 logo; // baked logo.png texture

    /**
     * Bakes a white texture whose alpha is the shape's coverage, so one texture per radius serves
     * every colour; the tint is applied when the corners are drawn.
     */
    private static class_2960 circle(int r, boolean ring) {
        Map<Integer, class_2960> map = ring ? RING : DISC;
        class_2960 id = map.get(r);
        if (id != null) return id;
        int d = r * 2;
        class_1011 img = new class_1011(d, d, false);
        for (int y = 0; y < d; y++) for (int x = 0; x < d; x++) {
            // Pixel-centre distance from the centre, then a smooth ~1px falloff centred on the
            // arc so the disc's edge is anti-aliased instead of stair-stepped at every corner.
            double dist = Math.hypot(x + 0.5 - r, y + 0.5 - r);
            // Worked case for r = 4: pixel (0,0) has dist 4.95, so cov = -0.45 and alpha 0; pixel
            // (3,3) has dist 0.71 and is fully opaque. Pixels whose centre lies within half a
            // pixel of the arc get partial alpha.
            double cov = clamp01(r - dist + 0.5);       // full inside, 0 outside, linear band at edge
            // A ring subtracts the coverage of a disc one pixel smaller, leaving a band about 1 px
            // wide. E.g. for r = 4, dist 3.5 keeps 1.0, while dist 3.0 keeps 1.0 - 0.5 = 0.5.
            if (ring) cov -= clamp01(r - 1 - dist + 0.5);
            int a = (int) Math.round(Math.max(0.0, Math.min(1.0, cov)) * 255);
            img.method_61941(x, y, (a << 24) | 0x00FFFFFF);
        }
        // The resource name includes the kind and radius, so discs and rings of the same radius
        // get distinct textures.
        id = class_2960.method_60655("supersonic", "ui/" + (ring ? "ring" : "disc") + r);
        class_310.method_1551().method_1531().method_4616(id, new class_1043(img));
        map.put(r, id);
        return id;
    }

    private static double clamp01(double v) { return Math.max(0.0, Math.min(1.0, v)); }

    /** Runs vector drawing in integer PHYSICAL-pixel space (pose scaled by 1/k), so every
     *  call site keeps working in logical GUI pixels while geometry lands on the exact pixel grid. */
    private static void inPx(class_332 g, double x, double y, double w, double h, double r, Px fn) {
        // k is the integer GUI scale; multiplying by it turns GUI pixels into physical pixels.
        int k = s();
        // Snap BOTH edges independently so two adjacent cells always meet — no 1px seam
        // where widths come out fractional at some GUI scales.
        int X = (int) Math.round(x * k), Y = (int) Math.round(y * k);
        // Worked case at k = 3: x 10.2, w 5.3 gives X = 31 and right edge round(46.5) = 47, so W =
        // 16. A neighbour starting at 15.5 also snaps to 47, so the two share that edge exactly.
        int W = (int) Math.round((x + w) * k) - X, H = (int) Math.round((y + h) * k) - Y;
        // Rectangles that collapse to nothing after snapping draw nothing and bake no texture.
        if (W <= 0 || H <= 0) return;
        // The radius is capped at half the shorter side so opposite corners never overlap. E.g. W
        // 16, H 10 and a physical radius of 24 give R = 5.
        int R = (int) Math.min(Math.round(r * k), Math.min(W, H) / 2);
        class_4587 matrices = g.method_51448();
        matrices.method_22903();
        matrices.method_22905(1f / k, 1f / k, 1f);
        fn.run(X, Y, W, H, R);
        // Popping the pose restores the caller's transform, so the 1/k scale never leaks into
        // later drawing.
        matrices.method_22909();
    }

    /**
     * Each blit draws an R×R quarter of the d×d circle texture. The u/v offsets of 0 or R select
     * the quarter that matches the corner being drawn.
     */
    private static void corners(class_332 g, class_2960 t, int X, int Y, int W, int H, int R, int color) {
        int d = R * 2;
        g.method_25293(class_1921::method_62277, t, X, Y, 0, 0, R, R, R, R, d, d, color);                 // TL
        g.method_25293(class_1921::method_62277, t, X + W - R, Y, R, 0, R, R, R, R, d, d, color);         // TR
        g.method_25293(class_1921::method_62277, t, X, Y + H - R, 0, R, R, R, R, R, d, d, color);         // BL
        g.method_25293(class_1921::method_62277, t, X + W - R, Y + H - R, R, R, R, R, R, R, d, d, color); // BR
    }

    public static void rect(class_332 g, double x, double y, double w, double h, double r, int color) {
        int c = a(color); // fade with the screen (no-op when fully opaque)
        // A fully transparent colour returns early, before any texture is baked or fill issued.
        if ((c >>> 24) == 0) return;
        inPx(g, x, y, w, h, r, (X, Y, W, H, R) -> {
            // With no radius, one fill covers the whole rectangle.
            if (R <= 0) { g.method_25294(X, Y, X + W, Y + H, c); return; }
            corners(g, circle(R, false), X, Y, W, H, R, c);
            // The three fills and four corners tile the rectangle without overlap: a full-height
            // middle column plus left and right strips between the corners. Translucent colours
            // such as CARD therefore never blend twice on any pixel.
            g.method_25294(X + R, Y, X + W - R, Y + H, c);
            g.method_25294(X, Y + R, X + R, Y + H - R, c);
            g.method_25294(X + W - R, Y + R, X + W, Y + H - R, c);
        });
    }

    /** Hairline rounded outline (r==0 → plain rect outline). */
    public static void border(class_332 g, double x, double y, double w, double h, double r, int color) {
        int c = a(color);
        if ((c >>> 24) == 0) return;
        inPx(g, x, y, w, h, r, (X, Y, W, H, R) -> {
            if (R <= 0) {
                // The side edges stop one pixel short at each end, so corner pixels are not drawn
                // twice and darkened when the colour is translucent.
                g.method_25294(X, Y, X + W, Y + 1, c); g.method_25294(X, Y + H - 1, X + W, Y + H, c);
                g.method_25294(X, Y + 1, X + 1, Y + H - 1, c); g.method_25294(X + W - 1, Y + 1, X + W, Y + H - 1, c);
                return;
            }
            // Ring corners are about 1 px thick, and the straight edges run only between them, so
            // the outline is continuous without overlap.
            corners(g, circle(R, true), X, Y, W, H, R, c);
            g.method_25294(X + R, Y, X + W - R, Y + 1, c);             // top
            g.method_25294(X + R, Y + H - 1, X + W - R, Y + H, c);     // bottom
            g.method_25294(X, Y + R, X + 1, Y + H - R, c);             // left
            g.method_25294(X + W - 1, Y + R, X + W, Y + H - R, c);     // right
        });
    }

    /** Rounded card: flat translucent fill + hairline; the hover state is slightly brighter. */
    public static void glass(class_332 g, double x, double y, double w, double h, double r, boolean hov) {
        // The fill is drawn before the border so the hairline sits on top of the translucent fill.
        rect(g, x, y, w, h, r, hov ? CARD_H : CARD);
        border(g, x, y, w, h, r, hov ? BD_H : BD);
    }

    /** Crisp 1px horizontal divider at the physical pixel grid. */
    public static void hline(class_332 g, double x0, double x1, double y, int color) {
        color = a(color);
        int k = s();
        g.method_51448().method_22903();
        g.method_51448().method_22905(1f / k, 1f / k, 1f);
        // The line is always exactly one physical pixel tall, so at k = 2 it is half a GUI pixel.
        // Both x ends are snapped independently, like the edges in inPx.
        g.method_25294((int) Math.round(x0 * k), (int) Math.round(y * k), (int) Math.round(x1 * k), (int) Math.round(y * k) + 1, color);
        g.method_51448().method_22909();
    }

    /** Crisp 1px vertical divider at the physical pixel grid. */
    public static void vline(class_332 g, double x, double y0, double y1, int color) {
        color = a(color);
        int k = s();
        g.method_51448().method_22903();
        g.method_51448().method_22905(1f / k, 1f / k, 1f);
        g.method_25294((int) Math.round(x * k), (int) Math.round(y0 * k), (int) Math.round(x * k) + 1, (int) Math.round(y1 * k), color);
        g.method_51448().method_22909();
    }

    /** Pixel-drawn "+" mark with diagonals, crisp at any GUI scale. */
    public static void mark(class_332 g, double cx, double cy, double size, int color) {
        color = a(color);
        int k = s();
        int X = (int) Math.round(cx * k), Y = (int) Math.round(cy * k);
        // The arm length never drops below 2 physical pixels. E.g. k = 2 and size 8 give rad 8.
        int rad = Math.max(2, (int) Math.round(size * k / 2.0));
        // Stroke thickness grows with scale: 1 px at k = 1 to 3, and 2 px at k = 4. Subtracting
        // thick / 2 centres the stroke on X and Y.
        int thick = Math.max(1, k / 2);
        g.method_51448().method_22903();
        g.method_51448().method_22905(1f / k, 1f / k, 1f);
        g.method_25294(X - rad, Y - thick / 2, X + rad + 1, Y - thick / 2 + thick, color);       // horizontal
        g.method_25294(X - thick / 2, Y - rad, X - thick / 2 + thick, Y + rad + 1, color);        // vertical
        // short diagonals
        int d = (int) Math.round(rad * 0.72);
        for (int i = -d; i <= d; i++) {
            g.method_25294(X + i - thick / 2, Y + i - thick / 2, X + i - thick / 2 + thick, Y + i - thick / 2 + thick, color);
            g.method_25294(X + i - thick / 2, Y - i - thick / 2, X + i - thick / 2 + thick, Y - i - thick / 2 + thick, color);
        }
        g.method_51448().method_22909();
    }

    /** The logo texture (assets/.../textures/gui/logo.png, 176x152), decoded once and
     *  blitted whole, aspect-preserved, fitted to {@code h}. */
    private static final int LOGO_W = 176, LOGO_H = 152;
    /**
     * The id is assigned before loading so a successful load leaves it cached. Later calls return
     * it at once.
     */
    static class_2960 logo() {
        if (logo != null) return logo;
        logo = class_2960.method_60655("supersonic", "ui/logo");
        try (InputStream in = Ui.class.getResourceAsStream("/assets/supersonic/textures/gui/logo.png")) {
            class_1043 tex = new class_1043(class_1011.method_4309(in));
            class_310.method_1551().method_1531().method_4616(logo, tex);
            tex.method_4527(true, false); // linear filtering for smooth downscaling
        } catch (Exception e) { logo = null; } // fails soft → caller falls back to the "+" mark
        return logo;
    }

    /** Draws the logo fitted to height {@code h} (width follows the 176:152 aspect), centred at
     *  (cx, cy). Falls back to {@link #mark} if the texture is missing. */
    public static void logo(class_332 g, double cx, double cy, double h) {
        class_2960 id = logo();
        if (id == null) { mark(g, cx, cy, h, TX); return; }
        int k = s();
        // Width follows the source aspect. E.g. h 20 at k = 2 gives H 40 and W = round(40 × 176 /
        // 152) = 46.
        int H = (int) Math.round(h * k), W = (int) Math.round(h * k * LOGO_W / LOGO_H);
        // Subtracting half the size centres the image on (cx, cy) in physical pixels.
        int X = (int) Math.round(cx * k - W / 2.0), Y = (int) Math.round(cy * k - H / 2.0);
        class_4587 matrices = g.method_51448();
        matrices.method_22903();
        matrices.method_22905(1f / k, 1f / k, 1f);
        // White tint faded with the screen; the whole texture is mapped onto W×H so the aspect holds.
        g.method_25293(class_1921::method_62277, id, X, Y, 0, 0, W, H, LOGO_W, LOGO_H, LOGO_W, LOGO_H, a(0xFFFFFFFF));
        matrices.method_22909();
    }

    /** ONE shared radial-falloff texture (solid at centre, eased to transparent at the edge),
     *  drawn as a plain textured blit so ambient glows are cheap and smooth. */
    private static class_2960 fog;
    /**
     * Baked once into a 128×128 texture and cached in fog; glow() stretches this single image to
     * any size.
     */
    static class_2960 fog() {
        if (fog != null) return fog;
        final int n = 128;
        class_1011 img = new class_1011(n, n, false);
        for (int y = 0; y < n; y++) for (int x = 0; x < n; x++) {
            // d is normalised distance: 0 at the centre and 1 at the inscribed circle. Corner
            // pixels beyond it get v = 0, so they are fully transparent.
            double d = Math.hypot(x + 0.5 - n / 2.0, y + 0.5 - n / 2.0) / (n / 2.0);
            double v = Math.max(0, 1 - d); v = v * v * (3 - 2 * v); // smoothstep → no visible banding
            // The smoothstepped value is squared for alpha. E.g. at d = 0.5, v stays 0.5 and alpha
            // is round(0.25 × 255) = 64.
            img.method_61941(x, y, ((int) Math.round(v * v * 255) << 24) | 0x00FFFFFF);
        }
        fog = class_2960.method_60655("supersonic", "ui/fog");
        class_1043 tex = new class_1043(img);
        class_310.method_1551().method_1531().method_4616(fog, tex);
        tex.method_4527(true, false);
        return fog;
    }

    /** Soft oval glow of {@code col}, centred (cx,cy) with radii rx×ry — a stretched {@link #fog}
     *  blit (one textured quad, no banding). */
    public static void glow(class_332 g, double cx, double cy, double rx, double ry, int col) {
        int color = a(col);
        if ((color >>> 24) == 0) return;
        // Unlike the other shapes this works in whole GUI pixels with no physical-pixel scaling.
        // The whole 128×128 texture is stretched onto the 2rx × 2ry box.
        int x = (int) Math.round(cx - rx), y = (int) Math.round(cy - ry);
        int w = (int) Math.round(rx * 2), h = (int) Math.round(ry * 2);
        g.method_25293(class_1921::method_62277, fog(), x, y, 0, 0, w, h, 128, 128, 128, 128, color);
    }

    // ── 3D-shaded glossy swatch: one anti-aliased, diagonally-lit sphere, baked once per
    //    (two-tone, size) and blitted crisp. The top-left gloss + lower-right shade + rim make the
    //    dots read as little 3D balls.
    private static final Map<Long, class_2960> SWATCH = new HashMap<>();

    /** Draws a shaded sphere (physical-pixel SDF, soft anti-aliased rim), centred (cx,cy),
     *  diameter {@code d}, fading with the screen. Colours shade a 45° diagonal (topLeft→bottomRight)
     *  — pass a colour and a darker shade for a depth gradient, or two equal colours for an
     *  even-shaded sphere. */
    public static void swatch(class_332 g, double cx, double cy, double d, int ca, int cb, double alpha) {
        int k = s();
        // Swatches smaller than 4 physical pixels are enlarged to 4 so the sphere shading stays
        // visible.
        int D = Math.max(4, (int) Math.round(d * k));
        // ca's RGB occupies bits 36 to 59, cb's bits 12 to 35 and D the low bits. Alpha bits of
        // the colours are masked off, so colours differing only in alpha share one texture.
        long key = ((long) (ca & 0xFFFFFF) << 36) ^ ((long) (cb & 0xFFFFFF) << 12) ^ D;
        class_2960 id = SWATCH.get(key);
        if (id == null) {
            class_1011 img = new class_1011(D, D, false);
            double r = D / 2.0;
            for (int y = 0; y < D; y++) for (int x = 0; x < D; x++) {
                double px = x + 0.5 - r, py = y + 0.5 - r, dist = Math.hypot(px, py);
                // Unlike circle() there is no half-pixel offset, so the partial band lies just
                // inside radius r. Pixels outside it are written fully transparent.
                double cov = clamp01(r - dist); // 1px coverage band at the rim (anti-aliased)
                if (cov <= 0) { img.method_61941(x, y, 0); continue; }
                // Base: diagonal shade from the top-left colour to the bottom-right one.
                double t = clamp01((px + py) / (2.0 * r) * 0.5 + 0.5);
                int rgb = mixRgb(ca, cb, t);
                double rr = (rgb >> 16) & 0xFF, gg = (rgb >> 8) & 0xFF, bb = rgb & 0xFF;
                // Top-left gloss (soft specular) + bottom-right depth shade → 3D read.
                double hl = Math.max(0, 1 - Math.hypot(px + r * 0.32, py + r * 0.42) / (r * 0.75));
                hl = hl * hl * 0.38;
                // Darkening grows from 0 at the top edge to 16% at the bottom edge.
                double sh = clamp01(py / r * 0.5 + 0.5) * 0.16;
                rr = rr * (1 - sh) + (255 - rr) * hl;
                gg = gg * (1 - sh) + (255 - gg) * hl;
                bb = bb * (1 - sh) + (255 - bb) * hl;
                // Soft bright rim just inside the silhouette → crisp separation on any backdrop.
                double rim = clamp01(1 - Math.abs(dist - (r - 1.2)) / 1.1) * 0.18;
                rr += (255 - rr) * rim; gg += (255 - gg) * rim; bb += (255 - bb) * rim;
                int a = (int) Math.round(cov * 255);
                img.method_61941(x, y, (a << 24) | ((int) rr << 16) | ((int) gg << 8) | (int) bb);
            }
            // SWATCH.size() only grows, so each new entry gets a distinct resource name.
            id = class_2960.method_60655("supersonic", "ui/swatch" + SWATCH.size());
            class_1043 tex = new class_1043(img);
            class_310.method_1551().method_1531().method_4616(id, tex);
            tex.method_4527(true, false); // bilinear at 1:1
            SWATCH.put(key, id);
        }
        int X = (int) Math.round(cx * k - D / 2.0), Y = (int) Math.round(cy * k - D / 2.0);
        // The tint is white, so only opacity changes at draw time. The per-call alpha and the
        // screen fade multiply, and withA clamps the product to 0..1.
        int col = withA(0xFFFFFF, alpha * Math.max(0f, Ui.alpha)); // colour baked in, just alpha
        class_4587 matrices = g.method_51448();
        matrices.method_22903();
        matrices.method_22905(1f / k, 1f / k, 1f);
        g.method_25293(class_1921::method_62277, id, X, Y, 0, 0, D, D, D, D, D, D, col);
        matrices.method_22909();
    }

    /** Hairline circle outline of diameter {@code d}, centred at (cx, cy). */
    public static void ring(class_332 g, double cx, double cy, double d, int col) {
        rectRing(g, cx - d / 2, cy - d / 2, d, col);
    }

    private static void rectRing(class_332 g, double x, double y, double d, int col) {
        // The radius is half the side, and inPx caps it at min(W,H)/2, so the outline is four ring
        // quarters meeting as a full circle.
        border(g, x, y, d, d, d / 2, col);
    }

    /** Linear blend between two 0xRRGGBB colours at {@code t} in 0..1 (alpha ignored). */
    private static int mixRgb(int c0, int c1, double t) {
        // Each channel is interpolated and rounded separately. E.g. 0 to 255 at t 0.5 gives
        // round(127.5) = 128.
        int r = (int) Math.round(((c0 >> 16) & 0xFF) + (((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF)) * t);
        int g = (int) Math.round(((c0 >> 8) & 0xFF) + (((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF)) * t);
        int b = (int) Math.round((c0 & 0xFF) + ((c1 & 0xFF) - (c0 & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }

    // ── small helpers

    /** Russian (and Slavic-generally) plural pick: 1 файл / 2 файла / 5 файлов. */
    public static String plural(int n, String one, String few, String many) {
        // Worked cases: 21 has mod10 1, so one; 112 has mod100 12, so it takes the teen branch and
        // returns many; -3 is handled through abs, so few.
        int mod100 = Math.abs(n) % 100, mod10 = mod100 % 10;
        if (mod100 > 10 && mod100 < 20) return many;
        if (mod10 == 1) return one;
        if (mod10 >= 2 && mod10 <= 4) return few;
        return many;
    }

    public static boolean in(double mx, double my, double x, double y, double w, double h) {
        // Left and top edges are inclusive and right and bottom exclusive, so a point on a shared
        // edge falls inside only one of two adjacent boxes.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Cubic ease-out for open/close reveals; with Cfg.menuAnim off, the end state at once. */
    public static double ease(double p) {
        if (!Cfg.get().menuAnim) return 1;
        // Input is clamped first, so progress outside 0..1 still gives 0 or 1. E.g. p 0.5 returns
        // 1 - 0.125 = 0.875.
        p = Math.max(0, Math.min(1, p));
        return 1 - Math.pow(1 - p, 3);
    }

    /**
     * Receives the rectangle already snapped to physical pixels by inPx, with the radius already
     * capped.
     */
    private interface Px { void run(int x, int y, int w, int h, int r); }
}
