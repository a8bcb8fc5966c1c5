/*
 * Draws a springy glowing frame around the targeted block's shape bounds. The box is kept in
 * static arrays that persist between frames. Each render reads the current target box into T and
 * pulls the displayed box P toward it with a damped spring, using velocity V. It also eases alpha
 * in or out and decays the pop flash, then emits an optional tinted fill and the twelve edges as
 * camera-facing beams. Indices 0 to 2 hold the low bound on each axis and 3 to 5 the high bound.
 */
package com.supersonic.client.fx;

import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Vector3f;

/**
 * Обводка наведённого блока «пружинистой» рамкой из светящихся рёбер (аддитивный блум),
 * с плавным проявлением и «вспыхом» при появлении нового блока. Стили — свечение,
 * контур и заливка.
 */
public final class Outline {
    private Outline() {}

    public static final String[] STYLES = {"Свечение", "Контур", "Заливка"};
    private static final int FULL = 0xF000F0;

    private static final double[] P = new double[6], V = new double[6], T = new double[6];
    private static boolean has;
    /**
     * alpha is overall visibility from 0 to 1; pop is a flash that is set to 1 when a new frame
     * appears and then decays.
     */
    private static float alpha, pop;
    private static long last;

    public static boolean active() { return Cfg.get().blockOutline; }

