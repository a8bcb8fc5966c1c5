/*
 * Keeps four static pools of short-lived hit particles: sparks, flashes, rings and rays. hit() and
 * crit() fill the pools from a melee strike, and render(), called once per frame, advances and
 * draws them. hit() derives a strike point on the target's near side and a unit direction from the
 * player's eye, and every emitter builds its particles from that point and direction. render()
 * measures real elapsed time and lets step() move sparks with drag, gravity and block collision
 * while the other particles age. It then draws rings, glow halos, spark streaks and rays with the
 * camera position subtracted, so vertices are camera-relative. Each pool has its own cap and
 * silently drops new particles when full; clear() empties all four, and render() calls it whenever
 * there is no world.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Melee hit effects drawn in the world: a burst of sparks and a short flash on
 * every hit, plus an extra style on crits (burst, star of rays, or expanding rings).
 *
 * Sparks fall under gravity, slow down with drag, bounce off block surfaces
 * (a hard first bounce may shatter into a few smaller sparks) and cool from a
 * pale hot tint down to their theme colour before fading out.
 */
public final class Impact {
    private Impact() {}

    /** Names of the crit styles, indexed by Cfg.critStyle. */
    public static final String[] CRIT_STYLES = {
            "Взрыв", "Звезда", "Волна" };

    // ---- particle pools (client only) ----
    private static final int MAX = 900;
    /**
     * Gravity in blocks per second squared, because step() works with dt in seconds.
     */
    private static final double G = 9.81;

    private static final class Spark {
        double x, y, z, vx, vy, vz;
        /**
         * heat starts near 1 and falls by dt/cool each second, so cool is roughly the lifetime in
         * seconds; drag scales the speed-dependent slowdown.
         */
        float heat, cool, size, drag;
        int col;
        /**
         * Counts landings so only the first hard landing can shatter.
         */
        int bounces;
    }
    /**
     * age and life are in seconds; a flash is removed once age reaches life.
     */
    private static final class Flash { double x, y, z; float age, life, size; int col; }
    /** An expanding ring around the hit, optionally delayed. */
    private static final class Wave {
        double x, y, z;
        float ax, ay, az, bx, by, bz;   // ring plane basis (perpendicular to travel)
        /**
         * A ring stays invisible until age passes delay, then expands over life seconds.
         */
        float age, delay, life, size; int col;
    }
    /** A stretched light ray blasted out from the hit point. */
    private static final class Ray {
        double x, y, z;
        /**
         * ang is the angle in the camera's screen plane, in radians; len is the full ray length
         * before the half-extent is taken when drawing.
         */
        float ang, len, width, age, life; int col;
    }
    private static final List<Spark> SPARKS = new ArrayList<>();
    private static final List<Flash> FLASHES = new ArrayList<>();
    private static final List<Wave> WAVES = new ArrayList<>();
    private static final List<Ray> RAYS = new ArrayList<>();
    private static final Random R = new Random();
    /**
     * Mutable position reused by every solidTop call, so its value is only valid until the next
     * call.
     */
    private static final class_2338.class_2339 BP = new class_2338.class_2339();
    /**
     * Zero means no previous frame, which makes the first dt zero.
     */
    private static long lastNs;

    /** Drops all live particles. */
    public static void clear() {
        SPARKS.clear(); FLASHES.clear(); WAVES.clear(); RAYS.clear();
    }

    /** Should this melee hit render the stronger crit response? */
    public static boolean isCrit(class_746 p) {
        // Null gives false, and every listed check must pass, ending with method_7261(0.5F) above
        // 0.9, so any single failing check downgrades the hit to a normal one.
        return p != null && p.field_6017 > 0.0F && !p.method_24828() && !p.method_6101() && !p.method_5799()
                && !p.method_6059(class_1294.field_5919) && !p.method_5765() && !p.method_5624()
                && p.method_7261(0.5F) > 0.9F;
    }

