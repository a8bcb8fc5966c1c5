/*
 * Spawns and animates small debris under the local player: chips cut from the ground's texture,
 * dust on loose ground at a sprint, spray while wading, and a burst on landing. tick runs once per
 * game tick and decides when a stride or landing fires, then appends particles to the shared list
 * PS. render runs per frame: it measures a clamped frame time, advances every particle with a
 * simple ballistic integrator that collides with block shapes, and then draws chips from the block
 * atlas and everything else on the FxTextures.SNOW sprite. Both paths share PS and the static
 * stride and fall state, so tick must see the previous tick's values.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1163;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_761;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * <b>Step debris</b>: block fragments kicked up under the feet, a trailing
 * dust cloud on loose ground at a sprint, a spray when wading, and a burst
 * on landing from a fall.
 *
 * <p>Fragments are UV quads cut from the block's particle sprite, tinted like
 * the surface they came off.</p>
 */
public final class StepBits {

    /**
     * Particle kinds; render draws CHIP in one buffer and everything else in another, and step
     * gives DUST its own lighter integration.
     */
    private static final int DUST = 0;
    private static final int CHIP = 1;
    /** Water droplet thrown up while wading. */
    private static final int DROP = 2;

    private StepBits() {}

    // ------------------------------------------------------------------
    // Model
    // ------------------------------------------------------------------

    private static final class Particle {
        /**
         * Position in world coordinates; velocities are in blocks per second because the physics
         * step multiplies them by a frame time in seconds.
         */
        double x, y, z, vx, vy, vz;
        /**
         * age and life are seconds, so age / life is the 0..1 lifetime fraction used for fading;
         * grav is subtracted from vy each second, and a negative value makes dust rise.
         */
        float age, life, size, grow, alpha, drag, grav, rot, spin;
        /** Somersault angle and its rate; the quad narrows toward edge-on. */
        float tumble, tspin;
        /**
         * col holds only RGB in its low 24 bits; render adds the alpha byte on top.
         */
        int col, kind;
        /** Resting flat on the ground. */
        boolean rest;
        /** Sprite UV sub-rect for {@link #CHIP}s. */
        float u0, v0, u1, v1;
        /**
         * Cached block position used for light lookups, refreshed only on light-sampling frames or
         * when still null.
         */
        class_2338 lp;
    }

    /**
     * Live particles, written by tick (via add) and read, advanced and pruned by render; never
     * holds more than 400 entries.
     */
    private static final List<Particle> PS = new ArrayList<>();
    private static final Random R = new Random();

    /**
     * Horizontal speed summed over ground ticks; one stride length is taken off each time a burst
     * fires, so any excess carries into the next stride.
     */
    private static double dist;
    /**
     * Flipped on each stride to alternate the foot offset left and right.
     */
    private static boolean side;
    /**
     * Ground state from the previous tick; the landing check needs the false-to-true transition.
     */
    private static boolean wasGround = true;
    /**
     * The player's field_6017 value from the previous tick, read on the landing tick before it is
     * overwritten.
     */
    private static float lastFall;
    /**
     * Timestamp of the last render call in nanoseconds; zero means no frame has run yet, so the
     * first frame gets dt = 0.
     */
    private static long lastNs;

    /** Broad surface classes, driving both the effect and the debris sampling. */
    private enum Mat { SAND, SOIL, SNOW, GRASS, STONE, OTHER }

