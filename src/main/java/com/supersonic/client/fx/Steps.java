/*
 * Spawns and animates footstep particles around the local player: tick watches movement and the
 * configured style, and on each footstep or landing spawns particles whose look depends on the
 * block underfoot. Every spawned particle goes into one shared list, capped at 500. render
 * advances that list by real elapsed time through the private step(world, dt), then draws every
 * non-spark particle as a camera-facing quad in one buffer and the sparks in a second pass. Style
 * 1 hands both calls to StepBits and leaves the list empty.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_761;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Footstep feedback ({@code stepStyle}):
 * <ul>
 *   <li>1: the {@link StepBits} system.</li>
 *   <li>otherwise: camera-facing particle puffs, chips, droplets and sparks; 2 keeps only the dust.</li>
 * </ul>
 */
public final class Steps {
    private Steps() {
    }

    /**
     * Coarse surface buckets; they pick the particle mix in step(), and landing bursts on STONE
     * are fainter.
     */
    private enum Mat { SAND, SOIL, SNOW, GRASS, STONE, OTHER }

    // Kinds: dust puffs that grow and fade; chips that tumble and bounce; droplets stretched
    // vertically; sparks drawn through the glow buffer.
    private static final int DUST = 0, CHIP = 1, DROP = 2, SPARK = 3;

    /**
     * Mutable particle state in world units and seconds; the spawning code fills in whatever
     * fields a kind needs, and any field left unset stays zero.
     */
    private static final class Particle {
        int kind;
        double x;
        double y;
        double z;
        double vx;
        double vy;
        double vz;
        /**
         * Seconds lived; the particle is removed once this reaches life.
         */
        float age;
        float life;
        float size;
        float grow;   // size added over the particle's life
        float alpha;
        float drag;
        float grav;   // downward acceleration; negative makes dust rise
        /**
         * In-plane quad rotation in radians, advanced by spin (radians per second).
         */
        float rot;
        float spin;
        /**
         * RGB only; render puts the alpha in the top byte.
         */
        int col;
        /**
         * Cached block position used for the light lookup; render refreshes it periodically
         * instead of every frame.
         */
        class_2338 lp;
    }

    /**
     * Written by tick through add() and read and trimmed by render, so both must run on the same
     * thread.
     */
    private static final List<Particle> PARTICLES = new ArrayList<>();
    private static final Random RANDOM = new Random();
    /**
     * Horizontal distance covered since the last footstep; once it passes the stride interval a
     * step fires.
     */
    private static double dist;
    /**
     * Flips each footstep so prints alternate left and right of the player's path.
     */
    private static boolean side;
    // Landing reference; initialized grounded + 0 fall so spawning does not show a landing puff.
    private static boolean wasGround = true;
    /**
     * Set by tick from stepStyle and read by step() when it spawns.
     */
    private static boolean onlyDust;
    /**
     * Previous tick's fall value, checked on the first grounded tick to size the landing burst.
     */
    private static float lastFall;
    /**
     * Timestamp of the previous render; 0 means no previous frame, so the first frame gets dt 0.
     */
    private static long lastNs;

    /**
     * Compares the state's method_26231 result by identity against fixed constant lists in order;
     * the first match wins and anything unlisted becomes OTHER.
     */
    private static Mat mat(class_2680 state) {
        var type = state.method_26231();
        if (type == class_2498.field_11526 || type == class_2498.field_22141 || type == class_2498.field_22142
                || type == class_2498.field_42770) {
            return Mat.SAND;
        }
        if (type == class_2498.field_11529 || type == class_2498.field_28700 || type == class_2498.field_37640
                || type == class_2498.field_37642 || type == class_2498.field_43255) {
            return Mat.SOIL;
        }
        if (type == class_2498.field_11548 || type == class_2498.field_27884) {
            return Mat.SNOW;
        }
        if (type == class_2498.field_11535 || type == class_2498.field_28697 || type == class_2498.field_11534
                || type == class_2498.field_28696) {
            return Mat.GRASS;
        }
        if (type == class_2498.field_11544 || type == class_2498.field_29033 || type == class_2498.field_29034
                || type == class_2498.field_29035 || type == class_2498.field_29036
                || type == class_2498.field_27202 || type == class_2498.field_22145
                || type == class_2498.field_22143 || type == class_2498.field_27203
                || type == class_2498.field_22146 || type == class_2498.field_11533
                || type == class_2498.field_22148 || type == class_2498.field_24120
                || type == class_2498.field_22151 || type == class_2498.field_27204
                || type == class_2498.field_28060 || type == class_2498.field_27197) {
            return Mat.STONE;
        }
        return Mat.OTHER;
    }