    public static void render(class_4184 cam, class_4597 vcp) {
        Cfg c = Cfg.get();
        class_310 mc = class_310.method_1551();
        long now = System.nanoTime();
        // The delta is capped at 0.05 s and measured before the early return, so re-enabling the
        // outline does not produce one huge step.
        float dt = last == 0 ? 0 : Math.min(0.05f, (now - last) / 1e9f);
        last = now;
        if (!c.blockOutline || mc.field_1687 == null || mc.field_1724 == null) {
            has = false;
            alpha = 0;
            return;
        }
        class_238 target = null;
        if (mc.field_1765 instanceof class_3965 bh
                && mc.field_1765.method_17783() == class_239.class_240.field_1332
                && !mc.field_1690.field_1842) {
            class_2680 state = mc.field_1687.method_8320(bh.method_17777());
            if (!state.method_26215() && mc.field_1687.method_8621().method_11952(bh.method_17777())) {
                class_265 shape = state.method_26172(mc.field_1687, bh.method_17777(),
                        class_3726.method_16195(cam.method_19331()));
                if (!shape.method_1110()) target = shape.method_1107().method_996(bh.method_17777());
            }
        }
        if (target != null) {
            T[0] = target.field_1323; T[1] = target.field_1322; T[2] = target.field_1321;
            T[3] = target.field_1320; T[4] = target.field_1325; T[5] = target.field_1324;
            // A fresh frame starts at 60% of the target size around its centre; for a full block
            // from 0 to 1, that is 0.2 to 0.8. The spring then pushes it outward.
            if (!has || alpha < 0.05f) {
                for (int i = 0; i < 3; i++) {
                    double mid = (T[i] + T[i + 3]) / 2;
                    P[i] = mid - (T[i + 3] - T[i]) * 0.3;
                    P[i + 3] = mid + (T[i + 3] - T[i]) * 0.3;
                    V[i + 3] = V[i] = 0;
                }
                pop = 1; // вход нового блока — вспых
            }
            has = true;
        }
        // проявление и пружина — всегда (угасает и уезжая)
        alpha += ((target != null ? 1 : 0) - alpha) * (1f - (float) Math.exp(-dt * (target != null ? 18 : 9)));
        // pop halves roughly every 0.12 s.
        pop *= (float) Math.exp(-dt * 6.0f);
        if (!has || alpha < 0.01f) {
            if (alpha < 0.01f) has = false;
            return;
        }
        // The damping is 0.62 of the critical value (2√520 ≈ 45.6, giving about 28.3), so the
        // frame overshoots and settles with a bounce.
        float k = 520, damp = 2f * (float) Math.sqrt(k) * 0.62f;
        // Substeps of at most 4 ms keep the stiff spring stable; the 0.05 s cap means at most 13
        // steps. Velocity is updated before position (semi-implicit Euler).
        int steps = Math.max(1, (int) Math.ceil(dt / 0.004f));
        float step = dt / steps;
        for (int s = 0; s < steps; s++) for (int i = 0; i < 6; i++) {
            double a = (T[i] - P[i]) * k - V[i] * damp;
            V[i] += a * step;
            P[i] += V[i] * step;
        }
        class_243 cp = cam.method_19326();
        double e = 0.0025; // зазор — рамка стоит за гранью блока и не мерцает вглубь
        float x0 = (float) (P[0] - e - cp.field_1352), y0 = (float) (P[1] - e - cp.field_1351);
        float z0 = (float) (P[2] - e - cp.field_1350);
        float x1 = (float) (P[3] + e - cp.field_1352), y1 = (float) (P[4] + e - cp.field_1351);
        float z1 = (float) (P[5] + e - cp.field_1350);
        float t = (float) (System.nanoTime() / 1e9);
        float br = c.outlineBright / 100f * alpha;
        // Breathing pulse between 0.85 and 1.0 with a period of about 2.6 s.
        float breathe = 0.85f + 0.15f * (float) Math.sin(t * 2.4f); // ленивое дыхание

        int A = Fx.themeA(), B = Fx.themeB();
        boolean flat = c.outlineStyle == 1;

        // заливка (лёгкий оттенок внутри) — отдельным проходом, под стержнями
        float fill = c.outlineStyle == 2 ? 0.16f : (c.outlineStyle == 0 ? 0.045f : 0f);
        fill = fill * br * breathe + pop * 0.12f * br;
        if (fill > 0.002f) {
            class_4588 vc = vcp.getBuffer(FxTextures.glow(FxTextures.WHITE));
            int cb = Weather.scale(A, fill), ct = Weather.scale(B, fill);
            // The bottom face uses colour A and the top face colour B; the four sides blend from A
            // at the bottom to B at the top.
            face(vc, x0, y0, z0, x1, y0, z1, cb, cb, 0, -1, 0);
            face(vc, x0, y1, z0, x1, y1, z1, ct, ct, 0, 1, 0);
            side(vc, x0, y0, z0, x1, y1, z0, cb, ct);
            side(vc, x0, y0, z1, x1, y1, z1, cb, ct);
            side(vc, x0, y0, z0, x0, y1, z1, cb, ct);
            side(vc, x1, y0, z0, x1, y1, z1, cb, ct);
        }

        // стержни — аддитивный блум: широкое свечение + тугое ядро
        float dist = (float) Math.sqrt(((x0 + x1) / 2) * ((x0 + x1) / 2) + ((y0 + y1) / 2) * ((y0 + y1) / 2)
                + ((z0 + z1) / 2) * ((z0 + z1) / 2));
        // Thickness grows with distance to the box centre, so edges keep about the same on-screen
        // width. At 10 m, px is 0.045; distances under 0.6 are clamped.
        float px = Math.max(0.6f, dist) * 0.0045f; // толщина в пикселях → в метрах
        class_4588 vc = vcp.getBuffer(FxTextures.glow(FxTextures.BEAM));
        // Two passes: a wide, dim glow (5.5 px at 34% brightness, omitted in style 1) and a narrow
        // core over it.
        if (!flat) edges(vc, x0, y0, z0, x1, y1, z1, px * 5.5f, br * 0.34f * breathe, A, B);
        edges(vc, x0, y0, z0, x1, y1, z1, px * (flat ? 1.4f : 1.2f), br * (flat ? 1.0f : 0.95f), A, B);
    }