    /** Classifies a block by its sound group, so modded blocks still read. */
    private static Mat mat(class_2680 s) {
        // The sound group is compared by reference against fixed constants; the first matching
        // branch wins, and any unlisted group is OTHER, which gets the default chip count and
        // never dust.
        class_2498 g = s.method_26231();
        if (g == class_2498.field_11526 || g == class_2498.field_22141 || g == class_2498.field_22142
                || g == class_2498.field_42770) return Mat.SAND;
        if (g == class_2498.field_11529 || g == class_2498.field_28700 || g == class_2498.field_37640
                || g == class_2498.field_37642 || g == class_2498.field_43255) return Mat.SOIL;
        if (g == class_2498.field_11548 || g == class_2498.field_27884) return Mat.SNOW;
        if (g == class_2498.field_11535 || g == class_2498.field_28697 || g == class_2498.field_11534
                || g == class_2498.field_28696) return Mat.GRASS;
        if (g == class_2498.field_11544 || g == class_2498.field_29033 || g == class_2498.field_29034
                || g == class_2498.field_29035 || g == class_2498.field_29036
                || g == class_2498.field_27202 || g == class_2498.field_22145
                || g == class_2498.field_22143 || g == class_2498.field_27203
                || g == class_2498.field_22146 || g == class_2498.field_22148
                || g == class_2498.field_28060) return Mat.STONE;
        return Mat.OTHER;
    }

    /**
     * Drops every particle at once; the stride and fall state are kept.
     */
    public static void clear() { PS.clear(); }

    // ------------------------------------------------------------------
    // Simulation
    // ------------------------------------------------------------------

    public static void tick(class_310 mc) {
        // k scales all spawn counts: cfg.stepAmount as a percentage times the Perf multiplier, so
        // stepAmount 50 with a multiplier of 1 halves every count before rounding.
        var cfg = Cfg.get();
        class_746 p = mc.field_1724;
        class_638 world = mc.field_1687;
        // With the effect off or no player or world, pending particles are discarded too, so
        // nothing lingers when it is turned back on.
        if (!cfg.stepFx || p == null || world == null) {
            PS.clear();
            return;
        }
        // In these player states no debris is made, but the ground flag is still tracked so a
        // later landing is not detected from stale state.
        if (p.method_7325() || p.method_5767() || p.method_31549().field_7479
                || p.method_5765() || p.method_5681()) {
            wasGround = p.method_24828();
            return;
        }
        float k = cfg.stepAmount / 100f * Perf.mul();

        boolean ground = p.method_24828();
        // Only falls above 1.5 burst, with intensity (lastFall - 1.5) / 6 + 0.3 capped at 1: a 4.5
        // fall gives 0.8, a 1.6 fall about 0.32, and anything from 5.7 up gives 1.
        if (ground && !wasGround && lastFall > 1.5f) {
            land(mc, world, p, Math.min(1f, (lastFall - 1.5f) / 6f + 0.3f), k);
        }
        wasGround = ground;
        // Must come after the landing check, which needs the value stored on the previous tick.
        lastFall = p.field_6017;

        class_243 v = p.method_18798();
        // Only horizontal speed counts toward strides; vertical motion is ignored.
        double spd = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350);
        if (!ground || spd < 0.03 || p.method_5715()) {
            if (!ground) dist = Math.min(dist, 0.5); // never queue up a mid-air burst
            return;
        }
        // Example: at a walking speed of 0.2 per tick the 0.85 stride fills in about four and a
        // quarter ticks, so roughly one burst every four ticks.
        dist += spd;
        boolean sprint = p.method_5624();
        // One burst per stride, alternating feet; sprinting strides are longer.
        double stride = sprint ? 1.1 : 0.85;
        if (dist < stride) return;
        dist -= stride;
        side = !side;