    /**
     * Decides each call whether a footstep or a landing happens and spawns particles for it; the
     * particles only move and vanish later in render.
     */
    public static void tick(class_310 mc) {
        Cfg cfg = Cfg.get();
        // 1 = the StepBits system; anything else uses the particles here.
        if (cfg.stepStyle == 1) {
            PARTICLES.clear();
            StepBits.tick(mc);
            return;
        }
        StepBits.clear();
        // 2 = dust only, no chips, sparks or material-specific effects.
        onlyDust = cfg.stepStyle == 2;
        class_746 player = mc.field_1724;
        class_638 world = mc.field_1687;
        if (!cfg.stepFx || player == null || world == null) {
            PARTICLES.clear();
            return;
        }
        // While any of these player states holds, only the ground flag is kept current, so leaving
        // the state while standing does not look like a landing.
        if (player.method_7325() || player.method_5767() || player.method_31549().field_7479
                || player.method_5765() || player.method_5681()) {
            wasGround = player.method_24828();
            return;
        }
        // Example: stepAmount 50 with a multiplier of 1 gives density 0.5, halving every rounded
        // particle count below.
        float density = cfg.stepAmount / 100.0F * Perf.mul();
        boolean ground = player.method_24828();
        // Landing burst, scaled by the fall distance.
        if (ground && !wasGround && lastFall > 1.2F) {
            // Example: a fall of 4.2 gives (4.2 - 1.2) / 6 + 0.25 = 0.75; falls of about 5.7 or
            // more reach the cap of 1.
            float strength = Math.min(1.0F, (lastFall - 1.2F) / 6.0F + 0.25F);
            burst(world, player, strength, density);
        }
        wasGround = ground;
        lastFall = player.field_6017;

        class_243 velocity = player.method_18798();
        double hs = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        if (!ground) {
            // Keeping at most half a stride while airborne makes the first step after landing come
            // sooner, without a burst of steps from distance built up in the air.
            dist = Math.min(dist, 0.5);
            return;
        }
        // Below 0.03 per call the player counts as standing, which also keeps the later division
        // by hs safe.
        if (hs < 0.03) {
            return;
        }
        dist += hs;
        boolean sprint = player.method_5624();
        // Longer strides while sprinting, and longer still while sneaking. Walking at about 0.2
        // per call fires a step every 4 calls.
        double interval = sprint ? 1.05 : 0.80;
        if (player.method_5715()) {
            interval = 1.6;
        }
        if (dist < interval) {
            return;
        }
        // Subtracting instead of resetting keeps the overshoot, so step spacing stays even over
        // time.
        dist -= interval;
        side = !side;
        step(world, player, velocity, hs, sprint, density);
    }

