/*
 * Draws glowing comets that circle recently hit targets, with up to six targets tracked at a time
 * in a static list. hit registers a target or refreshes an existing one. render advances every
 * entry's age by a capped frame delta and drops entries that expire or leave the current world,
 * then calls draw. draw turns one entry into parametric Curve paths for its style and lets comet
 * lay a tapered ribbon back along each path. It also collects each comet's nose so halo and core
 * sprites can be stacked over all ribbons afterwards.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Светящиеся кометы, кружащие вокруг задетой сущности. Четыре стиля (кольца, кометы,
 * нимб, спираль); у каждой кометы затухающий хвост-лента, сужающийся к концу, и носик
 * с мягким гало и белым аддитивным ядром.
 */
public final class Orbit {
    private Orbit() {}

    public static final String[] STYLES = {"Кольца", "Кометы", "Нимб", "Спираль"};

    /**
     * Per-target state; last, width and height keep their final values once the target stops
     * updating, so the comets can finish their fade in place.
     */
    private static final class Hit {
        class_1297 entity;
        class_243 last;
        float age, life;
        float width, height;
        int style;
        float seed;
    }

    private static final List<Hit> LIST = new ArrayList<>();
    private static long lastNs;
    /**
     * Counter that only increases; its value modulo 7 gives each new entry one of seven phase
     * offsets.
     */
    private static int seedN;

    public static void clear() { LIST.clear(); }

    /**
     * Re-hitting a tracked target restarts its timer instead of adding a second entry; when
     * orbitWhen is 1, only critical hits count.
     */
    public static void hit(class_1297 target, boolean crit) {
        Cfg c = Cfg.get();
        if (!c.orbit || target == null) return;
        if (c.orbitWhen == 1 && !crit) return;
        for (Hit o : LIST) {
            if (o.entity == target) {
                // Clamping age to at most 0.1 s, rather than resetting it to 0, keeps a refreshed
                // orbit near full size: grow at 0.1 s is about 0.91, so it does not shrink and pop
                // again.
                o.age = Math.min(o.age, 0.1f);
                // Lifetime is orbitTime in tenths of a second, so 15 gives 1.5 s.
                o.life = c.orbitTime / 10f;
                o.style = c.orbitStyle;
                return;
            }
        }
        Hit o = new Hit();
        o.entity = target;
        o.last = target.method_19538();
        o.life = c.orbitTime / 10f;
        o.style = c.orbitStyle;
        // Example: with seedN at 9, the seed is (9 % 7) * 1.37 = 2.74, which is added to the
        // animation clock so orbits started together do not move in lockstep.
        o.seed = (seedN++ % 7) * 1.37f;
        // When the list is full, the oldest entry (index 0) is dropped so at most six orbits are
        // drawn.
        if (LIST.size() >= 6) LIST.remove(0);
        LIST.add(o);
    }