        step(mc, world, p, v, spd, sprint, k);
    }

    /** The sprite a surface reads as; a grass block borrows the grass plant's sprite. */
    private static class_1058 spriteFor(class_310 mc, class_2680 state, Mat mat) {
        // Only the grass block itself is swapped; other GRASS-class blocks keep their own sprite.
        class_2680 src = mat == Mat.GRASS && state.method_27852(class_2246.field_10219)
                ? class_2246.field_10479.method_9564() : state;
        return mc.method_1541().method_3351().method_3339(src);
    }

    /** Texture tint for the surface — grass blends with the biome. */
    private static int tintFor(class_310 mc, class_638 world, class_2680 state, class_2338 pos, Mat mat) {
        // GRASS surfaces always take the biome tint at the position, whatever their own colour
        // provider would give.
        if (mat == Mat.GRASS) {
            return class_1163.method_4962(world, pos);
        }
        int c = mc.method_1505().method_1697(state, world, pos, 0);
        // A result of -1 is replaced by white so the later colour mixing always works on a real
        // RGB value.
        return c == -1 ? 0xffffff : c;
    }

    /**
     * Spawns one stride's debris. fx, fz is the unit heading, valid because tick only calls this
     * with spd of at least 0.03; the foot sits 0.13 to the side along the perpendicular (-fz, fx),
     * with side choosing which way.
     */
    private static void step(class_310 mc, class_638 world, class_746 p, class_243 v,
                             double spd, boolean sprint, float k) {
        // Which foot and where: a small offset to the side of the heading.
        double fx = v.field_1352 / spd, fz = v.field_1350 / spd;
        double sx = -fz * (side ? 0.13 : -0.13);
        double sz = fx * (side ? 0.13 : -0.13);
        double x = p.method_23317() + sx;
        double y = p.method_23318();
        double z = p.method_23321() + sz;
        float run = sprint ? 1.4f : 1.0f;

        // In this branch the step makes only water spray and no chips or dust, then returns.
        if (p.method_5799() && !p.method_5869()) {
            // Wading in shallow water: a fine spray off the foot, from the surface.
            double wy = y + 0.3;
            // The fluid is sampled 0.2 above the feet; when the method_15769 check is true there,
            // the cell at the feet is used instead, and the spray starts at that fluid's top if it
            // lies above y + 0.3.
            class_2338 bp = class_2338.method_49637(x, y + 0.2, z);
            if (world.method_8316(bp).method_15769()) bp = class_2338.method_49637(x, y, z);
            double top = bp.method_10264() + world.method_8316(bp).method_15763(world, bp);
            if (top > y) wy = top;
            // Example: sprinting with k = 1 gives round(7 * 1.4) = 10 drops.
            int n = Math.round(7 * run * k);
            for (int i = 0; i < n; i++) {
                double a = R.nextDouble() * Math.PI * 2, s = 0.4 + R.nextDouble();
                Particle q = add(DROP, x, wy, z);
                // Drops are pushed forward along the heading at five times the speed, unlike
                // chips, which fly backward.
                q.vx = Math.cos(a) * s * 0.5 + fx * spd * 5;
                q.vz = Math.sin(a) * s * 0.5 + fz * spd * 5;
                q.vy = 1.2 + R.nextDouble() * 1.4 * run;
                q.grav = 16;
                q.drag = 0.15f;
                q.life = 0.5f + R.nextFloat() * 0.3f;
                q.size = 0.018f + R.nextFloat() * 0.016f;
                q.alpha = 0.6f;
                q.col = 0xd6e6f5;
            }
            return;
        }

        class_2338 bp = class_2338.method_49637(x, y - 0.2, z);
        class_2680 state = world.method_8320(bp);
        // If the cell just below the feet tests true on method_26215, the stride makes nothing at
        // all.
        if (state.method_26215()) return;

        // A snowy cap underfoot: the step kicks up the snow itself.
        class_2680 cap = world.method_8320(bp.method_10084());
        Mat mat = mat(state);
        // The cell above the block underfoot is checked too; if it classes as SNOW it replaces
        // both the state and the position, so sprite, tint and dust colour all come from it.
        if (mat(cap) == Mat.SNOW) {
            state = cap;
            bp = bp.method_10084();
            mat = Mat.SNOW;
        }
        class_1058 spr = spriteFor(mc, state, mat);
        int tcol = tintFor(mc, world, state, bp, mat);

        // Spawned 0.03 above the feet so the first floor check sees them above the surface.
        double py = y + 0.03;
        // Per-stride chip counts before scaling by k; for example SAND at a sprint with k = 0.5
        // gives Math.round(2.5) = 3, and STONE while walking gives 0.
        int chips = switch (mat) {
            case GRASS -> sprint ? 4 : 2;
            case SOIL -> sprint ? 4 : 2;
            case SAND -> sprint ? 5 : 3;
            case SNOW -> sprint ? 5 : 3;
            case STONE -> sprint ? 2 : 0; // stone only chips at a sprint
            default -> sprint ? 2 : 1;
        };
        // Stone fragments are thrown lower, at 60 % of the normal launch speed.
        float chipK = mat == Mat.STONE ? 0.6f : 1f;
        chips(spr, tcol, x, py, z, fx, fz, spd, Math.round(chips * k),
                mat == Mat.GRASS ? 0.045f : 0.03f, run * chipK, mat);
        // Loose ground also trails a dust cloud at a sprint.
        if (sprint && (mat == Mat.SAND || mat == Mat.SOIL || mat == Mat.SNOW)) {
            // Dust colour comes from this state's method_26205 value; a zero colour falls back to
            // a fixed brown-grey.
            int dc = state.method_26205(world, bp).field_16011;
            if (dc == 0) dc = 0x9a8f80;
            // A trailing cloud drifting back off the heel.
            dust(x, py, z, -fx * spd * 2.2, -fz * spd * 2.2, Math.round(3 * k),
                    mat == Mat.SNOW ? Fx.mix(dc, 0xffffff, 0.4) : Fx.mix(dc, 0xd8d0c4, 0.25),
                    mat == Mat.SNOW ? 0.2f : 0.13f, 0.50f);
        }
    }

    /** A spray of sprite-UV fragments thrown off a surface. */
    private static void chips(class_1058 spr, int tcol, double x, double y, double z,
                              double fx, double fz, double spd, int n, float size, float run,
                              Mat mat) {
        // Each chip takes a random square of 3 or 4 sixteenths of the sprite; u and v are chosen
        // so the square stays inside the 0..1 tile before being mapped into the atlas.
        for (int i = 0; i < n; i++) {
            Particle q = add(CHIP, x + (R.nextDouble() - 0.5) * 0.22, y,
                    z + (R.nextDouble() - 0.5) * 0.22);
            // A sub-rect of the surface texture — chunks, not the whole tile.
            float cw = (3 + R.nextInt(2)) / 16f;
            float u = R.nextFloat() * (1f - cw);
            float v = R.nextFloat() * (1f - cw);
            if (mat == Mat.GRASS) {
                // Bias to the lower part of the sprite.
                u = R.nextFloat() * (1f - cw);
                // For GRASS, v runs from 0.35 up to 1 - cw, so the rect ends at most at the
                // sprite's bottom edge.
                v = 0.35f + R.nextFloat() * (0.65f - cw);
            }
            q.u0 = spr.method_4580(u);
            q.u1 = spr.method_4580(u + cw);
            q.v0 = spr.method_4570(v);
            q.v1 = spr.method_4570(v + cw);
            // Scatter in a random direction at 0.3 to 1.0 times 0.6, plus a kick opposite the
            // heading of 4.5 times the speed; landing passes a zero heading, so its chips only
            // scatter.
            double a = R.nextDouble() * Math.PI * 2, s = 0.3 + R.nextDouble() * 0.7;
            q.vx = Math.cos(a) * s * 0.6 - fx * spd * 4.5;
            q.vz = Math.sin(a) * s * 0.6 - fz * spd * 4.5;
            q.vy = (1.1 + R.nextDouble() * 1.2) * run;
            q.grav = 20;
            q.drag = 0.25f;
            // Chips live 1.1 to 2.0 seconds, long enough to land and lie on the ground before
            // fading.
            q.life = 1.1f + R.nextFloat() * 0.9f;
            q.size = size * (0.75f + R.nextFloat() * 0.5f);
            q.alpha = 1f;
            // Surface tint, darkened a little per fragment.
            q.col = Fx.mix(tcol, 0, R.nextFloat() * 0.12f);
            q.rot = R.nextFloat() * 6.28f;
            q.spin = (R.nextFloat() - 0.5f) * 12f;
            q.tumble = R.nextFloat() * 6.28f;
            q.tspin = (R.nextFloat() - 0.5f) * 18f;
        }
    }

    /** A source of sand/dust: {@code bx/bz} are the base horizontal drift,
     *  {@code spread} the random speed added in a random direction. */
    private static void dust(double x, double y, double z, double bx, double bz,
                             int n, int col, float alpha, float spread) {
        // Each puff starts within 0.15 horizontally of the source and 0.05 to 0.10 above it; the
        // base drift bx, bz is added to a random push of up to spread.
        for (int j = 0; j < n; j++) {
            Particle q = add(DUST, x + (R.nextDouble() - 0.5) * 0.3, y + 0.05 + R.nextDouble() * 0.05,
                    z + (R.nextDouble() - 0.5) * 0.3);
            double a = R.nextDouble() * Math.PI * 2, s = R.nextDouble() * spread;
            q.vx = Math.cos(a) * s + bx;
            q.vz = Math.sin(a) * s + bz;
            q.vy = 0.06 + R.nextDouble() * 0.14;
            // Strong drag, then a long drift as it thins.
            q.drag = 2.2f;
            q.grav = -0.03f; // drifts up, lazy
            q.life = 1.3f + R.nextFloat() * 1.1f;
            q.size = 0.12f + R.nextFloat() * 0.08f;
            q.grow = 0.5f + R.nextFloat() * 0.4f; // dust blooms as it ages
            q.alpha = alpha * (0.7f + R.nextFloat() * 0.3f);
            q.col = col;
            q.rot = R.nextFloat() * 6.28f;
            q.spin = (R.nextFloat() - 0.5f) * 0.6f;
        }
    }

    /**
     * Landing burst: fragments plus a ring of dust around the feet. The further
     * the drop, the more and faster the debris.
     */
    private static void land(class_310 mc, class_638 world, class_746 p, float k, float amt) {
        // k here is the landing intensity from tick (0.3 to 1) and amt is the config scale; the
        // surface is sampled 0.2 below the feet, and nothing spawns on a method_26215 cell or when
        // method_5799 is true.
        class_2338 bp = class_2338.method_49637(p.method_23317(), p.method_23318() - 0.2, p.method_23321());
        class_2680 state = world.method_8320(bp);
        if (state.method_26215() || p.method_5799()) return;
        class_2680 cap = world.method_8320(bp.method_10084());
        Mat mat = mat(state);
        if (mat(cap) == Mat.SNOW) {
            state = cap;
            bp = bp.method_10084();
            mat = Mat.SNOW;
        }
        class_1058 spr = spriteFor(mc, state, mat);
        int tcol = tintFor(mc, world, state, bp, mat);
        // Heavier (longer fall) -> more material thrown, and higher.
        chips(spr, tcol, p.method_23317(), p.method_23318() + 0.03, p.method_23321(), 0, 0, 0,
                Math.round((4 + 8 * k) * amt), mat == Mat.GRASS ? 0.045f : 0.03f, 0.8f + 0.6f * k, mat);
        boolean soft = mat == Mat.SAND || mat == Mat.SOIL || mat == Mat.SNOW;
        // The dust tint is the map colour of the surface.
        int dc = state.method_26205(world, bp).field_16011;
        if (dc == 0) dc = 0x9a8f80;
        // Example: a soft surface at intensity 0.8 and amt 1 gives round(8 + 8) = 16 puffs; hard
        // surfaces give far fewer.
        int ring = Math.round((soft ? 8 + 10 * k : 4 + 4 * k) * amt);
        for (int i = 0; i < ring; i++) {
            // Puffs are spaced evenly around the circle with up to 0.4 rad of jitter, and each
            // flies outward along its own angle, so the ring expands away from the feet.
            double a = i * Math.PI * 2 / ring + R.nextDouble() * 0.4, s = (0.9 + 1.6 * k) * (0.7 + R.nextDouble() * 0.5);
            dust(p.method_23317() + Math.cos(a) * 0.2, p.method_23318() + 0.02, p.method_23321() + Math.sin(a) * 0.2,
                    Math.cos(a) * s, Math.sin(a) * s, 1,
                    mat == Mat.SNOW ? Fx.mix(dc, 0xffffff, 0.4) : Fx.mix(dc, 0xd8d0c4, 0.25),
                    (soft ? 0.16f : 0.07f) * (0.6f + 0.4f * k), 0.10f);
        }
    }

    /**
     * Beyond 400 live particles the new one is still returned so callers can fill it in, but it is
     * never stored, so the spawn is simply dropped.
     */
    private static Particle add(int kind, double x, double y, double z) {
        Particle q = new Particle();
        q.kind = kind;
        q.x = x;
        q.y = y;
        q.z = z;
        if (PS.size() < 400) PS.add(q);
        return q;
    }

    // ------------------------------------------------------------------
    // Rendering
    // ------------------------------------------------------------------

    public static void render(class_4184 cam, class_4597 bufs) {
        // Simulation advances here, per frame, rather than in tick, so motion is smooth between
        // game ticks.
        var mc = class_310.method_1551();
        long now = System.nanoTime();
        // Clamped dt (50ms); a hitch must not fling the particles.
        float dt = lastNs == 0 ? 0 : (float) Math.min(0.05, (now - lastNs) / 1_000_000_000.0);
        lastNs = now;
        // Without a world the list is cleared; the timestamp was already updated so the next
        // frame's dt stays small.
        if (mc.field_1687 == null) { PS.clear(); return; }
        if (PS.isEmpty()) return;
        // While method_1493 is true dt is zeroed, so step leaves every particle as it is but they
        // are still drawn.
        if (mc.method_1493()) dt = 0;
        FxTextures.ensure();
        class_638 world = mc.field_1687;
        step(world, dt);

        class_243 cp = cam.method_19326();
        Quaternionf q = cam.method_23767();
        // Camera right and up vectors span the billboard plane for every quad this frame.
        Vector3f right = new Vector3f(1, 0, 0).rotate(q);
        Vector3f up = new Vector3f(0, 1, 0).rotate(q);
        // Light is re-sampled every fourth game tick.
        boolean light = (world.method_8510() & 3) == 0;

        // ---- chips: camera-facing quads cut from an atlas sprite ----
        class_4588 cq = bufs.getBuffer(class_1921.method_23580(class_1059.field_5275));
        for (Particle p : PS) {
            if (p.kind != CHIP) continue;
            // Chips are fully opaque until 75 % of life, then fade linearly to zero; example: at
            // lf = 0.875, af = 0.5 and the size factor is 0.8.
            float lf = p.age / p.life;
            float af = lf > 0.75f ? (1 - lf) / 0.25f : 1f;
            if (af <= 0.01f) continue;
            if (p.lp == null || light) p.lp = class_2338.method_49637(p.x, p.y + 0.1, p.z);
            int lpk = class_761.method_23794(world, p.lp);
            // Alpha is packed into the top byte above the stored RGB.
            int col = ((int) (af * 255) << 24) | (p.col & 0xffffff);
            float s = p.size * (lf > 0.75f ? 0.6f + 0.4f * af : 1f);
            float cr = (float) Math.cos(p.rot), sr = (float) Math.sin(p.rot);
            // Tumble: the in-plane extent collapses toward edge-on as the
            // fragment somersaults, so a chip reads as a turning flake.
            float flat = Math.max(0.2f, Math.abs((float) Math.cos(p.tumble)));
            float ax = (right.x * cr + up.x * sr) * s * flat, ay = (right.y * cr + up.y * sr) * s * flat, az = (right.z * cr + up.z * sr) * s * flat;
            float bx = (-right.x * sr + up.x * cr) * s, by = (-right.y * sr + up.y * cr) * s, bz = (-right.z * sr + up.z * cr) * s;
            // Raising the centre by half the size keeps an upright billboard from sinking into the
            // floor it sits on.
            float lift = s * 0.5f;
            // Once settled the fragment lies flat on the ground instead of
            // facing the camera.
            if (p.rest) {
                // Resting chips use two horizontal perpendicular half-axes from the spin angle and
                // are lifted only 0.004 so they lie just above the surface.
                ax = cr * s;
                ay = 0;
                az = sr * s;
                bx = sr * s;
                by = 0;
                bz = -cr * s;
                lift = 0.004f;
            }
            uvQuad(cq, (float) (p.x - cp.field_1352), (float) (p.y + lift - cp.field_1351), (float) (p.z - cp.field_1350),
                    ax, ay, az, bx, by, bz, col, lpk, p.u0, p.v0, p.u1, p.v1);
        }

        // ---- dust + drops on the FxTextures snow sprite ----
        class_4588 sq = bufs.getBuffer(class_1921.method_23580(FxTextures.SNOW));
        for (Particle p : PS) {
            if (p.kind == CHIP) continue;
            float lf = p.age / p.life;
            float af, s;
            if (p.kind == DUST) {
                // Dust fades in over its first 0.15 seconds, then falls off as (1 - lf) squared.
                af = p.alpha * Math.min(1f, p.age / 0.15f) * (1 - lf) * (1 - lf);
                // Size grows fast early and levels off: at lf = 0.5 it is size plus three quarters
                // of grow, reaching size + grow at the end of life.
                s = p.size + p.grow * (1 - (1 - lf) * (1 - lf));
            } else { // DROP
                // Drops stay at their base alpha until 70 % of life, then fade linearly.
                af = p.alpha * (lf > 0.7f ? (1 - lf) / 0.3f : 1f);
                s = p.size;
            }
            if (af <= 0.005f) continue;
            if (p.lp == null || light) p.lp = class_2338.method_49637(p.x, p.y + 0.1, p.z);
            int lpk = class_761.method_23794(world, p.lp);
            int col = ((int) (Math.min(1f, af) * 255) << 24) | (p.col & 0xffffff);
            float cr = (float) Math.cos(p.rot), sr = (float) Math.sin(p.rot);
            float ax = (right.x * cr + up.x * sr) * s, ay = (right.y * cr + up.y * sr) * s, az = (right.z * cr + up.z * sr) * s;
            float bx = (-right.x * sr + up.x * cr) * s, by = (-right.y * sr + up.y * cr) * s, bz = (-right.z * sr + up.z * cr) * s;
            if (p.kind == DROP) {
                // Stretch drops vertically with their vertical speed.
                float st = (float) Math.min(2.4, 1 + Math.abs(p.vy) * 0.15);
                bx = up.x * s * st;
                by = up.y * s * st;
                bz = up.z * s * st;
                ax = right.x * s;
                ay = right.y * s;
                az = right.z * s;
            }
            Weather.quad(sq, (float) (p.x - cp.field_1352), (float) (p.y - cp.field_1351), (float) (p.z - cp.field_1350),
                    ax, ay, az, bx, by, bz, col, lpk, 0, 1, 0);
        }
    }

    /** Textured quad with a chosen UV rect. */
    private static void uvQuad(class_4588 buf, float cx, float cy, float cz,
                               float ax, float ay, float az, float bx, float by, float bz,
                               int col, int light, float u0, float v0, float u1, float v1) {
        // Corners are centre ± a ± b in order; the +a edge gets u1 and the +b edge gets v0, so the
        // sub-rect keeps its orientation relative to the axes.
        buf.method_22912(cx + ax - bx, cy + ay - by, cz + az - bz).method_39415(col).method_22913(u1, v1)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
        buf.method_22912(cx + ax + bx, cy + ay + by, cz + az + bz).method_39415(col).method_22913(u1, v0)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
        buf.method_22912(cx - ax + bx, cy - ay + by, cz - az + bz).method_39415(col).method_22913(u0, v0)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
        buf.method_22912(cx - ax - bx, cy - ay - by, cz - az - bz).method_39415(col).method_22913(u0, v1)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(0, 1, 0);
    }

    // ------------------------------------------------------------------
    // Physics helpers
    // ------------------------------------------------------------------

    /** Top of the collision shape of the block at the point, {@code NaN} if it has none. */
    private static double floorAt(class_638 world, double x, double y, double z) {
        // Example: a full-height block in cell y = 63 gives 64; a cell with an empty shape gives
        // NaN, which callers treat as no floor.
        class_2338 bp = class_2338.method_49637(x, y, z);
        class_265 sh = world.method_8320(bp).method_26220(world, bp);
        if (sh.method_1110()) return Double.NaN;
        return bp.method_10264() + sh.method_1105(class_2350.class_2351.field_11052);
    }

    /**
     * Advances all particles by dt seconds. The loop runs from the end of the list so removing an
     * expired particle by index never skips the next one.
     */
    private static void step(class_638 world, float dt) {
        if (dt <= 0) return; // paused: nothing moves
        for (int i = PS.size() - 1; i >= 0; i--) {
            Particle p = PS.get(i);
            p.age += dt;
            if (p.age >= p.life) { PS.remove(i); continue; }
            if (p.kind == DUST) {
                // Air drag settles the cloud quickly.
                double quad = 1.0f / (1f + p.drag * dt);
                p.vx *= quad;
                p.vy *= quad;
                p.vz *= quad;
                p.vy -= p.grav * dt;
                p.x += p.vx * dt;
                p.y += p.vy * dt;
                p.z += p.vz * dt;
                p.rot += p.spin * dt;
                continue;
            }
            // A settled fragment slides out and stops, with no bounce to replay.
            if (p.rest) {
                // exp(-10 dt) makes the slide framerate-independent; at dt 0.05 about 61 % of the
                // speed remains each frame.
                double dec = Math.exp(-10 * dt);
                p.vx *= dec;
                p.vz *= dec;
                p.x += p.vx * dt;
                p.z += p.vz * dt;
                continue;
            }
            double sp = Math.sqrt(p.vx * p.vx + p.vy * p.vy + p.vz * p.vz);
            // Drag scales with speed as well as dt, so fast fragments slow more.
            double quad = 1.0 / (1 + p.drag * dt * sp);
            p.vx *= quad;
            p.vy *= quad;
            p.vz *= quad;
            p.vy -= p.grav * dt;
            double nx = p.x + p.vx * dt;
            double ny = p.y + p.vy * dt;
            double nz = p.z + p.vz * dt;
            // Rest on the floor.
            if (p.vy < 0) {
                double fy = floorAt(world, nx, ny, nz);
                // A floor counts only when the new position is at or below its top and the old
                // position was no more than 0.3 below it, so a fragment already deep inside a
                // block does not snap up onto it.
                if (!Double.isNaN(fy) && ny <= fy && p.y >= fy - 0.3) {
                    ny = fy + 0.002;
                    if (p.kind == DROP) {
                        // A landed drop jumps to at least 80 % of its life, which is inside its
                        // fade window, so it disappears soon after hitting the ground.
                        p.age = Math.max(p.age, p.life * 0.8f);
                        p.vy = 0;
                        p.vx *= 0.2;
                        p.vz *= 0.2;
                    } else if (p.vy < -1.2) {
                        // A hard landing skips once, losing most of its speed.
                        p.vy = -p.vy * 0.28;
                        p.vx *= 0.55;
                        p.vz *= 0.55;
                        p.spin *= 0.5f;
                        p.tspin *= 0.4f;
                    } else {
                        // A soft touch is a rest: it settles and stays.
                        p.vy = 0;
                        p.rest = true;
                        p.tumble = 0;
                        p.tspin = 0;
                        p.spin = 0;
                    }
                }
            }
            // Walls.
            class_2338 hb = class_2338.method_49637(nx, ny + 0.02, nz);
            // Resting particles skip the wall test entirely; they only slide under exponential
            // decay.
            if (!world.method_8320(hb).method_26220(world, hb).method_1110() && !p.rest) {
                // Only a face rising above the fragment counts as a wall; the
                // floor it is skimming over does not.
                double fy = floorAt(world, nx, ny + 0.02, nz);
                // When the shape's top is more than 0.05 above the new height, the move is treated
                // as hitting a wall: horizontal velocity reverses at a fifth of its size and the
                // position stays at the old x and z.
                if (Double.isNaN(fy) || fy > ny + 0.05) {
                    p.vx *= -0.2;
                    p.vz *= -0.2;
                    nx = p.x;
                    nz = p.z;
                }
            }
            p.x = nx;
            p.y = ny;
            p.z = nz;
            p.rot += p.spin * dt;
            p.tumble += p.tspin * dt;
        }
    }
}