    private static void step(class_638 world, class_746 player, class_243 velocity, double hs,
            boolean sprint, float density) {
        // Unit horizontal direction of travel.
        double dx = velocity.field_1352 / hs;
        double dz = velocity.field_1350 / hs;
        double sideOffset = side ? 0.14 : -0.14;
        // (-dz, dx) is the horizontal perpendicular, so the print sits 0.14 to the left or right
        // of the path.
        double px = -dz * sideOffset;
        double pz = dx * sideOffset;
        double x = player.method_23317() + px;
        double y = player.method_23318();
        double z = player.method_23321() + pz;
        // The sprint factor scales counts and launch speeds throughout.
        float speedF = sprint ? 1.5F : 1.0F;

        // In shallow water: a splash of droplets and mist at the surface instead of ground debris.
        if (player.method_5799() && !player.method_5869()) {
            // Default surface height, used when no fluid level above the feet can be read.
            double surface = y + 0.3;
            class_2338 current = class_2338.method_49637(x, y + 0.2, z);
            // If no fluid is found just above the feet, the block at foot height is sampled
            // instead.
            if (world.method_8316(current).method_15769()) {
                current = class_2338.method_49637(x, y, z);
            }
            // Fluid top is the block's y plus the fluid height; it replaces the default only when
            // it is above the feet.
            double top = current.method_10264() + world.method_8316(current).method_15763(world, current);
            if (top > y) {
                surface = top;
            }
            // Example at density 1: walking gives 9 droplets, sprinting 13.5, which rounds to 14.
            int count = Math.round(9.0F * speedF * density);
            for (int i = 0; i < count; i++) {
                double a = RANDOM.nextDouble() * Math.PI * 2.0;
                double s = 0.6 + RANDOM.nextDouble() * 1.4;
                Particle drop = add(DROP, x, surface, z);
                // Droplets spray radially and are also carried forward with the player's motion.
                drop.vx = Math.cos(a) * s * 0.6 + dx * hs * 6.0;
                drop.vz = Math.sin(a) * s * 0.6 + dz * hs * 6.0;
                drop.vy = 1.6 + RANDOM.nextDouble() * 1.8 * speedF;
                drop.grav = 14.0F;
                drop.drag = 0.2F;
                drop.life = 0.45F + RANDOM.nextFloat() * 0.35F;
                drop.size = 0.025F + RANDOM.nextFloat() * 0.025F;
                drop.alpha = 0.75F;
                drop.col = 0xDCEBFF;
            }
            // A few mist puffs at the surface.
            for (int i = 0; i < Math.round(3.0F * density); i++) {
                Particle bubble = add(DUST, x, surface + 0.05, z);
                bubble.vx = (RANDOM.nextDouble() - 0.5) * 0.6;
                bubble.vz = (RANDOM.nextDouble() - 0.5) * 0.6;
                bubble.vy = 0.3;
                bubble.drag = 2.5F;
                bubble.life = 0.6F;
                bubble.size = 0.12F;
                bubble.grow = 0.5F;
                bubble.alpha = 0.22F;
                bubble.col = 0xE8F2FF;
            }
            return;
        }

        // Samples the block just below the feet at the offset foot position; air gives no
        // footprint.
        class_2338 pos = class_2338.method_49637(x, y - 0.2, z);
        class_2680 state = world.method_8320(pos);
        if (state.method_26215()) {
            return;
        }
        class_2680 above = world.method_8320(pos.method_10084());
        if (mat(above) == Mat.SNOW) {
            // A snow layer on top of the block counts as the surface.
            state = above;
            pos = pos.method_10084();
        }
        Mat material = mat(state);
        // A zero color from the block falls back to a fixed neutral tint.
        int color = state.method_26205(world, pos).field_16011;
        if (color == 0) {
            color = 0x9A8F80;
        }
        double footY = y + 0.02;
        // stepStyle 2 keeps snow/sand/soil and treats everything else as generic dust.
        if (onlyDust && material != Mat.SNOW && material != Mat.SAND && material != Mat.SOIL) {
            material = Mat.OTHER;
        }

        switch (material) {
            case SAND, SOIL, SNOW, OTHER -> {
                float heavy = switch (material) {
                    case SAND -> 1.25F;
                    case SOIL -> 0.9F;
                    case SNOW -> 1.1F;
                    default -> 0.45F;
                };
                // Example: sand has heavy 1.25, so (3 + 3.75) = 6.75 rounds to 7 puffs walking at
                // density 1, and 6.75 × 1.5 = 10.125 rounds to 10 when sprinting.
                int burst = Math.round((3.0F + 3.0F * heavy) * speedF * density);
                for (int i = 0; i < burst; i++) {
                    Particle dust = add(DUST, x + (RANDOM.nextDouble() - 0.5) * 0.2,
                            footY + RANDOM.nextDouble() * 0.05, z + (RANDOM.nextDouble() - 0.5) * 0.2);
                    double a = RANDOM.nextDouble() * Math.PI * 2.0;
                    double s = 0.3 + RANDOM.nextDouble() * 0.6;
                    // Subtracting the travel direction kicks dust backwards, behind the foot.
                    dust.vx = Math.cos(a) * s - dx * hs * 4.0;
                    dust.vz = Math.sin(a) * s - dz * hs * 4.0;
                    dust.vy = 0.25 + RANDOM.nextDouble() * 0.45 * speedF;
                    dust.drag = 3.2F;
                    // Negative gravity makes dust drift slightly upward.
                    dust.grav = -0.05F;
                    dust.life = (0.7F + RANDOM.nextFloat() * 0.7F) * (material == Mat.OTHER ? 0.7F : 1.0F);
                    dust.size = 0.07F + RANDOM.nextFloat() * 0.06F;
                    dust.grow = 0.55F + RANDOM.nextFloat() * 0.4F;
                    // heavy is clamped to 1, so only OTHER (0.45) lowers the opacity.
                    dust.alpha = (material == Mat.SNOW ? 0.5F : 0.34F) * Math.min(1.0F, heavy);
                    dust.col = material == Mat.SNOW ? Fx.mix(color, 0xFFFFFF, 0.5) : Fx.mix(color, 0xFFFFFF, 0.12);
                    dust.rot = RANDOM.nextFloat() * 6.28F;
                    dust.spin = (RANDOM.nextFloat() - 0.5F) * 1.5F;
                }
                // Snow and soil add chips on top of their dust, unless only dust is allowed.
                if (!onlyDust && (material == Mat.SNOW || material == Mat.SOIL)) {
                    chips(x, footY, z, dx, dz, hs, Math.round(4.0F * speedF * density),
                            material == Mat.SNOW ? 0xFFFFFF : Fx.mix(color, 0x000000, 0.15),
                            material == Mat.SNOW ? 0.020F : 0.022F, speedF);
                }
            }
            case GRASS -> { chips(x, footY, z, dx, dz, hs, Math.round(5.0F * speedF * density), Fx.mix(color, 0x000000, 0.1), 0.030F, speedF);
                for (int i = 0; i < Math.round(2.0F * density); i++) {
                    Particle bit = add(DUST, x, footY, z);
                    bit.vx = (RANDOM.nextDouble() - 0.5) * 0.5 - dx * hs * 3.0;
                    bit.vz = (RANDOM.nextDouble() - 0.5) * 0.5 - dz * hs * 3.0;
                    bit.vy = 0.2;
                    bit.drag = 3.0F;
                    bit.life = 0.6F;
                    bit.size = 0.06F;
                    bit.grow = 0.45F;
                    bit.alpha = 0.16F;
                    bit.col = Fx.mix(color, 0xC8B89A, 0.6);
                } }
            case STONE -> { chips(x, footY, z, dx, dz, hs, Math.round(4.0F * speedF * density), Fx.mix(color, 0xFFFFFF, 0.1), 0.018F, speedF);
                for (int i = 0; i < Math.round(2.0F * density); i++) {
                    Particle grit = add(DUST, x, footY, z);
                    grit.vx = (RANDOM.nextDouble() - 0.5) * 0.4;
                    grit.vz = (RANDOM.nextDouble() - 0.5) * 0.4;
                    grit.vy = 0.15;
                    grit.drag = 3.0F;
                    grit.life = 0.5F;
                    grit.size = 0.05F;
                    grit.grow = 0.35F;
                    grit.alpha = 0.14F;
                    grit.col = Fx.mix(color, 0xFFFFFF, 0.2);
                }
                // Sprinting on stone sometimes throws a few sparks backwards.
                if (sprint && RANDOM.nextFloat() < 0.45F) {
                    int sp = 2 + RANDOM.nextInt(3);
                    for (int i = 0; i < sp; i++) {
                        Particle spark = add(SPARK, x, footY + 0.03, z);
                        // Aims opposite the travel direction, spread by up to ±0.8 radians.
                        double a = Math.atan2(-dz, -dx) + (RANDOM.nextDouble() - 0.5) * 1.6;
                        double s = 2.0 + RANDOM.nextDouble() * 2.5;
                        spark.vx = Math.cos(a) * s;
                        spark.vz = Math.sin(a) * s;
                        spark.vy = 1.0 + RANDOM.nextDouble() * 1.6;
                        spark.grav = 11.0F;
                        spark.drag = 0.5F;
                        spark.life = 0.22F + RANDOM.nextFloat() * 0.2F;
                        spark.size = 0.022F;
                        spark.alpha = 1.0F;
                        spark.col = 0xFFC27A;
                    }
                } }
        }
    }

