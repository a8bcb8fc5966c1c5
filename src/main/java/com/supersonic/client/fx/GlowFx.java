/*
 * Keeps a client-side pool of glow particles, expanding flat rings and a trail of recent player
 * positions, all in static collections that are advanced by frame time inside render. Callers
 * spawn effects with burst and ring; render then measures dt, moves everything in step, records
 * the trail, and draws particles, rings and trail as textured quads positioned relative to cp.
 * clock sums only unpaused dt and is the time base for trail ages and dust sway. Nothing here is
 * synchronized, and clear empties all three stores at once.
 */
package com.supersonic.client.fx;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5498;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GlowFx {

    private GlowFx() {}

    // Global scale applied to particle speeds, sizes and ring radius.
    private static final double K = 0.75;
    /**
     * Hard cap on live particles; burst stops adding once PARTS reaches it, so a large n is
     * silently truncated.
     */
    private static final int MAX_PARTS = 700;
    /**
     * Seconds a trail point survives; trailCol also uses it to fade a point to zero and to move
     * its theme input from 0 to 1.
     */
    private static final float TRAIL_LIFE = 0.55f;

    /**
     * Shared, unseeded generator for all spawn randomness, so bursts differ from run to run.
     */
    private static final Random R = new Random();

    /**
     * Style ids select branches in every switch below and the per-style pass in drawParts, which
     * loops s from 0 to 4.
     */
    public static final int S_ORB = 0, S_STAR = 1, S_SHARD = 2, S_SPARK = 3, S_DUST = 4;

    /**
     * One particle: position and velocity in blocks and blocks per second, age and life in
     * seconds, rot and spin for rotation, phase and freq for flicker, col as a theme colour.
     */
    private static final class P {
        double x, y, z, vx, vy, vz;
        float age, life, size, spin, rot, phase, freq;
        // Rotation axis used by shards.
        float axx, axy, axz;
        int col;
        int style;
    }

    /**
     * A flat ring; age counts from creation, and delay postpones its start so its own timeline is
     * age minus delay.
     */
    private static final class Ring {
        double x, y, z;
        float age;
        float delay;
    }

    private static final List<P> PARTS = new ArrayList<>();
    private static final List<Ring> RINGS = new ArrayList<>();
    // Each entry: x, y, z, time recorded.
    private static final ArrayDeque<double[]> TRAIL = new ArrayDeque<>();
    /**
     * nanoTime of the previous render; zero means no frame yet, which makes the first dt zero.
     */
    private static long lastNs;
    /**
     * Seconds of unpaused animation time, summed from capped dt.
     */
    private static double clock;
    /**
     * clock value when the last trail point was appended, used to space points at least 0.012 s
     * apart.
     */
    private static double lastTrailAdd;


    /**
     * Spawns n particles of one style around c; dust doubles n. Each leaves in a random horizontal
     * direction a with speed sp and upward speed up, both scaled by K, e.g. a star with sp 2.0 and
     * up 3.0 starts at 1.5 horizontal and 2.25 vertical blocks per second.
     */
    public static void burst(class_243 c, int style, int n) {
        if (style == S_DUST) {
            n *= 2;
        }
        for (int i = 0; i < n; i++) {
            if (PARTS.size() >= MAX_PARTS) {
                break;
            }
            P p = new P();
            p.style = style;
            // Spawn jitter box: 0.5 wide and 0.7 tall for most styles, 0.9 and 1.1 for dust.
            double spread = style == S_DUST ? 0.9 : 0.5;
            p.x = c.field_1352 + (R.nextDouble() - 0.5) * spread;
            p.y = c.field_1351 + (R.nextDouble() - 0.5) * (spread + 0.2);
            p.z = c.field_1350 + (R.nextDouble() - 0.5) * spread;

            double a = R.nextDouble() * Math.PI * 2;
            double sp, up;
            switch (style) {
                case S_STAR  -> { sp = 1.0 + R.nextDouble() * 1.8; up = 2.0 + R.nextDouble() * 2.0; }
                case S_SHARD -> { sp = 1.8 + R.nextDouble() * 2.6; up = 2.4 + R.nextDouble() * 2.4; }
                case S_SPARK -> { sp = 4.0 + R.nextDouble() * 4.5; up = 1.2 + R.nextDouble() * 3.2; }
                case S_DUST  -> { sp = 0.25 + R.nextDouble() * 0.7; up = 0.2 + R.nextDouble() * 0.8; }
                default      -> { sp = 1.0 + R.nextDouble() * 2.2; up = 1.8 + R.nextDouble() * 2.2; }
            }
            p.vx = Math.cos(a) * sp * K;
            p.vz = Math.sin(a) * sp * K;
            p.vy = up * K;

            p.life = switch (style) {
                case S_SPARK -> 0.45f + R.nextFloat() * 0.5f;
                case S_DUST  -> 1.4f + R.nextFloat() * 1.1f;
                case S_SHARD -> 1.5f + R.nextFloat() * 0.8f;
                default      -> 1.3f + R.nextFloat() * 0.8f;
            };

            double d = switch (style) {
                case S_STAR  -> 0.34 + R.nextDouble() * 0.16;
                case S_SHARD -> 0.20 + R.nextDouble() * 0.12;
                case S_SPARK -> 0.05 + R.nextDouble() * 0.03;
                case S_DUST  -> 0.07 + R.nextDouble() * 0.05;
                default      -> 0.26 + R.nextDouble() * 0.14;
            };
            // Size is scaled by K like speed; an orb with d 0.3 gets 0.225.
            p.size = (float) (d * K);

            // Colour comes from a random theme position, adjusted by the hitBright percentage as a
            // 0 to 1 factor.
            p.col = Weather.vivid(Fx.theme(R.nextDouble()), Cfg.get().hitBright / 100f);
            p.rot = R.nextFloat() * 6.28f;
            p.phase = R.nextFloat() * 6.28f;
            // freq, in radians per second, drives the flicker of dust and stars in flicker().
            p.freq = 8.0f + R.nextFloat() * 14.0f;
            p.spin = switch (style) {
                case S_STAR  -> (R.nextFloat() - 0.5f) * 3.0f;
                // Shards always spin fast, 6 to 14 radians per second in a random direction.
                case S_SHARD -> (R.nextBoolean() ? 1 : -1) * (6f + R.nextFloat() * 8f);
                default      -> 0f;
            };
            if (style == S_SHARD) {
                Vector3f ax = new Vector3f(
                    R.nextFloat() - 0.5f, R.nextFloat() - 0.5f, R.nextFloat() - 0.5f);
                // A near-zero random vector cannot be normalized reliably, so it falls back to the
                // up axis.
                if (ax.lengthSquared() < 1e-4) {
                    ax.set(0f, 1f, 0f);
                }
                ax.normalize();
                p.axx = ax.x;
                p.axy = ax.y;
                p.axz = ax.z;
            }
            PARTS.add(p);
        }
    }


    /**
     * Adds a ring at the point; with dbl a second one starts 0.16 s later at the same spot.
     */
    public static void ring(double x, double y, double z, boolean dbl) {
        addRing(x, y, z, 0f);
        if (dbl) {
            addRing(x, y, z, 0.16f);
        }
    }

    private static void addRing(double x, double y, double z, float delay) {
        Ring r = new Ring();
        r.x = x;
        r.y = y;
        r.z = z;
        r.delay = delay;
        // At most 24 rings exist; extra requests are dropped, not queued.
        if (RINGS.size() < 24) {
            RINGS.add(r);
        }
    }

    public static void clear() {
        PARTS.clear();
        RINGS.clear();
        TRAIL.clear();
    }


    /**
     * Per-frame entry that returns at once without a world; particles only move while this is
     * called, since stepping happens here.
     */
    public static void render(class_4184 cam, float tickDelta, class_4597 vcp) {
        class_310 mc = class_310.method_1551();
        class_638 w = mc.field_1687;
        if (w == null) {
            return;
        }

        // Frame time in seconds, capped so a stall doesn't launch particles.
        long now = System.nanoTime();
        // Example: 16.7 ms between frames gives dt 0.0167, while a 200 ms stall is clamped to
        // 0.05.
        double dt = lastNs == 0L ? 0 : Math.min(0.05, (now - lastNs) / 1.0e9);
        lastNs = now;
        // While mc.method_1493() is true dt is zeroed, so step skips all motion and clock stands
        // still, freezing ages and the trail.
        if (mc.method_1493()) {
            dt = 0;
        }
        clock += dt;

        FxTextures.ensure();
        class_243 cp = cam.method_19326();
        // Camera rotation; drawParts rotates unit axes by it so billboards face the viewer.
        Quaternionf q = cam.method_23767();

        // Physics runs before drawing so this frame shows updated positions and expired particles
        // are already removed.
        step(w, dt);
        trailRecord(mc, tickDelta);

        if (!PARTS.isEmpty()) {
            drawParts(vcp, cp, q);
        }
        if (!RINGS.isEmpty()) {
            drawRings(vcp, cp, dt);
        }

        Cfg c = Cfg.get();
        // A trail needs at least two points to form a segment.
        if (c.trail && TRAIL.size() > 1) {
            drawTrail(mc, vcp, cp, c, tickDelta);
        }
    }


    /**
     * Ages out expired particles, applies per-style gravity and drag, sways dust, then moves each
     * one with a simple block collision test. Rings are aged here too.
     */
    private static void step(class_638 w, double dt) {
        if (dt <= 0) {
            return;
        }
        Iterator<P> it = PARTS.iterator();
        while (it.hasNext()) {
            P p = it.next();
            p.age += dt;
            if (p.age >= p.life) {
                it.remove();
                continue;
            }

            double g, drag, bounce, fric;
            switch (p.style) {
                case S_SPARK -> { g = 9.8; drag = 0.992; bounce = 0.42; fric = 0.55; }
                // Negative gravity makes dust drift slowly upward.
                case S_DUST  -> { g = -0.55; drag = 0.955; bounce = 0.20; fric = 0.80; }
                case S_STAR  -> { g = 5.5; drag = 0.975; bounce = 0.40; fric = 0.70; }
                case S_SHARD -> { g = 11.0; drag = 0.995; bounce = 0.32; fric = 0.50; }
                default      -> { g = 6.5; drag = 0.978; bounce = 0.45; fric = 0.70; }
            }
            // Gravity is in blocks per second squared, scaled by K; a spark loses 7.35 blocks per
            // second of vertical speed each second.
            p.vy -= g * K * dt;
            // Drag is defined per 1/60 s and scaled to the frame time.
            double d = Math.pow(drag, dt * 60);
            // Example: drag 0.978 at dt 1/60 multiplies velocity by 0.978; at dt 0.05 by 0.978
            // cubed, about 0.935.
            p.vx *= d;
            p.vy *= d;
            p.vz *= d;
            if (p.style == S_DUST) {
                // Slow sine sway on clock, offset by each particle's phase so dust motes do not
                // move in step.
                p.vx += Math.sin(clock * 1.7 + p.phase) * 0.35 * dt;
                p.vz += Math.cos(clock * 1.3 + p.phase * 1.3) * 0.35 * dt;
            }

            double nx = p.x + p.vx * dt;
            double ny = p.y + p.vy * dt;
            double nz = p.z + p.vz * dt;
            // When the new point is inside a shape, the old y is tried: if that is clear the hit
            // was from above or below, otherwise from the side.
            if (solid(w, nx, ny, nz)) {
                if (!solid(w, nx, p.y, nz)) {
                    // Vertical hit: bounce and slow down.
                    ny = p.y;
                    p.vy = -p.vy * bounce;
                    p.vx *= fric;
                    p.vz *= fric;
                    p.spin *= 0.45f;
                } else {
                    // Horizontal hit: stay in place and reflect.
                    nx = p.x;
                    nz = p.z;
                    p.vx *= -0.3;
                    p.vz *= -0.3;
                }
            }
            p.x = nx;
            p.y = ny;
            p.z = nz;
            // rot advances by spin even after a bounce has cut spin.
            p.rot += p.spin * (float) dt;
        }

        Iterator<Ring> ri = RINGS.iterator();
        while (ri.hasNext()) {
            Ring r = ri.next();
            r.age += (float) dt;
            // A ring lives one second of its own time, so a ring delayed 0.16 s stays in the list
            // until age exceeds 1.16.
            if (r.age - r.delay > 1.0f) {
                ri.remove();
            }
        }
    }

    /**
     * A point counts as solid only when method_26215 is false, the block's shape is not empty, and
     * the point's height inside the block is at or below the shape's maximum on the field_11052
     * axis.
     */
    private static boolean solid(class_638 w, double x, double y, double z) {
        class_2338 bp = class_2338.method_49637(x, y, z);
        class_2680 st = w.method_8320(bp);
        if (st.method_26215()) {
            return false;
        }
        class_265 shape = st.method_26220(w, bp);
        if (shape.method_1110()) {
            return false;
        }
        // ly is height above the block's base, e.g. y 64.3 in block 64 gives 0.3, which counts as
        // solid if the shape's top is 0.5.
        double ly = y - bp.method_10264();
        return ly <= shape.method_1105(class_2350.class_2351.field_11052);
    }


    /**
     * Fades by darkening each channel by k clamped to 0..1 while alpha stays full; 0xFF8040 at 0.5
     * gives 0xFF7F4020.
     */
    private static int scale(int rgb, double k) {
        k = Math.max(0.0, Math.min(1.0, k));
        int r = (int) (((rgb >> 16) & 0xFF) * k);
        int g = (int) (((rgb >> 8) & 0xFF) * k);
        int b = (int) ((rgb & 0xFF) * k);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Emits one vertex with colour, texture coordinates, overlay field_21444, 15728880 passed to
     * method_60803 and an up normal, the same for every caller.
     */
    private static void v(class_4588 vc, float x, float y, float z, int argb, float u, float vCoord) {
        vc.method_22912(x, y, z).method_39415(argb).method_22913(u, vCoord)
            .method_22922(class_4608.field_21444)
            .method_60803(15728880)
            .method_22914(0f, 1f, 0f);
    }


    private static class_2960 tex(int style) {
        return switch (style) {
            case S_STAR  -> FxTextures.STAR;
            case S_SHARD -> FxTextures.SHARD;
            case S_SPARK -> FxTextures.SPARK;
            case S_DUST  -> FxTextures.DUST;
            default      -> FxTextures.ORB;
        };
    }


    /**
     * Draws in two passes: a halo quad for every non-spark particle into one shared HALO buffer,
     * then each style with its own texture. Particles whose cp.method_1028 result exceeds
     * Perf.fxDist2() are skipped in both passes.
     */
    private static void drawParts(class_4597 vcp, class_243 cp, Quaternionf q) {
        Vector3f a = new Vector3f();
        final float bk = Cfg.get().hitBright / 100f;

        class_4588 halo = vcp.getBuffer(FxTextures.glow(FxTextures.HALO));
        Vector3f rt = new Vector3f(1, 0, 0).rotate(q);
        Vector3f upv = new Vector3f(0, 1, 0).rotate(q);
        double far = Perf.fxDist2();
        boolean halos = Perf.halos();

        for (P p : PARTS) {
            // With halos off the first loop exits at once, leaving only the style pass.
            if (!halos) {
                break;
            }
            if (p.style == S_SPARK) {
                continue;
            }
            if (cp.method_1028(p.x, p.y, p.z) > far) {
                continue;
            }
            float k = p.age / p.life;
            double op = fade(k) * flicker(p);
            // Halo size relative to the particle: 2.6 times for dust, 1.1 for shards, 1.25
            // otherwise.
            float s = p.size * (p.style == S_DUST ? 2.6f : p.style == S_SHARD ? 1.1f : 1.25f);
            float rx = (float) (p.x - cp.field_1352);
            float ry = (float) (p.y - cp.field_1351);
            float rz = (float) (p.z - cp.field_1350);
            // Shard halos follow the glint, so they flash as the face turns toward the viewer;
            // other styles get a constant dim factor.
            float hk = p.style == S_SHARD ? 0.5f * glint(p, rx, ry, rz)
                                          : (p.style == S_DUST ? 0.22f : 0.28f);
            Weather.quad(halo, rx, ry, rz,
                rt.x * s, rt.y * s, rt.z * s, upv.x * s, upv.y * s, upv.z * s,
                Weather.boost(p.col, (float) op * hk * bk),
                15728880, 0f, 1f, 0f);
        }

        Vector3f e1 = new Vector3f(), e2 = new Vector3f();
        Vector3f dir = new Vector3f();
        Quaternionf rq = new Quaternionf();
        // One buffer per style, fetched only when a particle of that style is drawn.
        for (int s = 0; s < 5; s++) {
            class_4588 vc = null;
            for (P p : PARTS) {
                if (p.style != s) {
                    continue;
                }
                if (cp.method_1028(p.x, p.y, p.z) > far) {
                    continue;
                }
                if (vc == null) {
                    vc = vcp.getBuffer(FxTextures.glow(tex(s)));
                }
                float k = p.age / p.life;
                double op = fade(k) * flicker(p);
                float rx = (float) (p.x - cp.field_1352);
                float ry = (float) (p.y - cp.field_1351);
                float rz = (float) (p.z - cp.field_1350);
                double sp;

                if (s == S_SPARK) {
                    // Sparks are streaks stretched along their velocity, facing the camera.
                    sp = Math.sqrt(p.vx * p.vx + p.vy * p.vy + p.vz * p.vz);
                    // dir becomes the unit vector from the camera to the particle.
                    dir.set(rx, ry, rz);
                    float dl = dir.length();
                    // Skipped when at the camera or nearly still, since neither axis could be
                    // normalized.
                    if (dl < 1.0e-3 || sp < 1.0e-3) {
                        continue;
                    }
                    dir.div(dl);
                    e1.set((float) (p.vx / sp), (float) (p.vy / sp), (float) (p.vz / sp));
                    float dd = e1.dot(dir);
                    // Removing the view-direction part leaves the velocity as seen on screen; a
                    // spark moving straight toward or away uses the camera's right axis instead.
                    e1.sub(dir.x * dd, dir.y * dd, dir.z * dd);
                    if (e1.lengthSquared() < 1.0e-5) {
                        e1.set(rt);
                    }
                    e1.normalize();
                    // e2 is perpendicular to both the streak and the view, giving the width axis.
                    e2.set(e1).cross(dir).normalize();
                    // Length grows with speed and halves by end of life; size 0.06 at 6 blocks per
                    // second and k 0 gives 0.096 plus 0.27, about 0.37.
                    float len = (float) (p.size * 1.6 + sp * 0.045) * (1f - k * 0.5f);
                    float wid = p.size * 0.9f * (1f - k * 0.4f);
                    // Colour starts white and shifts to the particle colour, fully reached when k
                    // is 0.625.
                    int hot = mix(0xFFFFFF, p.col, Math.min(1f, (float) Math.pow(k * 1.6, 0.7)));
                    int col = Weather.boost(hot, (float) (op * 1.15 * bk));
                    Weather.quad(vc, rx, ry, rz,
                        e1.x * len, e1.y * len, e1.z * len, e2.x * wid, e2.y * wid, e2.z * wid,
                        col, 15728880, 0f, 1f, 0f);
                    continue;
                }

                if (s == S_SHARD) {
                    // Shards are two-sided quads spinning around their own axis.
                    rq.identity().rotateAxis(p.rot, p.axx, p.axy, p.axz);
                    // Width is 0.62 of height, so shards are narrow.
                    float sz = p.size * 0.5f;
                    e1.set(sz * 0.62f, 0, 0).rotate(rq);
                    e2.set(0, sz, 0).rotate(rq);
                    float gl = glint(p, rx, ry, rz);
                    int col = Weather.boost(
                        mix(p.col, 0xFFFFFF, gl * 0.55f),
                        (float) (op * (0.45 + 1.3 * gl) * bk));
                    Weather.quad(vc, rx, ry, rz, e1.x, e1.y, e1.z, e2.x, e2.y, e2.z,
                        col, 15728880, 0f, 1f, 0f);
                    Weather.quad(vc, rx, ry, rz, -e1.x, -e1.y, -e1.z, e2.x, e2.y, e2.z,
                        col, 15728880, 0f, 1f, 0f);
                    continue;
                }

                float size = p.size * 0.5f;
                if (s == S_STAR) {
                    // Stars pulse between 70% and 100% of their size.
                    size *= 0.85f + 0.15f * (float) Math.sin(p.age * 9f + p.phase);
                }
                if (s == S_ORB) {
                    // Orbs shrink to 65% of their size by end of life.
                    size *= 1f - k * 0.35f;
                }
                int col = Weather.boost(p.col, (float) (op * (s == S_DUST ? 1.2 : 0.95) * bk));
                float cr = (float) Math.cos(p.rot);
                float sr = (float) Math.sin(p.rot);
                // Each corner holds x sign, y sign, u, v; the array is rebuilt for every particle.
                final float[][] CORNERS = {
                    {1, -1, 1, 1}, {1, 1, 1, 0}, {-1, 1, 0, 0}, {-1, -1, 0, 1}
                };
                for (float[] cn : CORNERS) {
                    float ox = cn[0] * size, oy = cn[1] * size;
                    if (s == S_STAR) {
                        // Only stars rotate in the screen plane by rot; other styles keep their
                        // corners axis-aligned.
                        float t = ox * cr - oy * sr;
                        oy = ox * sr + oy * cr;
                        ox = t;
                    }
                    // Corner offsets are rotated by the camera quaternion so the quad faces the
                    // view, then moved to the particle.
                    a.set(ox, oy, 0).rotate(q).add(rx, ry, rz);
                    v(vc, a.x, a.y, a.z, col, cn[2], cn[3]);
                }
            }
        }
    }

    // Quick fade-in, then smoothstep fade-out over the second half of life.
    private static double fade(float k) {
        // Example: k 0.03 gives fadeIn 0.5; k 0.725 gives out 0.5 and a smoothstep of 0.5; k 1
        // gives 0.
        double fadeIn = Math.min(1.0, k / 0.06);
        double out = k > 0.45 ? 1.0 - (k - 0.45) / 0.55 : 1.0;
        return fadeIn * out * out * (3.0 - 2.0 * out);
    }

    /**
     * Dust twinkles between 0.25 and 1.0 through a squared sine, stars waver between 0.6 and 1.0,
     * and other styles stay at 1.
     */
    private static double flicker(P p) {
        if (p.style == S_DUST) {
            double f = 0.5 + 0.5 * Math.sin(p.age * p.freq + p.phase);
            return 0.25 + 0.75 * f * f;
        }
        if (p.style == S_STAR) {
            return 0.8 + 0.2 * Math.sin(p.age * p.freq * 0.8 + p.phase);
        }
        return 1.0;
    }

    /**
     * Scratch objects reused by glint to avoid allocation per call; because they are shared, glint
     * results must be used before the next call.
     */
    private static final Quaternionf GQ = new Quaternionf();
    private static final Vector3f GN = new Vector3f();

    // Highlight strength when a shard's face points at the camera.
    private static float glint(P p, float rx, float ry, float rz) {
        if (p.style != S_SHARD) {
            return 0f;
        }
        Quaternionf rq = GQ.identity().rotateAxis(p.rot, p.axx, p.axy, p.axz);
        Vector3f n = GN.set(0, 0, 1).rotate(rq);
        float dl = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
        if (dl < 1.0e-3) {
            return 0f;
        }
        // c is the absolute cosine between the face normal and the view line; the tenth power
        // keeps it small until nearly face-on, e.g. 0.9 gives about 0.35.
        float c = Math.abs((n.x * rx + n.y * ry + n.z * rz) / dl);
        return (float) Math.pow(c, 10);
    }

    /**
     * Linear RGB blend with t clamped to 0..1; the alpha byte of the result is zero.
     */
    private static int mix(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }


    /**
     * Each visible ring is a horizontal square centred on its point and lifted 0.03 above it,
     * growing with ease-out and darkening over one second.
     */
    private static void drawRings(class_4597 vcp, class_243 cp, double dt) {
        class_4588 vc = vcp.getBuffer(FxTextures.glow(FxTextures.RING));
        for (Ring r : RINGS) {
            float t = r.age - r.delay;
            // Rings still inside their delay draw nothing.
            if (t < 0f) {
                continue;
            }
            // Ease-out cubic: at t 0.5, e is 0.875, so half is 2.5 times 0.375, or 0.9375.
            double e = 1 - Math.pow(1f - Math.min(1f, t), 3);
            float half = (float) ((0.4 + 2.4 * e) * K * 0.5);
            double fade = Math.pow(1f - Math.min(1f, t), 1.1);
            // The theme input moves with t, so the ring's colour changes as it grows.
            int col = scale(Fx.theme(t), fade);

            float x = (float) (r.x - cp.field_1352);
            float y = (float) (r.y + 0.03 - cp.field_1351);
            float z = (float) (r.z - cp.field_1350);
            // Both windings so the flat ring is visible from above and below.
            v(vc, x - half, y, z - half, col, 0, 0);
            v(vc, x - half, y, z + half, col, 0, 1);
            v(vc, x + half, y, z + half, col, 1, 1);
            v(vc, x + half, y, z - half, col, 1, 0);
            v(vc, x + half, y, z - half, col, 1, 0);
            v(vc, x + half, y, z + half, col, 1, 1);
            v(vc, x - half, y, z + half, col, 0, 1);
            v(vc, x - half, y, z - half, col, 0, 0);
        }
    }


    /**
     * Keeps TRAIL at no more than 64 points from the last TRAIL_LIFE seconds of clock; between
     * appends the newest point is overwritten so the trail end follows the player smoothly.
     */
    private static void trailRecord(class_310 mc, float td) {
        class_746 pl = mc.field_1724;
        if (pl == null) {
            TRAIL.clear();
            return;
        }
        class_243 p = pl.method_30950(td);
        double[] last = TRAIL.peekLast();
        // A large jump (teleport, respawn) starts a new trail.
        if (last != null
            && (Math.abs(last[0] - p.field_1352) > 4 || Math.abs(last[1] - p.field_1351) > 4
                || Math.abs(last[2] - p.field_1350) > 4)) {
            TRAIL.clear();
        }
        // Appends at most every 0.012 s of clock; since clock stops while paused, no new points
        // appear then.
        if (TRAIL.isEmpty() || clock - lastTrailAdd >= 0.012) {
            TRAIL.addLast(new double[] {p.field_1352, p.field_1351, p.field_1350, clock});
            lastTrailAdd = clock;
        } else {
            double[] l = TRAIL.peekLast();
            l[0] = p.field_1352;
            l[1] = p.field_1351;
            l[2] = p.field_1350;
        }
        // Drops from the oldest end by age or count, so the newest points always survive.
        while (!TRAIL.isEmpty()
            && (clock - TRAIL.peekFirst()[3] > TRAIL_LIFE || TRAIL.size() > 64)) {
            TRAIL.pollFirst();
        }
    }

    /**
     * Draws each consecutive pair of points as a vertical band: 0.88 to 1.12 above the points with
     * the beam texture when trailStyle is 1, otherwise 0.08 to 1.15.
     */
    private static void drawTrail(class_310 mc, class_4597 vcp, class_243 cp, Cfg c, float td) {
        class_746 pl = mc.field_1724;
        if (pl == null) {
            return;
        }
        boolean line = c.trailStyle == 1;
        // No trail is drawn when method_5767 or method_7325 is true for the player.
        if (pl.method_5767() || pl.method_7325()) {
            return;
        }
        class_4588 vc = vcp.getBuffer(FxTextures.glow(line ? FxTextures.BEAM : FxTextures.WHITE));
        // firstPerson is true when method_31044 returns field_26664, and trailCol then fades points
        // near the player.
        boolean firstPerson = mc.field_1690.method_31044() == class_5498.field_26664;
        class_243 me = pl.method_30950(td);

        double[][] pts = TRAIL.toArray(new double[0][]);
        float y0 = line ? 0.88f : 0.08f, y1 = line ? 1.12f : 1.15f;
        for (int i = 1; i < pts.length; i++) {
            double[] a = pts[i - 1], b = pts[i];
            double dx = b[0] - a[0], dz = b[2] - a[2];
            // Segments with no horizontal or vertical movement are skipped, so standing still
            // draws nothing.
            if (dx * dx + dz * dz < 1e-6 && Math.abs(b[1] - a[1]) < 1e-4) {
                continue;
            }
            int ca = trailCol(a, me, firstPerson, line, true), cb = trailCol(b, me, firstPerson, line, true);
            int ca0 = trailCol(a, me, firstPerson, line, false), cb0 = trailCol(b, me, firstPerson, line, false);
            float ax = (float) (a[0] - cp.field_1352), ay = (float) (a[1] - cp.field_1351), az = (float) (a[2] - cp.field_1350);
            float bx = (float) (b[0] - cp.field_1352), by = (float) (b[1] - cp.field_1351), bz = (float) (b[2] - cp.field_1350);
            // Both windings are emitted as with rings, top edges using the brighter top colours.
            v(vc, ax, ay + y0, az, ca0, 0, 1);
            v(vc, bx, by + y0, bz, cb0, 1, 1);
            v(vc, bx, by + y1, bz, cb, 1, 0);
            v(vc, ax, ay + y1, az, ca, 0, 0);
            v(vc, ax, ay + y1, az, ca, 0, 0);
            v(vc, bx, by + y1, bz, cb, 1, 0);
            v(vc, bx, by + y0, bz, cb0, 1, 1);
            v(vc, ax, ay + y0, az, ca0, 0, 1);
        }
    }

    /**
     * Brightness falls with point age as (1-k)^1.6; a point 0.275 s old has k 0.5 and f about
     * 0.33. The band style scales the top by 0.55 and the bottom by 0.1925, so it dims downward.
     */
    private static int trailCol(double[] p, class_243 me, boolean firstPerson, boolean line, boolean top) {
        double k = Math.min(1.0, (clock - p[3]) / TRAIL_LIFE);
        double f = Math.pow(1 - k, 1.6);
        if (!line) {
            f *= top ? 0.55 : 0.1925;
        }
        // In first person, hide the part of the trail right under the camera.
        if (firstPerson) {
            double dx = p[0] - me.field_1352, dz = p[2] - me.field_1350;
            double d = Math.sqrt(dx * dx + dz * dz);
            // Points within 0.35 horizontally are hidden, ramping to full brightness at 1.0.
            f *= Math.max(0.0, Math.min(1.0, (d - 0.35) / 0.65));
        }
        return scale(Fx.theme(k), f);
    }
}