    private static void edges(class_4588 vc, float x0, float y0, float z0, float x1, float y1, float z1,
                              float w, float br, int A, int B) {
        float[] xs = {x0, x1}, zs = {z0, z1};
        // 4 вертикали — цвет сверху, цвет снизу (градиент по высоте)
        for (float x : xs) for (float z : zs) beam(vc, x, y0, z, x, y1, z, w, br, A, B);
        // 8 горизонталей, по четыре на высоту
        for (int i = 0; i < 2; i++) {
            float y = i == 0 ? y0 : y1;
            int col = i == 0 ? A : B;
            beam(vc, x0, y, z0, x1, y, z0, w, br, col, col);
            beam(vc, x0, y, z1, x1, y, z1, w, br, col, col);
            beam(vc, x0, y, z0, x0, y, z1, w, br, col, col);
            beam(vc, x1, y, z0, x1, y, z1, w, br, col, col);
        }
    }

    /**
     * Widens the segment a to b into a quad facing the camera. Because positions are
     * camera-relative, the segment's midpoint doubles as the view direction. Both ends are pushed
     * out by half the width so the edges overlap at the corners. side is scaled to w on each side
     * of the line, so the full width is 2w.
     */
    private static void beam(class_4588 vc, float ax, float ay, float az, float bx, float by, float bz,
                             float w, float br, int ca, int cb) {
        Vector3f d = new Vector3f(bx - ax, by - ay, bz - az);
        float len = d.length();
        if (len < 1e-4f) return;
        d.div(len);
        ax -= d.x * w * 0.5f; ay -= d.y * w * 0.5f; az -= d.z * w * 0.5f; // концы чуть за углы
        bx += d.x * w * 0.5f; by += d.y * w * 0.5f; bz += d.z * w * 0.5f;
        Vector3f view = new Vector3f((ax + bx) / 2, (ay + by) / 2, (az + bz) / 2);
        Vector3f side = d.cross(view, new Vector3f());
        // A segment seen exactly end-on has no usable side direction and is skipped.
        if (side.lengthSquared() < 1e-8f) return;
        side.normalize(w);
        int c1 = Weather.scale(ca, br), c2 = Weather.scale(cb, br);
        // u runs along the beam and v across it; colours go from ca at end a to cb at end b.
        quad(vc, new float[]{ax - side.x, ay - side.y, az - side.z, bx - side.x, by - side.y, bz - side.z,
                        bx + side.x, by + side.y, bz + side.z, ax + side.x, ay + side.y, az + side.z},
                new int[]{c1, c2, c2, c1},
                new float[]{0, 1, 1, 1, 1, 0, 0, 0});
    }

    /**
     * Emits the four corners twice in opposite windings, eight vertices in all.
     */
    private static void quad(class_4588 vc, float[] p, int[] c, float[] uv) {
        for (int i = 0; i < 4; i++) put(vc, p, c, uv, i);
        for (int i = 3; i >= 0; i--) put(vc, p, c, uv, i); // обратный порядок обхода — заливка видна с любой стороны
    }

    /**
     * Positions are read three floats per corner and UVs two per corner.
     */
    private static void put(class_4588 vc, float[] p, int[] c, float[] uv, int i) {
        vc.method_22912(p[i * 3], p[i * 3 + 1], p[i * 3 + 2]).method_39415(c[i])
                .method_22913(uv[i * 2], uv[i * 2 + 1]).method_22922(class_4608.field_21444)
                .method_60803(FULL).method_22914(0, 1, 0);
    }

    /**
     * Every fill vertex samples the texture centre, so the fill gets a uniform tint.
     */
    private static final float[] MID = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};
    private static void face(class_4588 vc, float x0, float y, float z0, float x1, float y1, float z1,
                             int c1, int c2, float nx, float ny, float nz) {
        quad(vc, new float[]{x0, y, z0, x1, y, z0, x1, y, z1, x0, y, z1},
                new int[]{c1, c1, c2, c2}, MID);
    }

    private static void side(class_4588 vc, float x0, float y0, float z0, float x1, float y1, float z1,
                             int cb, int ct) {
        quad(vc, new float[]{x0, y0, z0, x1, y0, z1, x1, y1, z1, x0, y1, z0},
                new int[]{cb, cb, ct, ct}, MID);
    }
}