    /**
     * Small tumbling debris thrown backwards and up; it falls under strong gravity and bounces in
     * the particle physics step.
     */
    private static void chips(double x, double y, double z, double dx, double dz, double hs,
                              int count, int color, float size, float speedF) {
        for (int i = 0; i < count; i++) {
            Particle chip = add(CHIP, x + (RANDOM.nextDouble() - 0.5) * 0.2, y,
                    z + (RANDOM.nextDouble() - 0.5) * 0.2);
            double a = RANDOM.nextDouble() * Math.PI * 2.0;
            double s = 0.5 + RANDOM.nextDouble() * 1.1;
            chip.vx = Math.cos(a) * s - dx * hs * 5.0;
            chip.vz = Math.sin(a) * s - dz * hs * 5.0;
            chip.vy = 1.3 + RANDOM.nextDouble() * 1.3 * speedF;
            chip.grav = 13.0F;
            chip.drag = 0.4F;
            chip.life = 0.45F + RANDOM.nextFloat() * 0.30F;
            chip.size = size * (0.7F + RANDOM.nextFloat() * 0.6F);
            chip.alpha = 0.95F;
            chip.col = Fx.mix(color, RANDOM.nextBoolean() ? 0xFFFFFF : 0x000000, RANDOM.nextFloat() * 0.15F);
            chip.rot = RANDOM.nextFloat() * 6.28F;
            // Fast spin, halved on each bounce.
            chip.spin = (RANDOM.nextFloat() - 0.5F) * 14.0F;
        }
    }