    public static void render(class_4184 cam, float tickDelta, class_4597 vcp) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) { LIST.clear(); return; }
        long now = System.nanoTime();
        // The delta is capped at 0.05 s so a long frame cannot jump the animation. lastNs is
        // updated even when the list is empty, which keeps the first frame after a quiet spell
        // from seeing a huge gap.
        float dt = lastNs == 0 ? 0 : (float) Math.min(0.05, (now - lastNs) / 1_000_000_000.0);
        lastNs = now;
        if (mc.method_1493()) dt = 0; // пауза — огоньки замирают
        if (LIST.isEmpty()) return;
        FxTextures.ensure();

        Cfg c = Cfg.get();
        class_243 cp = cam.method_19326();
        Quaternionf q = cam.method_23767();
        Iterator<Hit> it = LIST.iterator();
        while (it.hasNext()) {
            Hit o = it.next();
            o.age += dt;
            // Removal goes through the iterator because entries are deleted during the walk.
            if (o.age >= o.life || o.entity.method_37908() != mc.field_1687) { it.remove(); continue; }
            if (!o.entity.method_31481()) {
                o.last = o.entity.method_30950(tickDelta);
                o.width = o.entity.method_17681();
                o.height = o.entity.method_17682();
            }
            draw(vcp, c, o, cp, q);
        }
    }

    // ===== отрисовка =====

    private static void draw(class_4597 vcp, Cfg c, Hit o, class_243 cp, Quaternionf q) {
        // k is life progress from 0 to 1. grow is a cubic ease-out that reaches 1 after 0.18 s.
        // env fades linearly over the last 40% of life; for example, k = 0.8 gives 0.2 / 0.4 =
        // 0.5.
        float k = o.age / o.life;
        float grow = 1f - (float) Math.pow(1f - Math.min(1f, o.age / 0.18f), 3);
        float env = Math.max(0f, grow * (k > 0.6f ? (1f - k) / 0.4f : 1f));
        if (env <= 0.01f) return;
        float bright = c.hitBright / 100f;

        double sz = c.orbitSize / 100.0;
        // Example: width 0.6, orbitSize 100 and full grow give max(0.5, 0.54) * 1 * 1 = 0.54. The
        // orbit also swells from 85% to 100% while it grows in.
        double r = Math.max(0.5, o.width * 0.9) * sz * (0.85 + 0.15 * grow); // радиус орбиты
        double h = Math.max(0.5, o.height);
        // Positions are taken relative to cp, so every curve point is camera-relative; comet
        // relies on this when it uses a point as the view direction.
        double cx = o.last.field_1352 - cp.field_1352;
        double cy = o.last.field_1351 + h * 0.5 - cp.field_1351;
        double cz = o.last.field_1350 - cp.field_1350;
        // Example: h = 1.8 with r = 0.54 gives 0.756 / 0.54 = 1.4, so the ring is 40% taller than
        // it is wide. It never drops below 1.
        double ky = Math.max(1.0, h * 0.42 / r);   // вытягивание орбиты по вертикали для высоких сущностей
        double t = o.age + o.seed;

        class_4588 beam = vcp.getBuffer(FxTextures.glow(FxTextures.BEAM));
        List<double[]> heads = new ArrayList<>(); // позиция, цвет, яркость — для ядра/гало
        // Scratch buffer shared by every comet call in this frame; comet copies out of it before
        // reusing it.
        double[] tmp = new double[3];

        switch (o.style) {
            case 1 -> { // Кометы — несколько витых огоньков, каждый со своей геометрией/скоростью
                for (int i = 0; i < 8; i++) {
                    // Fractional parts of i times constants give each of the eight comets a
                    // different tilt (0.5 to 1.6 rad), radius (95% to 125% of r) and speed (7 to
                    // 10). Even and odd comets turn in opposite directions.
                    double tilt = 0.5 + ((i * 0.618) % 1.0) * 1.1;
                    double az = i * 2.399 + t * 0.5;
                    double rr = r * (0.95 + ((i * 0.37) % 1.0) * 0.3);
                    double w = (i % 2 == 0 ? 1 : -1) * (7.0 + ((i * 0.29) % 1.0) * 3.0);
                    Curve cv = ring(cx, cy, cz, rr, ky, tilt, az);
                    double head = t * w + i;
                    // The tail arc takes the sign of w, so the tail always trails behind the
                    // direction of travel.
                    comet(beam, cv, head, Math.signum(w) * 1.3, 0.045 * sz, env * bright,
                            i / 8.0, heads, tmp, cp);
                }
            }
            case 2 -> { // Нимб — неоновый ореол над головой и нижняя орбита вокруг ног
                double top = cy + h * 0.5 + 0.18;
                double bot = cy - h * 0.5 + 0.06;
                // The two passes offset the head by π, putting a pair of opposite comets on the
                // ring above the head and another pair on the ring near the feet. The two rings
                // turn in opposite directions.
                for (int i = 0; i < 2; i++) {
                    Curve up = flat(cx, top, cz, r * 0.62);
                    Curve dn = flat(cx, bot, cz, r * 1.15);
                    comet(beam, up, t * 6.0 + i * Math.PI, 2.6, 0.05 * sz, env * bright,
                            i * 0.5, heads, tmp, cp);
                    comet(beam, dn, -t * 4.5 + i * Math.PI, -2.6, 0.065 * sz, env * bright,
                            0.25 + i * 0.5, heads, tmp, cp);
                }
            }
            case 3 -> { // Спираль — две нити, взбирающиеся от ног до головы, плотно обвиваясь
                double turns = 2.2;
                for (int i = 0; i < 2; i++) {
                    int strand = i;
                    double ph = strand * Math.PI;
                    Curve cv = (a, out) -> { // a — угол вдоль спирали, 0..2πturns
                        // s runs from 0 to 1 over the full angle range, lifting the strand from
                        // the bottom of the target to 10% above its top.
                        double s = a / (turns * Math.PI * 2.0);
                        out[0] = cx + Math.cos(a + ph + t * 2.0) * r;
                        out[1] = cy - h * 0.5 + s * h * 1.1;
                        out[2] = cz + Math.sin(a + ph + t * 2.0) * r;
                    };
                    // head sweeps up to 1.15 times the curve's angle range, so the nose runs past
                    // the top. Points beyond max are skipped, which lets the strand leave before
                    // it wraps back to the bottom. The cycle lasts 1.15 / 0.9 ≈ 1.28 s.
                    double head = ((t * 0.9) + strand * 0.5) % (1.15) * turns * Math.PI * 2.0;
                    // Passing 0 and the full angle as bounds clips the ribbon to the spiral's two
                    // ends.
                    comet(beam, cv, head, 3.4, 0.055 * sz, env * bright, strand * 0.5, heads, tmp, cp, 0, turns * Math.PI * 2.0);
                }
            }
            default -> { // Кольца — колечки обвивают сущность
                for (int i = 0; i < 3; i++) {
                    // Three rings with the same tilt are spread by 2.094 rad of azimuth and turn
                    // slowly together; their radii step up by 8% each.
                    Curve cv = ring(cx, cy, cz, r * (1.0 + i * 0.08), ky,
                            0.95, i * 2.094 + t * 0.9);
                    double w = (i == 1 ? -1 : 1) * 8.5; // две нити — в одну сторону, одна встречная для «перехлёста»
                    comet(beam, cv, t * w + i * 2, Math.signum(w) * 4.2, 0.06 * sz,
                            env * bright, i / 3.0, heads, tmp, cp);
                }
            }
        }

        // ядро и гало каждого носика — белое аддитивное «горячее» ядро поверх цветного свечения
        Vector3f right = new Vector3f(1, 0, 0).rotate(q);
        // right and upv are unit screen axes taken from the camera rotation, so the halo and core
        // quads always face the viewer.
        Vector3f upv = new Vector3f(0, 1, 0).rotate(q);
        class_4588 halo = vcp.getBuffer(FxTextures.glow(FxTextures.HALO));
        // Each heads entry holds position (0 to 2), a theme colour (3) and brightness (4).
        for (double[] p : heads) {
            float s = (float) (0.32 * sz);
            Weather.quad(halo, (float) p[0], (float) p[1], (float) p[2],
                    right.x * s, right.y * s, right.z * s, upv.x * s, upv.y * s, upv.z * s,
                    Weather.boost((int) p[3], (float) p[4] * 0.55f), 0xF000F0, 0, 1, 0);
        }
        // The core goes in after all halos and is mixed 55% toward white, giving a small hot
        // centre over the coloured glow.
        class_4588 core = vcp.getBuffer(FxTextures.glow(FxTextures.CORE));
        for (double[] p : heads) {
            float s = (float) (0.07 * sz);
            Weather.quad(core, (float) p[0], (float) p[1], (float) p[2],
                    right.x * s, right.y * s, right.z * s, upv.x * s, upv.y * s, upv.z * s,
                    Weather.boost(Fx.mix((int) p[3], 0xFFFFFF, 0.55), (float) p[4]), 0xF000F0, 0, 1, 0);
        }
    }

    private interface Curve { void at(double a, double[] out); }

    /**
     * n is the ring's normal from tilt and az. u is horizontal and perpendicular to n, and v = n ×
     * u. The circle is traced in the u–v plane, with only its vertical part scaled by ky.
     */
    private static Curve ring(double cx, double cy, double cz, double r, double ky, double tilt, double az) {
        double nx = Math.sin(tilt) * Math.cos(az);
        double ny = Math.cos(tilt);
        double nz = Math.sin(tilt) * Math.sin(az);
        double ux = -Math.sin(az), uy = 0, uz = Math.cos(az);
        double vx = ny * uz - nz * uy, vy = nz * ux - nx * uz, vz = nx * uy - ny * ux;
        return (a, out) -> {
            double ca = Math.cos(a), sa = Math.sin(a);
            out[0] = cx + (ux * ca + vx * sa) * r;
            out[1] = cy + (uy * ca + vy * sa) * r * ky;
            out[2] = cz + (uz * ca + vz * sa) * r;
        };
    }

    private static Curve flat(double cx, double y, double cz, double r) {
        return (a, out) -> {
            out[0] = cx + Math.cos(a) * r;
            out[1] = y;
            out[2] = cz + Math.sin(a) * r;
        };
    }

    private static void comet(class_4588 vc, Curve cv, double head, double arc, double width,
                              float br, double hue, List<double[]> heads, double[] p0, class_243 cp) {
        comet(vc, cv, head, arc, width, br, hue, heads, p0, cp, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * Samples 29 points from head backward by arc. Each sample is widened sideways into a ribbon,
     * and neighbouring samples are joined into quads. Points outside [min, max] or with no usable
     * side vector break the ribbon instead of bridging the gap.
     */
    private static void comet(class_4588 vc, Curve cv, double head, double arc, double width,
                              float br, double hue, List<double[]> heads, double[] p0, class_243 cp,
                              double min, double max) {
        final int n = 28;
        double[] prev = null;
        float pw = 0;
        int pc = 0;
        for (int i = 0; i <= n; i++) {
            double f = i / (double) n;           // 0 — носик, 1 — хвост
            double a = head - arc * f;
            if (a < min || a > max) { prev = null; continue; } // вне допустимого диапазона — разрыв ленты
            cv.at(a, p0);
            // The copy is required because the next cv.at call overwrites p0 to find the tangent.
            double[] p = {p0[0], p0[1], p0[2]};
            cv.at(a - arc * 0.01, p0);
            // The tangent is a finite difference to a point 1% of the arc further back along the
            // curve.
            double tx = p[0] - p0[0], ty = p[1] - p0[1], tz = p[2] - p0[2];
            // сторона = касательная × направление от камеры к точке
            double vx = p[0], vy = p[1], vz = p[2];
            double sx = ty * vz - tz * vy, sy = tz * vx - tx * vz, sz = tx * vy - ty * vx;
            double sl = Math.sqrt(sx * sx + sy * sy + sz * sz);
            if (sl < 1e-6) { prev = null; continue; } // вырождение — разрыв ленты
            // Example: at f = 0.5, fall = 0.5^1.6 ≈ 0.33 and the width is 67.5% of full; at the
            // tail end (f = 1), brightness reaches 0 and width 35%. Hue drifts by 0.6 along the
            // tail.
            double fall = Math.pow(1 - f, 1.6);
            float w = (float) (width * (0.35 + 0.65 * (1 - f))); // лента сужается к хвосту
            int col = Weather.boost(Fx.theme((hue + f * 0.6) % 1.0), (float) (br * fall * 1.15));
            double[] cur = {p[0], p[1], p[2], sx / sl, sy / sl, sz / sl};
            // Only the nose sample, i = 0, is recorded for the halo and core pass.
            if (i == 0) heads.add(new double[]{p[0], p[1], p[2], Fx.theme(hue % 1.0), br});
            if (prev != null) {
                // Each quad's four corners run from the previous sample's edges to the current
                // one's, with u giving the position along the ribbon and v the position across it.
                vertex(vc, prev, -pw, pc, 0, 0);
                vertex(vc, prev, pw, pc, 0, 1);
                vertex(vc, cur, w, col, 1, 1);
                vertex(vc, cur, -w, col, 1, 0);
            }
            prev = cur;
            pw = w;
            pc = col;
        }
    }

    /**
     * Places one vertex offset sideways along the unit side vector stored in p[3..5], by off.
     */
    private static void vertex(class_4588 vc, double[] p, float off, int col, float u, float v) {
        vc.method_22912((float) (p[0] + p[3] * off), (float) (p[1] + p[4] * off), (float) (p[2] + p[5] * off))
                .method_39415(col).method_22913(u, v).method_22922(class_4608.field_21444)
                .method_60803(0xF000F0).method_22914(0, 1, 0);
    }
}