    /**
     * Client effect trigger for a melee hit. Normal hits show a small spark burst
     * and flash; crits add the configured crit style.
     */
    public static void hit(class_1297 target, boolean crit) {
        Cfg c = Cfg.get();
        class_310 mc = class_310.method_1551();
        // Without a local player there is no eye position, so nothing spawns.
        if (mc.field_1724 == null) return;
        class_243 eye = mc.field_1724.method_33571();
        class_243 centre = target.method_5829().method_1005();
        class_243 to = centre.method_1020(eye);
        // The 0.01 floor prevents a divide by zero when the eye sits at the target's centre.
        double len = Math.max(0.01, to.method_1033());
        class_243 d = to.method_1021(1.0 / len);
        double hw = target.method_17681() * 0.5;
        // The strike point sits on the target's near side, at eye height clamped to the body.
        double cy = class_3532.method_15350(eye.field_1351, target.method_23318() + target.method_17682() * 0.25,
                target.method_23318() + target.method_17682() * 0.9);
        // Only the x and z parts of the unit direction are used, so a steep downward look pulls
        // the point less than hw off the centre.
        class_243 hit = new class_243(centre.field_1352 - d.field_1352 * hw, cy, centre.field_1350 - d.field_1350 * hw);
        // Power is a percentage; for example, 150 gives pw 1.5.
        float pw = c.impactPower / 100f;

        if (c.impactFx) {
            // At pw 1.5 the base of 8 to 13 becomes 12 to 20 sparks (13 × 1.5 = 19.5 rounds to
            // 20).
            sparks(hit, d, Math.round((8 + R.nextInt(6)) * pw), 3.5, 7.5, 0.55f, false);
            // At pw 1 the flash size is 0.45 × 1.0 = 0.45, and it lasts 0.16 s.
            flash(hit, 0.45f * (0.7f + pw * 0.3f), 0.16f, Fx.mix(Fx.themeA(), 0xFFFFFF, 0.55));
        }
        if (crit && c.critFx) {
            crit(hit, d, c.critStyle, pw);
        }
    }

    /** Crit addition: two flashes plus the chosen style, scaled by the power setting. */
    private static void crit(class_243 hit, class_243 d, int style, float pw) {
        int a = Fx.themeA(), b = Fx.themeB();
        // The large tinted flash grows with power (1.4 at pw 1), while the second small white one
        // stays fixed as a short core.
        flash(hit, 1.10f * pw + 0.30f, 0.28f, Fx.mix(a, 0xFFFFFF, 0.3));
        flash(hit, 0.50f, 0.12f, 0xFFFFFF);
        switch (style) {
            case 1: { // Star: rays fanned around the hit + sparks.
                // The random base rotation keeps successive stars from lining up.
                int n = 8; float base = R.nextFloat() * 6.28f;
                for (int i = 0; i < n; i++) {
                    Ray r = new Ray();
                    r.x = hit.field_1352; r.y = hit.field_1351; r.z = hit.field_1350;
                    // The eight rays sit 45° apart, each jittered by up to ±0.125 rad.
                    r.ang = base + (float) (2 * Math.PI * i / n) + (R.nextFloat() - 0.5f) * 0.25f;
                    // Even rays are long and wide, odd ones short and thin, which gives the star
                    // alternating points.
                    r.len = (i % 2 == 0 ? 1.25f : 0.7f) * (0.8f + 0.4f * pw);
                    r.width = i % 2 == 0 ? 0.075f : 0.05f;
                    r.life = 0.32f + R.nextFloat() * 0.08f;
                    // Colours step from theme A toward theme B, reaching a 7/8 mix on the last
                    // ray.
                    r.col = Fx.mix(a, b, (double) i / n);
                    // At 64 rays, eight live stars fill the pool, and further rays are dropped.
                    if (RAYS.size() < 64) RAYS.add(r);
                }
                // At pw 1 the styles emit 18 (star), 26 (wave) and 38 (burst) sparks.
                sparks(hit, d, Math.round(18 * pw), 4.0, 9.0, 0.7f, true);
                break;
            }
            case 2: { // Wave: two staggered expanding rings + sparks.
                wave(hit, d, 2.4f * (0.7f + 0.3f * pw), 0.0f, 0.42f, Fx.mix(a, 0xFFFFFF, 0.25));
                // The second ring starts 0.07 s after the first, so the two read as staggered.
                wave(hit, d, 1.6f, 0.07f, 0.38f, b);
                sparks(hit, d, Math.round(26 * pw), 5.0, 11.0, 0.5f, true);
                break;
            }
            default: { // Burst: dense spark shower + a ring.
                sparks(hit, d, Math.round(38 * pw), 5.0, 13.0, 1.0f, true);
                wave(hit, d, 1.5f, 0.02f, 0.30f, Fx.mix(a, b, 0.5));
                break;
            }
        }
    }