    // Ring of dust around the player on landing; strength grows with the fall distance.
    private static void burst(class_638 world, class_746 player, float strength, float density) {
        // Uses the block under the player's center, not the foot offset; no burst over air or in
        // water.
        class_2338 pos = class_2338.method_49637(player.method_23317(), player.method_23318() - 0.2, player.method_23321());
        class_2680 state = world.method_8320(pos);
        if (state.method_26215() || player.method_5799()) {
            return;
        }
        Mat material = mat(state);
        int color = state.method_26205(world, pos).field_16011;
        if (color == 0) {
            color = 0x9A8F80;
        }
        // Example at density 1: strength 0.75 gives 10 + 16.5 = 26.5, which rounds to 27 puffs.
        int count = Math.round((10.0F + 22.0F * strength) * density);
        for (int i = 0; i < count; i++) {
            // Angles are evenly spaced around the ring plus a little jitter, so the ring has no
            // gaps.
            double a = Math.PI * 2.0 * i / count + RANDOM.nextDouble() * 0.3;
            double speed = (1.2 + 2.2 * strength) * (0.7 + RANDOM.nextDouble() * 0.5);
            Particle puff = add(DUST, player.method_23317() + Math.cos(a) * 0.25, player.method_23318() + 0.03,
                    player.method_23321() + Math.sin(a) * 0.25);
            puff.vx = Math.cos(a) * speed;
            puff.vz = Math.sin(a) * speed;
            puff.vy = 0.15 + RANDOM.nextDouble() * 0.3;
            puff.drag = 3.4F;
            puff.life = 0.8F + RANDOM.nextFloat() * 0.6F;
            puff.size = 0.09F;
            puff.grow = 0.7F;
            // Stone landings are half as opaque, and the whole burst fades with smaller falls.
            puff.alpha = ((material == Mat.STONE ? 0.18F : 0.36F) * (0.6F + 0.4F * strength));
            puff.col = material == Mat.SNOW ? Fx.mix(color, 0xFFFFFF, 0.5) : Fx.mix(color, 0xFFFFFF, 0.12);
            puff.rot = RANDOM.nextFloat() * 6.28F;
            puff.spin = RANDOM.nextFloat() - 0.5F;
        }
    }