    /** Emit sparks in a cone pointing back toward the attacker, tilted upward. */
    private static void sparks(class_243 hit, class_243 d, int n, double vMin, double vMax,
                               float spread, boolean crit) {
        n = Perf.count(n, 3);
        // The direction is reversed so sparks fly back toward the attacker, with the vertical part
        // damped and lifted; d = (1,0,0) gives about (-0.97, 0.24, 0).
        Vector3f nrm = new Vector3f((float) -d.field_1352, (float) -d.field_1351 * 0.3f + 0.25f,
                (float) -d.field_1350).normalize();
        Vector3f t1 = new Vector3f(), t2 = new Vector3f();
        // t1 and t2 complete a basis around the cone axis; the X fallback covers an axis that is
        // straight up, as when the player looks straight down.
        nrm.cross(0, 1, 0, t1);
        if (t1.lengthSquared() < 1e-4) t1.set(1, 0, 0);
        t1.normalize(); nrm.cross(t1, t2).normalize();
        for (int i = 0; i < n && SPARKS.size() < MAX; i++) {
            Spark s = new Spark();
            // Random direction inside the cone, denser toward its axis.
            double u = R.nextDouble(), phi = R.nextDouble() * Math.PI * 2;
            // spread caps the sine of the angle off the axis: 0.55 allows about 33°, and 1.0
            // allows a full hemisphere.
            double sinT = Math.sqrt(u) * spread;
            double cosT = Math.sqrt(Math.max(0, 1 - sinT * sinT));
            float dx = (float) (nrm.x * cosT + (t1.x * Math.cos(phi) + t2.x * Math.sin(phi)) * sinT);
            float dy = (float) (nrm.y * cosT + (t1.y * Math.cos(phi) + t2.y * Math.sin(phi)) * sinT);
            float dz = (float) (nrm.z * cosT + (t1.z * Math.cos(phi) + t2.z * Math.sin(phi)) * sinT);
            // A roll of 0.5 gives 0.5^1.7 ≈ 0.31, so a normal hit fires at 3.5 + 4 × 0.31 ≈ 4.7.
            double sp = vMin + (vMax - vMin) * Math.pow(R.nextDouble(), 1.7); // mostly slow, a few fast
            s.x = hit.field_1352; s.y = hit.field_1351; s.z = hit.field_1350;
            // The extra 0.8 upward kick makes even sideways sparks arc before falling.
            s.vx = dx * sp; s.vy = dy * sp + 0.8; s.vz = dz * sp;
            // Lifetime randomised so the dying cloud thins instead of the
            // whole swarm blinking out in one synchronised frame.
            s.heat = 0.85f + R.nextFloat() * 0.15f;
            // A spark with heat 0.9 and cool 1.3 lives about (0.9 − 0.03) × 1.3 ≈ 1.1 s, and crits
            // cool faster.
            s.cool = (crit ? 0.9f : 1.3f) + R.nextFloat() * 1.1f;
            s.size = (crit ? 0.028f : 0.022f) + R.nextFloat() * 0.016f;
            s.drag = 0.55f + R.nextFloat() * 0.5f;
            s.col = Fx.theme(R.nextDouble());
            SPARKS.add(s);
        }
    }

    private static void flash(class_243 p, float size, float life, int col) {
        Flash f = new Flash();
        f.x = p.field_1352; f.y = p.field_1351; f.z = p.field_1350; f.size = size; f.life = life; f.col = col;
        // Past 32 live flashes, new ones are silently dropped.
        if (FLASHES.size() < 32) FLASHES.add(f);
    }

    private static void wave(class_243 hit, class_243 d, float size, float delay, float life, int col) {
        Wave w = new Wave();
        w.x = hit.field_1352; w.y = hit.field_1351; w.z = hit.field_1350; w.size = size; w.delay = delay; w.life = life; w.col = col;
        // ring plane = perpendicular to the travel direction
        Vector3f n = new Vector3f((float) d.field_1352, (float) d.field_1351, (float) d.field_1350).normalize();
        Vector3f a = new Vector3f();
        // n × Y lies horizontal; when the strike is vertical the cross product vanishes and X is
        // used instead.
        n.cross(0, 1, 0, a);
        if (a.lengthSquared() < 1e-4) a.set(1, 0, 0);
        a.normalize();
        Vector3f b = new Vector3f();
        n.cross(a, b).normalize();
        w.ax = a.x; w.ay = a.y; w.az = a.z;
        w.bx = b.x; w.by = b.y; w.bz = b.z;
        // Past 16 live rings, new ones are silently dropped.
        if (WAVES.size() < 16) WAVES.add(w);
    }

    public static void render(class_4184 cam, class_4597 vcp) {
        class_310 mc = class_310.method_1551();
        class_638 w = mc.field_1687;
        // Leaving the world drops every particle, so none reappear in the next one.
        if (w == null) { clear(); return; }
        long now = System.nanoTime();
        // A long stall is clamped to 50 ms, so a 200 ms hitch advances the particles only 0.05 s.
        float dt = lastNs == 0 ? 0 : (float) Math.min(0.05, (now - lastNs) / 1_000_000_000.0);
        // The clock updates before the empty check, so the first frame after an idle stretch gets
        // a real dt rather than the whole gap.
        lastNs = now;
        // While paused, dt is zero, so step() changes nothing and particles freeze in place.
        if (mc.method_1493()) dt = 0;

        if (SPARKS.isEmpty() && FLASHES.isEmpty() && WAVES.isEmpty() && RAYS.isEmpty()) return;
        FxTextures.ensure();

        // Simulation runs before drawing, so particles that expire this frame are never drawn.
        step(w, dt);

        class_243 cp = cam.method_19326();
        Quaternionf q = cam.method_23767();
        // The camera rotation yields the screen right and up axes, which serve as billboard and
        // ray axes.
        Vector3f right = new Vector3f(1, 0, 0).rotate(q);
        Vector3f up = new Vector3f(0, 1, 0).rotate(q);

        // Rings are drawn first, then the halo buffer, then spark cores, and rays last.
        if (!WAVES.isEmpty()) drawWaves(vcp, cp);
        if (!FLASHES.isEmpty() || !SPARKS.isEmpty()) {
            class_4588 vc = vcp.getBuffer(FxTextures.glow(FxTextures.HALO));
            for (Flash f : FLASHES) {
                float k = f.age / f.life;
                // At k = 0.5 the flash is 0.89 of its full size and at 0.25 brightness, since (1 −
                // 0.5)² = 0.25.
                float s = f.size * (0.55f + 0.45f * (1 - (1 - k) * (1 - k)));
                float br = (1 - k) * (1 - k);
                quad(vc, f.x - cp.field_1352, f.y - cp.field_1351, f.z - cp.field_1350, right, up, s, Weather.scale(f.col, br));
            }
            for (Spark s : SPARKS) {
                // Soft halo around each spark, fading with its heat.
                float br = s.heat * s.heat * 0.22f;
                // Halos vanish once heat drops below about 0.21, when heat² × 0.22 falls under
                // 0.01.
                if (br < 0.01f) continue;
                quad(vc, s.x - cp.field_1352, s.y - cp.field_1351, s.z - cp.field_1350, right, up, s.size * 6f,
                        Weather.scale(sparkCol(s), br));
            }
        }
        if (!SPARKS.isEmpty()) drawSparks(vcp, cp, right, up);
        if (!RAYS.isEmpty()) drawRays(vcp, cp, right, up);
    }