    /**
     * Once 500 particles are live, the new one is still returned and filled in by the caller but
     * never stored, so it is silently dropped.
     */
    private static Particle add(int kind, double x, double y, double z) {
        Particle p = new Particle();
        p.kind = kind;
        p.x = x;
        p.y = y;
        p.z = z;
        if (PARTICLES.size() < 500) {   // hard cap on live particles
            PARTICLES.add(p);
        }
        return p;
    }

    /**
     * Must be called each frame; it also drives StepBits rendering, whatever the style.
     */
    public static void render(class_4184 camera, class_4597 vertexConsumers) {
        StepBits.render(camera, vertexConsumers);
        class_310 mc = class_310.method_1551();
        long now = System.nanoTime();
        // Real elapsed seconds, clamped to 0.05 so a long stall cannot move particles a great
        // distance at once.
        float dt = lastNs == 0L ? 0.0F : (float) Math.min(0.05, (now - lastNs) / 1_000_000_000.0);
        lastNs = now;
        if (mc.field_1687 == null) {
            PARTICLES.clear();
            return;
        }
        if (PARTICLES.isEmpty()) {
            return;
        }
        // Paused: nothing ages or moves, but particles are still drawn.
        if (mc.method_1493()) {
            dt = 0.0F;
        }
        FxTextures.ensure();
        class_638 world = mc.field_1687;
        step(world, dt);

        class_243 cam = camera.method_19326();
        Quaternionf facing = camera.method_23767();
        // Camera right and up vectors, so quads always face the viewer.
        Vector3f right = new Vector3f(1.0F, 0.0F, 0.0F).rotate(facing);
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F).rotate(facing);
        class_4588 dustBuf = vertexConsumers.getBuffer(class_1921.method_23580(FxTextures.SNOW));

        for (Particle p : PARTICLES) {
            if (p.kind == SPARK) {
                continue;
            }
            // Fraction of life used, from 0 to just under 1, since step() removes aged-out
            // particles first.
            float life = p.age / p.life;
            float a;
            float size;
            // Dust fades in over 0.08 s, then fades out quadratically while growing. Example: size
            // 0.1 and grow 0.6 end near 0.1 + 0.3 = 0.4.
            if (p.kind == DUST) {
                float fadeIn = Math.min(1.0F, p.age / 0.08F);
                a = p.alpha * fadeIn * (1.0F - life) * (1.0F - life);
                size = p.size + p.grow * (1.0F - (1.0F - life) * (1.0F - life)) * 0.5F;
            } else {
                // Chips and droplets stay at full opacity until 70% of life, then fade linearly to
                // zero.
                a = p.alpha * (life > 0.7F ? (1.0F - life) / 0.3F : 1.0F);
                size = p.size;
            }
            if (a <= 0.01F) {
                continue;
            }
            // Light position is refreshed when the method_8510 value is a multiple of 4, and set
            // on first draw.
            if (p.lp == null || (mc.field_1687.method_8510() & 3L) == 0L) {
                p.lp = class_2338.method_49637(p.x, p.y + 0.1, p.z);
            }
            int light = class_761.method_23794(world, p.lp);
            // Packs the clamped alpha into the top byte above the RGB color.
            int col = ((int) (Math.min(1.0F, a) * 255.0F) << 24) | (p.col & 0xFFFFFF);

            // Rotates the right/up basis by rot inside the view plane, scaled to the quad
            // half-size.
            float rc = (float) Math.cos(p.rot);
            float rs = (float) Math.sin(p.rot);
            float rx = (right.x * rc + up.x * rs) * size;
            float ry = (right.y * rc + up.y * rs) * size;
            float rz = (right.z * rc + up.z * rs) * size;
            float ux = (-right.x * rs + up.x * rc) * size;
            float uy = (-right.y * rs + up.y * rc) * size;
            float uz = (-right.z * rs + up.z * rc) * size;

            if (p.kind == DROP) {
                // Droplets are unrotated and stretched vertically with their vertical speed.
                float stretch = (float) Math.min(2.2, 1.0 + Math.abs(p.vy) * 0.12);
                // Example: vertical speed 5 gives a stretch of 1 + 0.6 = 1.6; the cap of 2.2 is
                // reached at a speed of 10.
                ux = up.x * size * stretch;
                uy = up.y * size * stretch;
                uz = up.z * size * stretch;
                rx = right.x * size;
                ry = right.y * size;
                rz = right.z * size;
            }

            Weather.quad(dustBuf, (float) (p.x - cam.field_1352), (float) (p.y - cam.field_1351),
                    (float) (p.z - cam.field_1350), rx, ry, rz, ux, uy, uz, col, light, 0.0F, 1.0F, 0.0F);
        }