    /** Gravity + a hard bounce off the block surface, then cool and fade. */
    private static void step(class_638 w, float dt) {
        // With zero dt nothing ages or moves.
        if (dt <= 0) return;
        List<Spark> born = null;
        // Walking backwards lets remove(i) drop a spark without skipping the next one.
        for (int i = SPARKS.size() - 1; i >= 0; i--) {
            Spark s = SPARKS.get(i);
            s.heat -= dt / s.cool;
            if (s.heat <= 0.03f) { SPARKS.remove(i); continue; }
            // Quadratic drag: fast sparks slow down harder than slow ones.
            double v = Math.sqrt(s.vx * s.vx + s.vy * s.vy + s.vz * s.vz);
            // For drag 0.8, speed 10 and dt 0.016, k = 1/1.128 ≈ 0.89, an 11% loss this frame.
            double k = 1.0 / (1.0 + s.drag * v * dt);
            s.vx *= k; s.vy *= k; s.vz *= k;
            // Velocity changes before position, so this frame's move already includes this frame's
            // gravity.
            s.vy -= G * dt;
            double nx = s.x + s.vx * dt, ny = s.y + s.vy * dt, nz = s.z + s.vz * dt;
            // Collision is tested at the proposed position, not the current one.
            double top = solidTop(w, nx, ny, nz);
            if (!Double.isNaN(top)) {
                // The spark counts as landing only if it was at or above the surface beforehand;
                // otherwise it entered through a side.
                if (s.y >= top - 0.02) {
                    double impact = -s.vy;
                    ny = top + 0.005;
                    // An impact speed of 5 bounces back at 1.4 to 2.0.
                    s.vy = impact * (0.28 + R.nextDouble() * 0.12);   // bounce
                    s.vx *= 0.55; s.vz *= 0.55;                    // surface drag
                    s.bounces++; s.heat -= 0.06f;
                    // A hot spark may shatter on a hard first bounce into a few
                    // smaller sparks. Children count as bounced and never re-shatter.
                    if (impact > 3.2 && s.heat > 0.45f && s.bounces == 1 && SPARKS.size() < MAX - 3) {
                        if (born == null) born = new ArrayList<>();
                        // Each shatter spawns 2 or 3 children at the landing point.
                        int m = 2 + R.nextInt(2);
                        for (int j = 0; j < m; j++) {
                            Spark c = new Spark();
                            c.x = nx; c.y = ny; c.z = nz;
                            double a = R.nextDouble() * Math.PI * 2;
                            // Children fan out horizontally in random directions, faster for a
                            // harder impact.
                            double sp = impact * (0.25 + R.nextDouble() * 0.35);
                            c.vx = s.vx + Math.cos(a) * sp; c.vz = s.vz + Math.sin(a) * sp;
                            c.vy = impact * (0.2 + R.nextDouble() * 0.3);
                            // Children start slightly cooler, fade twice as fast, are smaller and
                            // drag harder than the parent.
                            c.heat = s.heat * 0.85f; c.cool = s.cool * 0.5f; c.size = s.size * 0.6f;
                            c.drag = s.drag * 1.4f; c.col = s.col; c.bounces = 1;
                            born.add(c);
                        }
                        // The parent shrinks to pay for the fragments it shed.
                        s.size *= 0.75f;
                    }
                    // Small rebounds are zeroed so a resting spark stops jittering on the surface.
                    if (Math.abs(s.vy) < 0.4) s.vy = 0;
                } else {
                    // Hit the side of a block: stay put horizontally and reflect.
                    nx = s.x; nz = s.z; s.vx *= -0.3; s.vz *= -0.3;
                }
            }
            // After a side hit ny is still applied, so the spark slides down the wall.
            s.x = nx; s.y = ny; s.z = nz;
        }
        // Children join only after the loop finishes, so this pass neither steps them nor shifts
        // the indices.
        if (born != null) SPARKS.addAll(born);
        for (int i = FLASHES.size() - 1; i >= 0; i--) {
            Flash f = FLASHES.get(i); f.age += dt;
            if (f.age >= f.life) FLASHES.remove(i);
        }
        for (int i = WAVES.size() - 1; i >= 0; i--) {
            Wave v = WAVES.get(i); v.age += dt;
            // A delayed ring lives delay + life seconds in total.
            if (v.age - v.delay >= v.life) WAVES.remove(i);
        }
        for (int i = RAYS.size() - 1; i >= 0; i--) {
            Ray r = RAYS.get(i); r.age += dt;
            if (r.age >= r.life) RAYS.remove(i);
        }
    }

    /** Top of the collision shape of the block containing the point, if the point
     *  is at or below it; NaN otherwise. */
    private static double solidTop(class_638 w, double x, double y, double z) {
        // Floor of each coordinate selects the block that contains the point.
        BP.method_10103(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
        class_2680 st = w.method_8320(BP);
        if (st.method_26215()) return Double.NaN;
        class_265 sh = st.method_26220(w, BP);
        if (sh.method_1110()) return Double.NaN;
        // The topmost face height, not blindly y+1, so sparks settle on slabs and the like.
        double top = BP.method_10264() + sh.method_1105(class_2350.class_2351.field_11052);
        // A point above a low shape, such as a slab, in the same block space counts as free air.
        return y <= top ? top : Double.NaN;
    }

    /** Hot sparks are tinted toward a pale yellow-white; cooler ones keep the theme colour. */
    private static int sparkCol(Spark s) {
        float h = s.heat;
        // Heat 1.0 blends 85% toward the pale tint and heat 0.8 blends 42.5%; at 0.6 the blend
        // reaches zero, so the colour never jumps.
        return h > 0.6f ? Fx.mix(s.col, 0xFFF6E0, (h - 0.6f) / 0.4f * 0.85f) : s.col;
    }

    /**
     * Each spark renders as a streak stretched along its velocity as seen from the
     * camera; its width axis is perpendicular to both the view ray and the motion.
     * Nearly still sparks are drawn as small camera-facing quads.
     */
    private static void drawSparks(class_4597 vcp,
                                   class_243 cp, Vector3f right, Vector3f up) {
        class_4588 vc = vcp.getBuffer(FxTextures.glow(FxTextures.CORE));
        for (Spark s : SPARKS) {
            float rx = (float) (s.x - cp.field_1352), ry = (float) (s.y - cp.field_1351), rz = (float) (s.z - cp.field_1350);
            float dist = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
            if (dist < 0.15f) continue;                   // at/inside the eye — nothing meaningful to draw
            // Brightness fades with the spark's heat.
            float br = Math.min(1f, s.heat * 1.5f);
            int col = Weather.scale(sparkCol(s), br);
            // Sparks shrink as they cool.
            float sz = s.size * (0.6f + 0.4f * s.heat);
            // camera->particle unit direction, and the velocity with its along-view component removed.
            float dx = rx / dist, dy = ry / dist, dz = rz / dist;
            float vx = (float) s.vx, vy = (float) s.vy, vz = (float) s.vz;
            float along = vx * dx + vy * dy + vz * dz;
            // Removing the component along the view leaves only the on-screen motion, so a spark
            // flying straight at the camera shows no streak.
            vx -= along * dx; vy -= along * dy; vz -= along * dz;
            float sp = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
            // Streak half-length grows with the apparent speed.
            float hl = sz + sp / 30f;
            // Apparent speeds under 0.2 skip the streak; otherwise a speed of 6 adds 0.2 to the
            // half-length.
            if (sp < 0.2f) { quad(vc, rx, ry, rz, right, up, sz, col); continue; }   // ~still: soft mote
            float ux = vx / sp, uy = vy / sp, uz = vz / sp;
            // cross(view_dir, motion_dir) gives the streak's width axis.
            float sx = dy * uz - dz * uy, sy = dz * ux - dx * uz, sz2 = dx * uy - dy * ux;
            float sl = (float) Math.sqrt(sx * sx + sy * sy + sz2 * sz2);
            if (sl < 1e-4f) continue;                                // motion parallel to view: fully foreshortened, skip
            // The first vector is the half-length along the motion and the second is the
            // half-width across it, both in world space.
            Weather.quad(vc, rx, ry, rz, ux * hl, uy * hl, uz * hl,
                    sx / sl * sz, sy / sl * sz, sz2 / sl * sz, col, 0xF000F0, 0f, 1f, 0f);
        }
    }

    private static void drawWaves(class_4597 vcp, class_243 cp) {
        class_4588 vc = vcp.getBuffer(FxTextures.glow(FxTextures.SHOCK));
        for (Wave w : WAVES) {
            float t = w.age - w.delay;
            // During its delay a ring is kept but not drawn.
            if (t < 0) continue;
            float k = t / w.life;
            float e = 1 - (1 - k) * (1 - k) * (1 - k);    // ease-out
            // The radius starts at 12% of size; at k = 0.5, e = 0.875 and r ≈ 0.89 × size.
            float r = w.size * (0.12f + 0.88f * e);       // expands outward
            float br = (float) Math.pow(1 - k, 1.4) * 0.95f;
            int col = Weather.scale(w.col, br);
            float x = (float) (w.x - cp.field_1352), y = (float) (w.y - cp.field_1351), z = (float) (w.z - cp.field_1350);
            Weather.quad(vc, x, y, z, w.ax * r, w.ay * r, w.az * r, w.bx * r, w.by * r, w.bz * r, col, 0xF000F0, 0f, 1f, 0f);
            // The same ring is emitted a second time with the two basis vectors in swapped order.
            Weather.quad(vc, x, y, z, w.bx * r, w.by * r, w.bz * r, w.ax * r, w.ay * r, w.az * r, col, 0xF000F0, 0f, 1f, 0f);
        }
    }

    /** Rays lancing out from the hit point in the screen plane: they extend fast,
     *  hold, then fade and thin out. */
    private static void drawRays(class_4597 vcp,
                                 class_243 cp, Vector3f right, Vector3f up) {
        class_4588 vc = vcp.getBuffer(FxTextures.glow(FxTextures.RAY));
        for (Ray r : RAYS) {
            float k = r.age / r.life;
            // Rays reach full length by k = 0.35; at k = 0.175 they are already at 87.5%.
            float grow = 1f - (float) Math.pow(1f - Math.min(1f, k / 0.35f), 3);  // snap outward
            float len = r.len * grow * 0.5f;                                        // half-extents
            float wid = r.width * (1f - k * 0.7f);
            // Brightness holds at 1 until k = 0.35, then falls linearly to 0 at the end.
            float br = k < 0.35f ? 1f : (1 - k) / 0.65f;                    // hold, then fade
            float c = (float) Math.cos(r.ang), s = (float) Math.sin(r.ang);
            // in-plane axis a (along the ray) and b (across it), in world space.
            float ax = right.x * c + up.x * s, ay = right.y * c + up.y * s, az = right.z * c + up.z * s;
            // b is a rotated 90° within the screen plane, so the width always runs across the ray.
            float bx = up.x * c - right.x * s, by = up.y * c - right.y * s, bz = up.z * c - right.z * s;
            // Shifting the centre out by the half-length plus 0.05 puts the inner end 0.05 from
            // the hit instead of centring the ray on it.
            float off = len + 0.05f;                                        // centre so it starts at the hit
            float x = (float) (r.x - cp.field_1352) + ax * off, y = (float) (r.y - cp.field_1351) + ay * off, z = (float) (r.z - cp.field_1350) + az * off;
            // The colour starts 35% toward white and loses that whitening as the ray ages.
            int col = Weather.scale(Fx.mix(r.col, 0xFFFFFF, 0.35 * (1 - k)), br);
            Weather.quad(vc, x, y, z, ax * len, ay * len, az * len, bx * wid, by * wid, bz * wid, col, 0xF000F0, 0f, 1f, 0f);
        }
    }

    /**
     * Draws a camera-facing billboard by scaling the camera's right and up axes by s.
     */
    private static void quad(class_4588 vc, double x, double y, double z, Vector3f r, Vector3f u, float s, int col) {
        Weather.quad(vc, (float) x, (float) y, (float) z, r.x * s, r.y * s, r.z * s, u.x * s, u.y * s, u.z * s, col, 0xF000F0, 0f, 1f, 0f);
    }
}