        // Sparks go through the glow buffer at full light, dimming as they age.
        boolean any = false;
        // The glow buffer is only requested when at least one spark exists.
        for (Particle p : PARTICLES) {
            if (p.kind == SPARK) {
                any = true;
                break;
            }
        }
        if (any) {
            class_4588 glow = vertexConsumers.getBuffer(FxTextures.glow(FxTextures.CORE));
            for (Particle p : PARTICLES) {
                if (p.kind != SPARK) {
                    continue;
                }
                float life = p.age / p.life;
                // Brightness falls quadratically and the spark shrinks to 60% of its size by the
                // end of its life.
                float glowBr = (1.0F - life) * (1.0F - life);
                float size = p.size * (1.0F - life * 0.4F);
                Weather.quad(glow, (float) (p.x - cam.field_1352), (float) (p.y - cam.field_1351),
                        (float) (p.z - cam.field_1350),
                        right.x * size, right.y * size, right.z * size,
                        up.x * size, up.y * size, up.z * size,
                        Weather.scale(Fx.mix(p.col, 0xFFFFFF, 0.4 * (1.0F - life)), glowBr), 0xF000F0,
                        0.0F, 1.0F, 0.0F);
            }
        }
    }

    /**
     * Integrates every particle over dt and removes expired ones; does nothing when dt is zero,
     * which is how pausing freezes them.
     */
    private static void step(class_638 world, float dt) {
        if (dt <= 0.0F) {
            return;
        }
        // Iterating backwards lets remove(i) run without skipping the next element.
        for (int i = PARTICLES.size() - 1; i >= 0; i--) {
            Particle p = PARTICLES.get(i);
            p.age += dt;
            if (p.age >= p.life) {
                PARTICLES.remove(i);
                continue;
            }
            double speed = Math.sqrt(p.vx * p.vx + p.vy * p.vy + p.vz * p.vz);
            // Dust gets drag that does not depend on its speed; other kinds are damped more the
            // faster they move. Example: dust with drag 3.2 at dt 0.05 keeps 1 / 1.16 ≈ 86% of its
            // velocity per frame.
            double drag = 1.0 / (1.0 + p.drag * dt * (p.kind == DUST ? 1.0 : speed));
            p.vx *= drag;
            p.vy *= drag;
            p.vz *= drag;
            p.vy -= p.grav * dt; // grav negative = rise
            double ny = p.y + p.vy * dt;
            // Only falling non-dust particles test for ground; they count as hitting it when
            // method_1110 is false for the shape of the block at the new height.
            if (p.kind != DUST && p.vy < 0.0) {
                class_2338 pos = class_2338.method_49637(p.x, ny, p.z);
                if (!world.method_8320(pos).method_26220(world, pos).method_1110()) {
                    if (p.kind == DROP) {
                        // A landed droplet jumps to at least 85% of its life, already inside the
                        // fade window, and stops falling.
                        p.age = Math.max(p.age, p.life * 0.85F);
                        p.vy = 0.0;
                        p.vx *= 0.3;
                        p.vz *= 0.3;
                        ny = p.y;
                    } else {
                        // Chips bounce back with a quarter of their vertical speed and lose half
                        // their horizontal speed and spin.
                        p.vy = -p.vy * 0.25;
                        p.vx *= 0.5;
                        p.vz *= 0.5;
                        p.spin *= 0.5F;
                        ny = p.y;
                    }
                }
            }
            // Horizontal motion is never collision-checked, and on a hit the height stays where it
            // was.
            p.x += p.vx * dt;
            p.y = ny;
            p.z += p.vz * dt;
            p.rot += p.spin * dt;
        }
    }
}
