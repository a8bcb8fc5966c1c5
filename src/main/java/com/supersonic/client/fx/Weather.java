/*
 * Simulates and draws two particle pools around the camera each frame: FALL holds the chosen
 * weather type and MOTES holds wandering ambient particles. render is the only entry point. It
 * derives a clamped time step and tracks camera speed. It resets a pool when the world or that
 * pool's settings change, then runs the step function and the matching draw function for each
 * pool. All state is static and shared (both pools, the animation time t, the frame counter and
 * the scratch position p), so calls are expected in frame order from one thread. Motion comes from
 * wind, drag toward a target velocity and block checks, and every particle ends up as one or more
 * quads through quad.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5294;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Погода у камеры и частицы мира — обе с физикой, каждая своим пулом.
 *
 *   — снег / лепестки / листья / угольки / пепел — поле ветра (порывы +
 *     турбулентность), обтекание игрока, посадка на блоки, освещение в
 *     точке своего блока;
 *   — светлячки / звёзды / искры / пыль / огоньки / пыльца / магия —
 *     блуждают в воздухе у поверхности рядом с камерой.
 */
public final class Weather {
    /**
     * All members are static, so the class is never instantiated.
     */
    private Weather() {
    }

    /**
     * Display names indexed by cfg.weatherType: 0 snow, 1 petals, 2 embers, 3 leaves, 4 ash. These
     * indices match the branches in target, spawnFall and render.
     */
    public static final String[] TYPES = {"Снегопад", "Лепестки", "Угольки", "Листопад", "Пепел"};
    /**
     * Indexed by cfg.wpStyle. The same order drives every style switch in moteStep, spawnMote,
     * flash and drawMotes, so a new entry must be appended, not inserted.
     */
    public static final String[] AMBIENT = {"Светлячки", "Звёзды", "Искры темы", "Пыль", "Огоньки душ", "Пыльца", "Магия"};
    /**
     * Indexed by weatherColor and wpColor. The value 1 replaces natural palettes with values from
     * Fx.theme in spawnFall, emberCol and spawnMote.
     */
    public static final String[] COLOR_MODES = {"Природный", "Тема"};

    /** Частица погоды или мира. */
    private static final class Particle {
        /**
         * World coordinates. The draw methods subtract the camera position, so quads are built
         * camera-relative in float.
         */
        double x, y, z;
        double vx, vy, vz;     // скорость, бл/с
        float size;            // полусторона, бл
        float vt;              // скорость падения / всплытия
        float drag;            // резкость подстройки скорости под воздух
        float phase;           // раскоррелированность соседей
        /**
         * age counts seconds since spawn. life is the cooling span of an ember in fallStep and the
         * whole lifetime of a mote, which life() fades in and out.
         */
        float life, age;
        /**
         * rest grows only while landed. Once it passes restMax the particle respawns, and the draw
         * methods fade it by rest/restMax.
         */
        float rest, restMax;   // отлёжка на блоке
        /**
         * Starts at 1, or lower for the first batch, and loses dt/life per step, so an ember with
         * life 5 cools fully in 5 s. It also scales the halo and picks the colour in ember.
         */
        float temp;            // остывание угольков
        float yaw, pitch, roll; // ориентация листа
        float spin, swing, swingW; // вращение, амплитуда и частота покачивания
        int col;
        /**
         * Packed light value sent with every vertex of weather particles. fallStep refreshes it
         * periodically and on landing, while embers and motes draw with the fixed 0xF000F0
         * instead.
         */
        int light = 0xF000F0;
        int type;
        boolean landed, flower;
        // блуждание / магия
        float period, flashAt, heading, speed, wantY;
        /**
         * Orbit centre and base radius of a magic mote, fixed at spawn; moteStep widens the radius
         * with age.
         */
        double ox, oz;         // центр облёта
        float orad;
    }

    /**
     * Order carries no meaning, which lets dropAt swap-remove. Growth and trimming happen only in
     * fallStep.
     */
    private static final List<Particle> FALL = new ArrayList<>();
    /**
     * Trimmed from the end and culled through its iterator in moteStep.
     */
    private static final List<Particle> MOTES = new ArrayList<>();
    private static final Random rnd = new Random();
    /**
     * Scratch block position reused for every block and light lookup. It is set in place by
     * method_10103 right before each use, and nothing keeps it between lookups.
     */
    private static final class_2338.class_2339 p = new class_2338.class_2339();

    /**
     * Zero means no frame has been seen yet, which makes the first dt 0.
     */
    private static long lastNs;
    /**
     * Advances only by dt, so wind and flicker hold still while dt is zeroed.
     */
    private static double t;          // накопленное время анимации, с
    /**
     * Incremented once per render. fallStep adds it to the particle index to spread block checks
     * and light updates over frames.
     */
    private static int frame;
    /**
     * A different world instance seen in render clears both pools, so particles never carry over
     * from the previous world.
     */
    private static class_638 lastWorld;
    /**
     * Settings seen last frame. When any of them differs, render empties the matching pool so it
     * refills with the new look instead of mixing old and new particles.
     */
    private static int lastType = -1, lastStyle = -1;
    private static int lastWCol = -1, lastPCol = -1, lastWBr = -1, lastPBr = -1;

    /**
     * Also drops prevCam and resets speedK to 1. The next trackSpeed call therefore measures no
     * jump and the pool share starts at full.
     */
    public static void clear() {
        FALL.clear();
        MOTES.clear();
        prevCam = null;
        speedK = 1;
    }

    // ---- отклик на скорость камеры --------------------------------------
    // Сглаженная скорость камеры уменьшает долю пула: чем быстрее движение,
    // тем меньше частиц поддерживается вокруг.
    private static class_243 prevCam;
    private static double camSpeed;      // сглаженная скорость, бл/с
    private static double speedK = 1;    // доля пула, по которой реально ведём счёт
    /**
     * Radius of the horizontal disk where weather lives. spawnFall scatters inside it, fallStep
     * wraps or drops what leaves it, and fade reaches zero at this distance.
     */
    private static final double RAD = 24;

    /**
     * Both camSpeed and speedK follow exponential smoothing with factors 1 - exp(-4 dt) and 1 -
     * exp(-3 dt), so the response does not depend on frame rate; at dt = 0.05 the first factor is
     * about 0.18. With dt = 0 (first frame or a frozen step), speed is not measured and speedK
     * does not move.
     */
    private static void trackSpeed(class_243 cam, double dt) {
        if (prevCam != null && dt > 0) {
            double d = cam.method_1022(prevCam);
            double inst = d > 40 ? 0 : d / dt;   // скачок (телепорт) скоростью не считается
            camSpeed += (inst - camSpeed) * (1 - Math.exp(-dt * 4));
        }
        // Stored even when dt is 0, so the first step after a freeze measures only one frame of
        // movement.
        prevCam = cam;
        // доля пула: от 1 на медленной камере до 0.32 на быстрой
        double k = 1 - class_3532.method_15350((camSpeed - 6) / 20, 0, 1) * 0.68;
        speedK += (k - speedK) * (dt > 0 ? 1 - Math.exp(-dt * 3) : 0);
    }

    /** камера движется быстро. */
    static boolean fast() {
        // Used by fallStep and moteStep to cut per-frame spawning and to stagger block checks. It
        // reads the smoothed speed, so one jump frame does not flip it.
        return camSpeed > 9;
    }

    /**
     * Each pool is advanced before it is drawn, so particles show where this frame's step left
     * them. When a feature is off, or weather is not allowed here, its pool is emptied rather than
     * frozen, so turning it back on starts from a fresh spread.
     */
    public static void render(class_4184 camera, class_4597 vc) {
        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        if (world == null) {
            clear();
            lastWorld = null;
            return;
        }
        if (world != lastWorld) {
            clear();
            lastWorld = world;
        }

        // Everything below, including the change checks, reads this seasonal view of the settings
        // rather than the raw Cfg.get().
        Cfg cfg = Seasons.weatherView(Cfg.get());
        long now = System.nanoTime();
        // Capped at 0.05 s, so after a long stall the simulation advances by at most 0.05 s and
        // particles cannot jump through blocks in one step.
        double dt = lastNs == 0 ? 0 : Math.min(0.05, (now - lastNs) / 1e9);
        lastNs = now;

        // When method_1493 is true, dt becomes 0. Pools still spawn and drawing continues, but
        // nothing moves and t stays put.
        if (mc.method_1493()) {
            dt = 0;
        }
        t += dt;
        frame++;
        FxTextures.ensure();

        class_243 cam = camera.method_19326();
        trackSpeed(cam, dt);
        Quaternionf q = camera.method_23767();
        class_1657 player = mc.field_1724;
        // Weather is stepped only when this comparison holds; otherwise FALL is emptied below,
        // while motes keep running.
        boolean surface = world.method_28103().method_29992() == class_5294.class_5401.field_25640;

        if (cfg.weatherType != lastType || cfg.weatherColor != lastWCol || cfg.weatherBright != lastWBr) {
            FALL.clear();
            lastType = cfg.weatherType;
            lastWCol = cfg.weatherColor;
            lastWBr = cfg.weatherBright;
        }
        if (cfg.wpStyle != lastStyle || cfg.wpColor != lastPCol || cfg.wpBright != lastPBr) {
            MOTES.clear();
            lastStyle = cfg.wpStyle;
            lastPCol = cfg.wpColor;
            lastPBr = cfg.wpBright;
        }

        // Dispatch by type: 2 draws glowing embers, 1 and 3 draw flat petals or leaves, and 0, 4
        // or any other value use the streak sprites of drawSnow.
        if (cfg.weather && surface) {
            fallStep(world, cfg, cam, player, dt);
            if (cfg.weatherType == 2) {
                drawEmbers(vc, cfg, cam, q, player);
            } else if (cfg.weatherType == 1 || cfg.weatherType == 3) {
                drawPetals(vc, cfg, cam, q);
            } else {
                drawSnow(vc, cfg, cam, q, player);
            }
        } else {
            FALL.clear();
        }

        if (cfg.worldParticles) {
            moteStep(world, cfg, cam, player, dt);
            drawMotes(vc, cfg, cam, q);
        } else {
            MOTES.clear();
        }
    }

    // ---- ветер ----------------------------------------------------------

    /** сила порыва в момент time. */
    private static double gust(double time) {
        // The three sines give a base from 0.05 to 1.05 around 0.55. burst raises a positive sine
        // to the 12th power, so it stays near 0 most of the time and spikes up to 0.9 only near
        // each peak, about every 33 s of t.
        double g = 0.55 + 0.25 * Math.sin(time * 0.23) + 0.15 * Math.sin(time * 0.61 + 1.3)
                + 0.10 * Math.sin(time * 1.7 + 4.1);
        double burst = Math.pow(Math.max(0, Math.sin(time * 0.19 + 2.0)), 12) * 0.9;
        return Math.max(0.05, g + burst);
    }

    private static double windAngle(double time) {
        // Heading in radians built from two very slow sines with periods of about 203 s and 898 s,
        // so the base flow swings gradually rather than flipping.
        return 0.6 + Math.sin(time * 0.031) * 0.8 + Math.sin(time * 0.007) * 1.3;
    }

    /** воздух в точке: поток порывов + синусная турбулентность. */
    private static void wind(double x, double y, double z, double mag, double[] out) {
        // Writes the air velocity at a point for the current t into out[0..2]. mag scales the gust
        // and also the turbulence tur = 0.35 + 0.45 mag, so even mag 0 leaves 0.35 of swirl, and
        // mag 4.0 gives 2.15. The vertical part has no base flow, only turbulence, which is why
        // callers add their own fall or rise speed.
        double time = t;
        double ang = windAngle(time);
        double gm = gust(time) * mag;
        double bx = Math.cos(ang) * gm, bz = Math.sin(ang) * gm;
        // Sampling at a point shifted back by 0.3 of the base flow times t makes the swirl pattern
        // drift downwind at 0.3 of the flow speed.
        double sx = x - bx * time * 0.3, sz = z - bz * time * 0.3;   // бегущая струя без смены формы
        double tur = 0.35 + mag * 0.45;
        out[0] = bx + tur * (Math.sin(sz * 0.43 + y * 0.21 + time * 0.7) + 0.5 * Math.sin(sx * 0.9 - time * 1.3 + y * 0.5));
        out[1] = tur * 0.55 * Math.sin(sx * 0.37 + sz * 0.29 + time * 0.9) * Math.cos(y * 0.31 - time * 0.4);
        out[2] = bz + tur * (Math.cos(sx * 0.41 - y * 0.17 + time * 0.6) + 0.5 * Math.sin(sz * 0.8 + time * 1.1));
    }

    private static int target(Cfg cfg) {
        // Base pool size per weather type before Perf.count. At weatherAmount 10 this is 160 snow,
        // 50 petals, 40 embers, 30 leaves or 90 ash; unknown types use the snow factor.
        return switch (cfg.weatherType) {
            case 4 -> cfg.weatherAmount * 9;    // пепел
            case 3 -> cfg.weatherAmount * 3;    // листопад — редкий
            case 2 -> cfg.weatherAmount * 4;    // угольки
            case 1 -> cfg.weatherAmount * 5;    // лепестки
            default -> cfg.weatherAmount * 16;
        };
    }

    // ---- падающие: снег, лепестки, листья, угольки, пепел ---------------

    private static void fallStep(class_638 world, Cfg cfg, class_243 cam, class_1657 player, double dt) {
        // The running target follows speedK but never drops below 20, or below the whole pool if
        // that is smaller. Example: pool 400 with speedK 0.32 gives max(20, 128) = 128, while pool
        // 15 gives 15.
        int pool = Perf.count(target(cfg), 20);
        int type = cfg.weatherType;
        // не меньше 20 (или всего пула), остальное — по скорости камеры
        int target = Math.max(Math.min(pool, 20), (int) (pool * speedK));
        // камера глубоко под поверхностью — погоды нет (угольки поднимаются и там)
        int colH = world.method_8624(class_2902.class_2903.field_13197, class_3532.method_15357(cam.field_1352), class_3532.method_15357(cam.field_1350));
        // When colH at the camera column is more than 24 above the camera, pool and target drop to
        // 0. bound then becomes 0 and the trim loop empties FALL. Embers (type 2) skip this
        // because they rise from below.
        if (type != 2 && colH > cam.field_1351 + 24) {
            pool = 0;
            target = 0;
        }
        // запас сверх цели, чтобы пул не дёргался при её колебаниях;
        // добавка за кадр ограничена
        int bound = pool == 0 ? 0 : target + target / 2;
        // Trims from the end down to 1.5 times target, e.g. 192 for a target of 128, so small
        // swings of speedK do not keep destroying and recreating particles.
        while (FALL.size() > bound) {
            FALL.remove(FALL.size() - 1);
        }
        // Missing count, capped at 60 per frame (12 while fast). An empty FALL spawns the whole
        // target at once across the full air column. When the pool is above target the value is
        // negative and nothing spawns.
        int add = Math.min(target - FALL.size(), FALL.isEmpty() ? target : (fast() ? 12 : 60));
        for (int i = 0; i < add; i++) {
            Particle s = new Particle();
            spawnFall(s, world, cam, type, true);
            FALL.add(s);
        }
        // Spawning above still runs at dt 0, so the pool fills even while frozen; only motion is
        // skipped.
        if (dt <= 0) {
            return;
        }

        // сила ветра по типу погоды
        double sw = cfg.wind / 100.0 * (type == 2 ? 2.2 : type == 1 || type == 3 ? 3.2 : type == 4 ? 4.6 : 4.0);
        double[] air = new double[3];
        double pvx = 0, pvz = 0, px = 0, py = 0, pz = 0;
        if (player != null) {
            class_243 pv = player.method_18798();
            // Multiplied by 20 to match the per-second units of particle velocities. py sits 1.0
            // above the player's method_23318 value, which is where the push below is centred.
            pvx = pv.field_1352 * 20;
            pvz = pv.field_1350 * 20;
            px = player.method_23317();
            py = player.method_23318() + 1.0;
            pz = player.method_23321();
        }

        // Read once so every particle in this frame uses the same throttling.
        boolean fast = fast();
        for (int i = 0; i < FALL.size(); i++) {
            Particle s = FALL.get(i);
            s.age += (float) dt;

            // Landed particles skip all physics and only advance their rest timer. They are
            // removed when outside RAD while the pool is over target. Otherwise they respawn in
            // the sky once rest passes restMax or they leave the zone.
            if (s.landed) {
                s.rest += (float) dt;
                // лежащие за пределами зоны убираются из лишнего пула
                // или рождаются заново
                double dx = s.x - cam.field_1352, dz = s.z - cam.field_1350;
                boolean out = dx * dx + dz * dz > RAD * RAD;
                if (out && FALL.size() > target) {
                    // i-- makes the loop revisit this index, which now holds the former last
                    // particle that has not been stepped this frame.
                    dropAt(i--);
                } else if (s.rest > s.restMax || out) {
                    spawnFall(s, world, cam, type, false);   // подбираем и рождаем заново где-то в небе
                }
                continue;
            }

            wind(s.x, s.y, s.z, sw, air);
            // Fraction of the gap to the target velocity closed in this step, 1 - exp(-drag·dt).
            // For drag 2.4 and dt 0.05 it is about 0.113, so velocity eases toward the air
            // independently of frame rate.
            double k = 1 - Math.exp(-s.drag * dt);
            double tx = air[0], tz = air[2];
            double ty, wx = 0, wz = 0;

            if (type == 1 || type == 3) {             // лепестки и листья — качели
                // Sideways sway along heading with amplitude swing in blocks per second and
                // angular frequency swingW. The heading turns 0.3 rad per second, so the swing
                // plane slowly rotates.
                double sway = Math.sin(s.age * s.swingW + s.phase);
                wx = Math.cos(s.heading) * sway * s.swing;
                wz = Math.sin(s.heading) * sway * s.swing;
                s.heading += (float) (dt * 0.3);
            } else if (type == 0 || type == 4) {      // снег и пепел — лёгкое покачивание
                wx = Math.sin(s.age * 2.1 + s.phase) * 0.18;
                wz = Math.cos(s.age * 1.7 + s.phase * 1.3) * 0.18;
            }

            if (type == 2) {
                // Rise speed scales with temp, so an ember at temp 0.5 rises half as fast before
                // the vertical air is added.
                ty = s.vt * s.temp + air[1];     // горячий поднимается быстрее
            } else {
                // лист плашмя падает медленнее, ребром — быстрее
                double vis = type == 1 || type == 3
                        ? 0.7 + 0.5 * Math.abs(Math.cos(s.age * s.swingW + s.phase)) : 1;
                // For petals and leaves vis runs from 0.7 to 1.2 with |cos| of the same phase that
                // drives pitch, so the fall speed pulses in step with the tumbling.
                ty = -s.vt * vis + air[1];
            }

            s.vx += (tx + wx - s.vx) * k;
            s.vz += (tz + wz - s.vz) * k;
            s.vy += (ty - s.vy) * k;

            // игрок расталкивает частицы рядом с собой
            if (player != null) {
                double dx = s.x - px, dy = s.y - py, dz = s.z - pz;
                // The vertical term is halved, so the push region reaches about 1.48 blocks
                // sideways and about 2.1 blocks up or down from the body point.
                double d2 = dx * dx + dy * dy * 0.5 + dz * dz;
                if (d2 < 2.2) {
                    // Strength falls linearly to 0 at the edge and is scaled by dt. The particle
                    // gets part of the player's velocity plus an outward kick proportional to its
                    // offset.
                    double f = (1 - d2 / 2.2) * dt * 5.0;
                    s.vx += (pvx * 0.8 + dx * 1.5) * f;
                    s.vz += (pvz * 0.8 + dz * 1.5) * f;
                }
            }

            // Candidate position, committed only after the block check below accepts it.
            double nx = s.x + s.vx * dt, ny = s.y + s.vy * dt, nz = s.z + s.vz * dt;

            // ориентация лепестка / листа: кувыркается и вращается
            if (type == 1 || type == 3) {
                s.pitch = (float) (Math.sin(s.age * s.swingW + s.phase) * 1.1);
                s.yaw += s.spin * (float) dt;
                s.roll = (float) (Math.cos(s.age * s.swingW * 0.5 + s.phase) * 0.5);
            }
            // угольки остывают
            if (type == 2) {
                // Each second removes 1/life of temperature. At temp 0 the ember is reborn hot at
                // the ground.
                s.temp -= (float) (dt / s.life);
                if (s.temp <= 0) {
                    spawnFall(s, world, cam, type, false);   // остывшие рождаются заново
                    continue;
                }
            }

            // проверка блока в следующей точке (поднимающиеся угольки не проверяются);
            // на скорости — у каждой частицы через кадр
            if ((type != 2 || s.vy < 0) && (!fast || ((i + frame) & 1) == 0)) {
                p.method_10103(class_3532.method_15357(nx), class_3532.method_15357(ny), class_3532.method_15357(nz));
                class_2680 state = world.method_8320(p);
                // Any fluid in the target cell respawns the particle instead of letting it sink or
                // rest on the fluid.
                if (!state.method_26227().method_15769()) {
                    spawnFall(s, world, cam, type, false);   // попали в жидкость — рождаются заново
                    continue;
                }
                if (!state.method_26215()) {
                    class_265 shape = state.method_26220(world, p);
                    if (!shape.method_1110()) {
                        double top = p.method_10264() + shape.method_1105(class_2350.class_2351.field_11052);
                        // A particle lands only when it crosses top from above in this step. With
                        // top 65, s.y 65.02 and ny 64.98, it settles at 65.01 with zero velocity.
                        // Otherwise it entered the cell from the side or below: its horizontal
                        // move is cancelled and the horizontal velocity bounces back at 15
                        // percent, while y still advances.
                        if (ny < top && s.y >= top - 0.05) {
                            s.x = nx;
                            s.z = nz;
                            s.y = top + 0.01;
                            s.landed = true;
                            s.rest = 0;
                            s.vx = s.vy = s.vz = 0;
                            // Light is sampled once here. Landed particles skip the periodic
                            // update further down, so this value stays for the whole rest.
                            s.light = class_761.method_23794(world, p.method_10084());
                            if (type == 2) {
                                // Embers never rest: touching a surface respawns them at once.
                                spawnFall(s, world, cam, type, false);   // коснулись и остыли — перерождение
                            }
                            continue;
                        }
                        nx = s.x;
                        nz = s.z;
                        s.vx *= -0.15;
                        s.vz *= -0.15;
                    }
                }
            }

            s.x = nx;
            s.y = ny;
            s.z = nz;

            double dx = s.x - cam.field_1352, dz = s.z - cam.field_1350;
            boolean out = dx * dx + dz * dz > RAD * RAD;
            // Vertical limits: falling types are lost 18 below the camera, rising embers 20 above
            // it.
            boolean gone = type != 2 && s.y < cam.field_1351 - 18 || type == 2 && s.y > cam.field_1351 + 20;

            // лишние за пределами зоны убираются
            if ((out || gone) && FALL.size() > target) {
                dropAt(i--);
                continue;
            }
            if (out) {
                // вышедший за край зоны переносится на противоположную сторону
                s.x = cam.field_1352 - dx * 0.97;
                s.z = cam.field_1350 - dz * 0.97;
            }
            if (gone) {
                // ушедшие за пределы по высоте рождаются заново
                spawnFall(s, world, cam, type, false);
            }
            // освещение обновляется раз в несколько кадров
            if ((i + frame) % (fast ? 9 : 5) == 0) {
                p.method_10103(class_3532.method_15357(s.x), class_3532.method_15357(s.y), class_3532.method_15357(s.z));
                s.light = class_761.method_23794(world, p);
            }
        }
    }

    /**
     * Removes index i in constant time by moving the last element into its slot. Callers iterating
     * forward must decrement i so the moved element is still visited.
     */
    private static void dropAt(int i) {
        int last = FALL.size() - 1;
        FALL.set(i, FALL.get(last));   // порядок неважен: последняя встаёт на место удалённой
        FALL.remove(last);
    }

    /**
     * Reuses the object as a fresh particle of the given type. anywhere is true only for spawns
     * that fill the pool, and those spread over the whole air column. Respawns start in a band
     * high above, or for embers just above the ground. Colour is decided after the type branch, so
     * theme and brightness settings apply on top of the natural palette.
     */
    private static void spawnFall(Particle s, class_638 world, class_243 cam, int type, boolean anywhere) {
        double ang = rnd.nextDouble() * Math.PI * 2;
        // The square root of a uniform value spreads points evenly over the disk's area instead of
        // crowding the centre. Half of them lie beyond 0.707 RAD, about 17 blocks.
        double dist = Math.sqrt(rnd.nextDouble()) * RAD;
        s.x = cam.field_1352 + Math.cos(ang) * dist;
        s.z = cam.field_1350 + Math.sin(ang) * dist;
        // A large random phase keeps the sine-driven sway and flicker of neighbours out of step.
        s.phase = rnd.nextFloat() * 50;
        s.age = 0;
        s.landed = false;
        s.rest = 0;
        s.vx = s.vz = 0;
        s.type = type;
        s.flower = false;

        switch (type) {
            case 1 -> {   // лепестки и цветы
                // первая партия — по всему воздушному столбу
                s.y = cam.field_1351 + (anywhere ? rnd.nextDouble() * 30 - 10 : 14 + rnd.nextDouble() * 6);
                s.vt = 0.55f + rnd.nextFloat() * 0.35f;
                s.drag = 1.4f + rnd.nextFloat() * 1f;
                // The share of flowers comes from Seasons.flowerShare. Flowers are drawn in a
                // separate pass with their own texture.
                s.flower = rnd.nextFloat() < Seasons.flowerShare();
                s.size = s.flower ? 0.085f + rnd.nextFloat() * 0.05f : 0.06f + rnd.nextFloat() * 0.045f;
                s.swing = 0.5f + rnd.nextFloat() * 0.7f;   // амплитуда покачивания, бл/с
                s.swingW = 2.2f + rnd.nextFloat() * 1.6f;  // частота, рад/с
                s.heading = rnd.nextFloat() * 6.28f;
                s.spin = (rnd.nextFloat() - 0.5f) * 2.4f;
                s.yaw = rnd.nextFloat() * 6.28f;
                s.restMax = 6 + rnd.nextFloat() * 5;
                float roll = rnd.nextFloat();
                s.col = s.flower
                        ? (roll < 0.5f ? 0xFFD6E8 : roll < 0.8f ? 0xFFC0DC : 0xFFE6F0)
                        : (roll < 0.35f ? 0xFF9EC6 : roll < 0.65f ? 0xFF7FB4 : roll < 0.85f ? 0xFFC2DA : 0xFF5E9E);
                if (s.flower) {
                    s.spin *= 0.5f;   // цветок почти не кувыркается, его только несёт
                }
                s.vy = -s.vt;
            }
            case 2 -> {   // угольки поднимаются от земли
                int floor = world.method_8624(class_2902.class_2903.field_13197, class_3532.method_15357(s.x), class_3532.method_15357(s.z));
                // Embers start at the column height or 10 below the camera, whichever is higher,
                // so under deep overhangs they still appear near the view.
                double base = Math.max(floor, cam.field_1351 - 10);
                s.y = base + (anywhere ? rnd.nextDouble() * 16 : rnd.nextDouble() * 1.5);
                s.vt = 1.1f + rnd.nextFloat() * 1.4f;   // всплытие, бл/с
                s.drag = 2.2f;
                s.size = 0.022f + rnd.nextFloat() * 0.03f;
                s.life = 3.5f + rnd.nextFloat() * 5f;
                // The first batch starts at mixed temperatures, so the whole pool does not cool
                // out and respawn at the same moment; later embers start at 1.
                s.temp = anywhere ? 0.3f + rnd.nextFloat() * 0.7f : 1f;
                s.vy = s.vt;
            }
            case 3 -> {   // листопад: осенняя палитра
                s.y = cam.field_1351 + (anywhere ? rnd.nextDouble() * 30 - 10 : 14 + rnd.nextDouble() * 6);
                s.vt = 0.9f + rnd.nextFloat() * 0.5f;
                s.drag = 1.1f + rnd.nextFloat() * 0.8f;
                s.size = 0.09f + rnd.nextFloat() * 0.06f;
                s.swing = 0.7f + rnd.nextFloat() * 0.9f;
                s.swingW = 1.6f + rnd.nextFloat() * 1.4f;
                s.heading = rnd.nextFloat() * 6.28f;
                s.spin = (rnd.nextFloat() - 0.5f) * 3.6f;
                s.yaw = rnd.nextFloat() * 6.28f;
                s.restMax = 9 + rnd.nextFloat() * 8;   // лист лежит дольше
                int[] palette = {0xFF7A12, 0xE8401C, 0xFFC233, 0xC4260E, 0xF29A1A, 0x9BC22A, 0xFF5A1F, 0xD98A00};
                s.col = palette[rnd.nextInt(palette.length)];
                s.vy = -s.vt;
            }
            case 4 -> {   // пепел: серые хлопья, изредка светлые
                s.y = cam.field_1351 + (anywhere ? rnd.nextDouble() * 30 - 12 : 15 + rnd.nextDouble() * 6);
                // Squaring the random value skews toward small flakes: the median size is about
                // 0.014 + 0.25 · 0.035 ≈ 0.023.
                s.size = 0.014f + (float) Math.pow(rnd.nextFloat(), 2.0) * 0.035f;
                s.vt = 0.28f + rnd.nextFloat() * 0.3f;   // лёгкие хлопья падают медленно
                s.drag = 1.3f;
                s.restMax = 3 + rnd.nextFloat() * 3;
                // One flake in three is light (176–223) and the rest are dark (42–105). Since g is
                // at least 42, subtracting 4 and 8 keeps every channel positive.
                int g = rnd.nextInt(3) == 0 ? 176 + rnd.nextInt(48) : 42 + rnd.nextInt(64);
                s.col = (g << 16) | ((g - 4) << 8) | (g - 8);   // серый с тёплым подтоном
                s.vy = -s.vt;
            }
            default -> {  // снег
                s.y = cam.field_1351 + (anywhere ? rnd.nextDouble() * 30 - 12 : 15 + rnd.nextDouble() * 6);
                s.size = 0.018f + (float) Math.pow(rnd.nextFloat(), 2.2) * 0.05f;
                s.vt = 0.75f + s.size * 14f + rnd.nextFloat() * 0.25f;   // пушинка летит вяло, тяжёлая — быстро
                // Example: size 0.018 gives vt of about 1.0 to 1.25 and drag 2.18, while size
                // 0.068 gives vt of about 1.7 to 1.95 and drag 1.58. Large flakes fall faster and
                // follow the wind more slowly.
                s.drag = 2.4f - s.size * 12f;
                s.restMax = 1.8f + rnd.nextFloat() * 2.5f;
                s.col = 0xF2F6FF;
                s.vy = -s.vt;
            }
        }

        // цвет по теме
        Cfg cfg = Cfg.get();
        // Theme mode leaves embers on their temperature colours, which emberCol tints later. Snow
        // and ash pass through Fx.mix with fixed bases and weights instead of taking the theme
        // value directly.
        if (cfg.weatherColor == 1 && type != 2) {
            int th = Fx.theme(rnd.nextDouble());
            s.col = type == 0 ? Fx.mix(0xFFFFFF, th, 0.55) : type == 4 ? Fx.mix(0x202024, th, 0.45 + rnd.nextDouble() * 0.3) : th;
        }
        if (type != 2) {
            s.col = vivid(s.col, cfg.weatherBright / 100f);   // яркость из настроек
        }
    }

    /** насыщенность и яркость по ползунку; при k = 1 цвет не меняется. */
    static int vivid(int rgb, float k) {
        // Each channel is pushed away from the luma l by sat, then scaled by glow, both derived
        // from k. Example: k = 1.5 gives sat 1.8 and glow 1.2, so a channel 50 above luma ends 90
        // above it before the 1.2 scale. k = 0.5 gives sat 0.2 and glow 0.8. glow stays within 0.6
        // to 1.25.
        float r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        float l = r * 0.299f + g * 0.587f + b * 0.114f;
        float sat = 1f + (k - 1f) * 1.6f;
        float glow = Math.min(1.25f, Math.max(0.6f, 0.6f + 0.4f * k));
        r = (l + (r - l) * sat) * glow;
        g = (l + (g - l) * sat) * glow;
        b = (l + (b - l) * sat) * glow;
        return (ch(r) << 16) | (ch(g) << 8) | ch(b);
    }

    /**
     * Rounds to nearest and clamps, so an overshoot from vivid or boost saturates at 255 instead
     * of spilling into the neighbouring channel.
     */
    private static int ch(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** умножает каналы на k и делает цвет непрозрачным. */
    static int boost(int rgb, float k) {
        // Negative k is clipped to 0, but k above 1 is allowed and brightens until the channels
        // clamp. Callers pass fading brightness as k, so fading lives in the colour itself while
        // alpha is fixed at 255.
        k = Math.max(0, k);
        return 0xFF000000 | ch((rgb >> 16 & 255) * k) << 16 | ch((rgb >> 8 & 255) * k) << 8 | ch((rgb & 255) * k);
    }

    /**
     * Плавное затухание к краю зоны: полная видимость до ~15.6 бл,
     * к 24 бл частица исчезает.
     */
    private static float fade(float d) {
        // Example: at 20 blocks (20 - 15.6) / 8.4 ≈ 0.52, so the particle is drawn at about 48
        // percent.
        return 1 - class_3532.method_15363((d - 15.599999f) / 8.4f, 0, 1);
    }

    private static void drawSnow(class_4597 vc, Cfg cfg, class_243 cam, Quaternionf q, class_1657 player) {
        // Each weather particle becomes either a camera-facing sprite or, when its motion across
        // the screen is fast enough, a streak stretched along that motion. right and up are the
        // camera axes rotated by q. Particles within 0.3 of the camera are skipped.
        if (FALL.isEmpty()) {
            return;
        }
        class_4588 buf = vc.getBuffer(class_1921.method_23580(FxTextures.SNOW));
        Vector3f right = new Vector3f(1, 0, 0).rotate(q);
        Vector3f up = new Vector3f(0, 1, 0).rotate(q);
        double pvx = 0, pvy = 0, pvz = 0;
        if (player != null) {
            class_243 pv = player.method_18798();
            pvx = pv.field_1352 * 20;
            pvy = pv.field_1351 * 20;
            pvz = pv.field_1350 * 20;
        }

        for (Particle s : FALL) {
            float dx = (float) (s.x - cam.field_1352);
            float dy = (float) (s.y - cam.field_1351);
            float dz = (float) (s.z - cam.field_1350);
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 0.3f) {
                continue;
            }
            float size = s.size * cfg.weatherSize / 100f;
            float alpha = 0.95f * fade(dist);
            if (dist < 3) {       // вблизи — крупнее и прозрачнее
                // Example: at 1.5 blocks k = 0.5, so size grows 2.1 times and alpha drops to 70
                // percent.
                float k = (3 - dist) / 3;
                size *= 1 + k * 2.2f;
                alpha *= 1 - k * 0.6f;
            }
            if (s.landed) {
                // Landed flakes fade quadratically over their rest and shrink slightly; at half of
                // restMax they keep 75 percent alpha.
                float m = s.rest / s.restMax;
                alpha *= 1 - m * m;
                size *= 0.8f;
            }
            if (alpha <= 0.01f) {
                continue;
            }
            int col = ((int) (alpha * 255) << 24) | s.col;

            // скорость относительно игрока, без составляющей вдоль взгляда
            float vx = (float) (s.vx - pvx), vy = (float) (s.vy - pvy), vz = (float) (s.vz - pvz);
            float rxn = dx / dist, ryn = dy / dist, rzn = dz / dist;
            // vr is the speed along the view ray. Subtracting it leaves only motion across the
            // screen, which is all a streak can show.
            float vr = vx * rxn + vy * ryn + vz * rzn;
            vx -= rxn * vr;
            vy -= ryn * vr;
            vz -= rzn * vr;
            float spd = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
            // k is the screen speed divided by 35. The sprite is kept while k is under 0.4 of the
            // size, e.g. under 0.7 blocks/s for size 0.05.
            float k = spd / 35.0f;

            // лежащие и медленные — обычный спрайт к камере
            if (s.landed || k < size * 0.4f) {
                quad(buf, dx, dy, dz, right.x * size, right.y * size, right.z * size,
                        up.x * size, up.y * size, up.z * size, col, s.light, 0, 1, 0);
                continue;
            }

            // иначе — полоса вдоль скорости; длина растёт со скоростью,
            // ширина — поперёк скорости и взгляда
            float fx = vx / spd, fy = vy / spd, fz = vz / spd;
            // Example: size 0.05 at 14 blocks/s gives k = 0.4 and a half length of 0.25, five
            // times the half width.
            float half = size + k * 0.5f;   // полудлина, бл
            // Cross product of the view ray and the motion direction, perpendicular to both, so
            // the streak's width lies flat to the screen. It is near zero only when the motion
            // points along the ray.
            float lx = ryn * fz - rzn * fy, ly = rzn * fx - rxn * fz, lz = rxn * fy - ryn * fx;
            float ln = (float) Math.sqrt(lx * lx + ly * ly + lz * lz);   // ⟂ скорости и взгляду
            if (ln < 0.0001f) {
                continue;   // летит прямо в камеру — рисовать нечего
            }
            lx = lx / ln * size;
            ly = ly / ln * size;
            lz = lz / ln * size;
            // чем длиннее полоса, тем она прозрачнее
            float ca = Math.min(1, size * 2.2f / (half + size));
            int ac = (int) (255 * alpha * ca);
            quad(buf, dx, dy, dz, fx * half, fy * half, fz * half,
                    lx, ly, lz, (Math.max(18, ac) << 24) | s.col, s.light, 0, 1, 0);
        }
    }

    // ---- лепестки и листья: плоские, кувыркаются в полёте, сев — ложатся -

    private static void drawPetals(class_4597 vc, Cfg cfg, class_243 cam, Quaternionf q) {
        // The flower pass runs only for type 1, because spawnFall never marks leaves as flowers.
        // Each pass requests the buffer for its own texture.
        if (FALL.isEmpty()) {
            return;
        }
        petalPass(vc, cfg, cam, false);   // сначала лепестки…
        if (cfg.weatherType == 1) {
            petalPass(vc, cfg, cam, true); // …затем цветы
        }
    }

    private static void petalPass(class_4597 vc, Cfg cfg, class_243 cam, boolean flowerPass) {
        // Every particle is visited; only those whose flower flag matches this pass are drawn.
        class_4588 buf = vc.getBuffer(class_1921.method_23580(flowerPass ? FxTextures.FLOWER : FxTextures.PETAL));
        Quaternionf tilt = new Quaternionf();
        Vector3f a = new Vector3f(), b = new Vector3f(), n = new Vector3f();

        for (Particle s : FALL) {
            if (s.flower != flowerPass) {
                continue;
            }
            float dx = (float) (s.x - cam.field_1352);
            float dy = (float) (s.y - cam.field_1351);
            float dz = (float) (s.z - cam.field_1350);
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 0.25f) {
                continue;
            }

            float alpha = fade(dist);
            // A landed leaf keeps only its yaw, so its quad lies horizontal on the block. Alpha
            // falls with the cube of rest progress and stays near full until late, e.g. 87.5
            // percent at half time.
            if (s.landed) {
                float k = s.rest / s.restMax;
                alpha *= 1 - k * k * k;   // к концу лёжки исчезает
                tilt.identity().rotateY(s.yaw);
            } else {
                tilt.identity().rotateY(s.yaw).rotateX(s.pitch).rotateZ(s.roll);
            }
            if (alpha <= 0.01f) {
                continue;
            }

            // вблизи чуть крупнее
            float nearScale = dist < 2.5f ? 1 + (2.5f - dist) / 2.5f * 0.8f : 1;
            // Petals are 0.8 times as wide as they are long; flowers are square.
            float hw = s.size * (flowerPass ? 1.0f : 0.8f) * cfg.weatherSize / 100f * nearScale;
            float hh = s.size * cfg.weatherSize / 100f * nearScale;
            // The half-axes start along local x and z and are rotated by tilt, so the quad tumbles
            // in 3D instead of facing the camera.
            a.set(hw, 0, 0).rotate(tilt);
            b.set(0, 0, hh).rotate(tilt);

            // нормаль листа, повёрнутая к камере и смешанная с вертикалью
            n.set(0, 1, 0).rotate(tilt);
            // The normal is flipped to the camera-facing side, then weighted 0.35 against straight
            // up, so shading changes only slightly as the leaf turns.
            if (n.x * dx + n.y * dy + n.z * dz > 0) {
                n.negate();
            }
            n.mul(0.35f).add(0, 1, 0).normalize();

            int col = ((int) (alpha * 255) << 24) | s.col;
            quad(buf, dx, dy, dz, a.x, a.y, a.z, b.x, b.y, b.z, col, s.light, n.x, n.y, n.z);
        }
    }

    /** цвет уголька по температуре: от тёмно-красного к светло-жёлтому. */
    private static int ember(float temp) {
        // Piecewise over three bands: above 0.75, from 0.35 to 0.75, and below 0.35. Each band
        // passes its two colours and a fraction from 0 to 1 to Fx.mix. Example: temp 0.5 falls in
        // the middle band with k = 0.15 / 0.4 = 0.375. The clamp keeps inputs such as temp + 0.15
        // in range.
        temp = class_3532.method_15363(temp, 0, 1);
        int a, b;
        float k;
        if (temp > 0.75f) {
            a = 0xFFB347;
            b = 0xFFF1C2;
            k = (temp - 0.75f) / 0.25f;
        } else if (temp > 0.35f) {
            a = 0xFF5A14;
            b = 0xFFB347;
            k = (temp - 0.35f) / 0.4f;
        } else {
            a = 0x3A0400;
            b = 0xFF5A14;
            k = temp / 0.35f;
        }
        return Fx.mix(a, b, k);
    }

    /** цвет уголька с учётом темы и яркости. */
    private static int emberCol(Cfg cfg, Particle s, float temp) {
        int e = ember(temp);
        if (cfg.weatherColor == 1) {
            // The theme weight is 0.6 at temp 2/3 and above and shrinks linearly below that, e.g.
            // 0.36 at temp 0.4. The theme argument comes from phase, so each ember keeps one theme
            // value for life.
            e = Fx.mix(e, Fx.theme((s.phase * 0.37) % 1), 0.6 * Math.min(1, temp * 1.5));
        }
        return vivid(e, cfg.weatherBright / 100f);
    }

    private static void drawEmbers(class_4597 vc, Cfg cfg, class_243 cam, Quaternionf q, class_1657 player) {
        // Two passes over the same pool: a halo 9 times the ember's size, then a small core that
        // stretches into a trail along its on-screen motion. Both use the fixed light value
        // instead of s.light, and both ramp in over the first 0.25 s of age.
        float wsz = cfg.weatherSize / 100f;
        float bk = cfg.weatherBright / 100f;
        if (FALL.isEmpty()) {
            return;
        }
        Vector3f right = new Vector3f(1, 0, 0).rotate(q);
        Vector3f up = new Vector3f(0, 1, 0).rotate(q);

        // 1) ореол — большой тусклый блик с мерцанием
        class_4588 buf = vc.getBuffer(FxTextures.glow(FxTextures.HALO));
        for (Particle s : FALL) {
            float dx = (float) (s.x - cam.field_1352);
            float dy = (float) (s.y - cam.field_1351);
            float dz = (float) (s.z - cam.field_1350);
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            float flick = 0.8f + 0.2f * (float) Math.sin(t * 23.0 + s.phase * 7);
            // Halo alpha scales with temp squared, so it dims faster than the core as the ember
            // cools; at temp 0.5 it is a quarter before flicker and fade-in.
            float alpha = fade(dist) * s.temp * s.temp * 0.6f * flick * Math.min(1, s.age * 4) * bk;
            if (alpha < 0.01f) {
                continue;
            }

            float sz = s.size * 9f * wsz;
            quad(buf, dx, dy, dz, right.x * sz, right.y * sz, right.z * sz,
                    up.x * sz, up.y * sz, up.z * sz, boost(emberCol(cfg, s, s.temp), alpha), 0xF000F0, 0, 1, 0);
        }

        // 2) раскалённое ядро — плотнее и ярче, и трейлом вдоль скорости
        buf = vc.getBuffer(FxTextures.glow(FxTextures.CORE));
        for (Particle s : FALL) {
            float dx = (float) (s.x - cam.field_1352);
            float dy = (float) (s.y - cam.field_1351);
            float dz = (float) (s.z - cam.field_1350);
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dist < 0.2f) {
                continue;
            }

            float flick = 0.75f + 0.25f * (float) Math.sin(t * 31.0 + s.phase * 5);
            float alpha = fade(dist) * Math.min(1, s.temp * 1.6f) * flick * Math.min(1, s.age * 4);
            if (alpha < 0.01f) {
                continue;
            }

            float sz = s.size * 1.6f * wsz;
            float rxn = dx / dist, ryn = dy / dist, rzn = dz / dist;
            float vx = (float) s.vx, vy = (float) s.vy, vz = (float) s.vz;
            float vr = vx * rxn + vy * ryn + vz * rzn;
            vx -= rxn * vr;
            vy -= ryn * vr;
            vz -= rzn * vr;
            float spd = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
            // The core colour is taken 0.15 hotter than the real temperature, capped at 1, so the
            // core reads hotter than its halo.
            int col = boost(emberCol(cfg, s, Math.min(1f, s.temp + 0.15f)), alpha * bk);
            // Below 0.05 of screen speed the core stays a round sprite. Above it the half length
            // grows by speed / 18, e.g. 0.1 extra at 1.8 blocks/s.
            if (spd < 0.05f) {
                quad(buf, dx, dy, dz, right.x * sz, right.y * sz, right.z * sz,
                        up.x * sz, up.y * sz, up.z * sz, col, 0xF000F0, 0, 1, 0);
                continue;
            }

            float fx = vx / spd, fy = vy / spd, fz = vz / spd;
            float half = sz + spd / 18f;
            float lx = ryn * fz - rzn * fy, ly = rzn * fx - rxn * fz, lz = rxn * fy - ryn * fx;
            float ln = (float) Math.sqrt(lx * lx + ly * ly + lz * lz);
            if (ln < 0.0001f) {
                continue;
            }
            quad(buf, dx, dy, dz, fx * half, fy * half, fz * half,
                    lx / ln * sz, ly / ln * sz, lz / ln * sz, col, 0xF000F0, 0, 1, 0);
        }
    }

    // ---- блуждающие частицы мира ----------------------------------------

    private static void moteStep(class_638 world, Cfg cfg, class_243 cam, class_1657 player, double dt) {
        // число частиц зависит от стиля и настройки, на скорости — меньше
        int style = cfg.wpStyle;
        // Style weights are 1 for fireflies, soul lights and magic, 4 for dust and pollen, and 2
        // otherwise. Example: wpAmount 50 for dust gives 50 · 4 / 2 + 4 = 104 before Perf.count
        // and speedK, and the result never drops below 4.
        int weight = style == 0 || style == 4 || style == 6 ? 1 : style == 3 || style == 5 ? 4 : 2;
        int target = Perf.count(cfg.wpAmount * weight / 2 + 4, 4);
        target = Math.max(4, (int) (target * speedK));
        // излишек сверх полутора целей срезается
        while (MOTES.size() > target + target / 2) {
            MOTES.remove(MOTES.size() - 1);
        }
        // за кадр — ограниченное число попыток спавна
        int rounds = fast() ? 3 : 12;
        // Attempts are capped at 12 per frame (3 while fast), and spawnMote may reject a point, so
        // the pool can take several frames to fill. Until half the target exists, new motes get a
        // random starting age, so they do not all fade out together.
        for (int tries = 0; MOTES.size() < target && tries < rounds; tries++) {
            Particle s = new Particle();
            if (spawnMote(s, world, cam, cfg, MOTES.size() < target / 2)) {
                MOTES.add(s);
            }
        }
        // Returning here also keeps dt strictly positive below, which the magic branch needs when
        // it divides the displacement by dt.
        if (dt <= 0) {
            return;
        }

        double px = 0, py = 0, pz = 0;
        if (player != null) {
            px = player.method_23317();
            py = player.method_23318() + 0.9;
            pz = player.method_23321();
        }

        double[] air = new double[3];
        Iterator<Particle> it = MOTES.iterator();
        while (it.hasNext()) {
            Particle s = it.next();
            s.age += (float) dt;
            double mdx = s.x - cam.field_1352, mdz = s.z - cam.field_1350;
            // Motes leave by age or when farther than 22 blocks horizontally, beyond the 17.5 they
            // can spawn at. Motes the camera walks away from are culled and replaced nearer.
            if (s.age > s.life || mdx * mdx + mdz * mdz > 22 * 22) {
                it.remove();
                continue;
            }

            if (cfg.wpStyle == 6) {          // магия — кружит вокруг своего центра
                // The position is set directly on a spiral around (ox, oz): the radius grows by 22
                // percent of orad each second, and the height rises 0.25 to 0.75 blocks per
                // second. Velocity is back-computed from the move so drawMotes can draw a trail.
                // Physics, shyness and wall checks are skipped.
                s.heading += (float) (s.speed * dt);
                double r = s.orad * (1 + s.age * 0.22);   // спираль
                double tx = s.ox + Math.cos(s.heading) * r;
                double tz = s.oz + Math.sin(s.heading) * r;
                double ty = s.y + (0.5 + 0.25 * Math.sin(t * 1.3 + s.phase)) * dt;
                s.vx = (tx - s.x) / dt;
                s.vy = (ty - s.y) / dt;
                s.vz = (tz - s.z) / dt;
                s.x = tx;
                s.y = ty;
                s.z = tz;
                continue;
            }

            // ведём скорость к цели со случайными блужданиями — инерция, дрейф
            s.heading += (float) ((Math.sin(t * 0.8 + s.phase) * 1.4 + Math.sin(t * 2.3 + s.phase * 3) * 0.6) * dt);
            double tvx = Math.cos(s.heading) * s.speed;
            double tvz = Math.sin(s.heading) * s.speed;
            // Spring toward wantY with gain 0.6, plus a small bob; a mote 1 block too high aims at
            // 0.6 blocks/s downward.
            double tvy = (s.wantY - s.y) * 0.6 + Math.sin(t * 1.7 + s.phase) * 0.25;
            if (cfg.wpStyle == 1) {
                tvy += 0.12;       // звёзды понемногу поднимаются
            }
            if (cfg.wpStyle == 4) {
                tvy += 0.3 + 0.2 * Math.sin(t * 2.1 + s.phase);   // огоньки душ поднимаются
            }
            if (cfg.wpStyle == 3) {              // пыль дрожит
                tvx += (rnd.nextDouble() - 0.5) * 0.5;
                tvy += (rnd.nextDouble() - 0.5) * 0.3;
                tvz += (rnd.nextDouble() - 0.5) * 0.5;
            }
            if (cfg.wpStyle == 5) {
                wind(s.x, s.y, s.z, 0.35 + cfg.wind / 100.0 * 1.4, air);   // пыльцу несёт ветер
                tvx = air[0] * 0.8;
                tvz = air[2] * 0.8;
                // Pollen replaces the wandering target entirely with the wind field, scaled down,
                // plus a weak 0.12 pull toward wantY and a 0.05 sink, so it drifts and settles
                // slowly.
                tvy = air[1] * 0.6 - 0.05 + (s.wantY - s.y) * 0.12;   // и медленно оседает
            }
            if (player != null && cfg.wpShy) {   // разлетаются от игрока, если включено
                double ex = s.x - px, ey = s.y - py, ez = s.z - pz;
                double d2 = ex * ex + ey * ey + ez * ez;
                // 6.25 is 2.5 squared. The push grows linearly toward the player, e.g. 1.92 at 1
                // block, and always adds 0.3 upward. The lower bound avoids dividing by a
                // near-zero distance.
                if (d2 < 6.25 && d2 > 1e-4) {
                    double d = Math.sqrt(d2);
                    double f = (2.5 - d) / 2.5 * 3.2;
                    tvx += ex / d * f;
                    tvy += ey / d * f * 0.6 + 0.3;
                    tvz += ez / d * f;
                    // Setting flashAt to the current cycle position makes flash compute a = 0, so
                    // a firefly restarts its flash at once; the other styles ignore this phase.
                    s.flashAt = Math.min(s.flashAt, s.age % s.period);   // вспышка при испуге
                }
            }

            // A fixed rate of 2.2 per second, about 0.104 of the gap at dt 0.05.
            double k = 1 - Math.exp(-2.2 * dt);
            s.vx += (tvx - s.vx) * k;
            s.vy += (tvy - s.vy) * k;
            s.vz += (tvz - s.vz) * k;

            double nx = s.x + s.vx * dt, ny = s.y + s.vy * dt, nz = s.z + s.vz * dt;
            // стена не пускает — отскакивает
            p.method_10103(class_3532.method_15357(nx), class_3532.method_15357(ny), class_3532.method_15357(nz));
            class_2680 state = world.method_8320(p);
            // The move is taken only if the target cell is empty or has an empty collision shape.
            // Otherwise the mote stays in place, turns by 0.6π to 1.4π, reverses its horizontal
            // speed at 40 percent and is pushed upward.
            if (state.method_26215() || state.method_26220(world, p).method_1110()) {
                s.x = nx;
                s.y = ny;
                s.z = nz;
            } else {
                s.heading += (float) Math.PI * (0.6f + rnd.nextFloat() * 0.8f);
                s.vx *= -0.4;
                s.vz *= -0.4;
                s.vy = Math.abs(s.vy) + 0.3;
            }
        }
    }

    /**
     * Ставит частицу над поверхностью рядом с камерой; false, если точка
     * слишком низко или занята блоком.
     */
    private static boolean spawnMote(Particle s, class_638 world, class_243 cam, Cfg cfg, boolean anywhere) {
        // Picks a point 2.5 to 17.5 blocks from the camera, keeping the inner ring clear, and a
        // style-dependent height above the local floor, then fills every field a mote uses.
        // moteStep adds the particle only when this returns true.
        int style = cfg.wpStyle;
        double ang = rnd.nextDouble() * Math.PI * 2;
        double dist = 2.5 + Math.sqrt(rnd.nextDouble()) * 15;
        s.x = cam.field_1352 + Math.cos(ang) * dist;
        s.z = cam.field_1350 + Math.sin(ang) * dist;

        int floor = world.method_8624(class_2902.class_2903.field_13197, class_3532.method_15357(s.x), class_3532.method_15357(s.z));
        double base = floor;
        // When the column height is more than 6 above the camera, camera level minus 1.2 is used
        // as the floor. A floor more than 12 below the camera rejects the point.
        if (floor > cam.field_1351 + 6) {
            // поверхность высоко над камерой — берём уровень камеры
            base = cam.field_1351 - 1.2;
        }
        if (base < cam.field_1351 - 12) {
            return false;
        }

        // Heights above the floor: fireflies 0.4 to 2.6, soul lights and magic 0.1 to 1.3, dust
        // and pollen 0.3 to 4.3, the rest 0.8 to 5.3. wantY keeps this height as the wander
        // target.
        double alt = style == 0 ? 0.4 + rnd.nextDouble() * 2.2          // светлячки — низко над землёй
                : style == 4 || style == 6 ? 0.1 + rnd.nextDouble() * 1.2
                : style == 3 || style == 5 ? 0.3 + rnd.nextDouble() * 4.0
                : 0.8 + rnd.nextDouble() * 4.5;
        s.y = base + alt;
        s.wantY = (float) s.y;

        p.method_10103(class_3532.method_15357(s.x), class_3532.method_15357(s.y), class_3532.method_15357(s.z));
        if (!world.method_8320(p).method_26215()) {
            return false;
        }

        s.phase = rnd.nextFloat() * 60;
        s.heading = rnd.nextFloat() * 6.28f;
        s.speed = style == 0 ? 0.25f + rnd.nextFloat() * 0.5f
                : style == 3 ? 0.03f + rnd.nextFloat() * 0.08f
                : 0.1f + rnd.nextFloat() * 0.25f;
        s.life = 9 + rnd.nextFloat() * 12;
        // A random starting age for the filling batch spreads fade-outs over time; magic overrides
        // this below with its own shorter life.
        s.age = anywhere ? rnd.nextFloat() * s.life * 0.6f : 0;
        s.period = 2.2f + rnd.nextFloat() * 3.4f;
        s.flashAt = rnd.nextFloat() * s.period;
        s.size = style == 1 ? 0.05f + rnd.nextFloat() * 0.05f
                : style == 3 ? 0.012f + rnd.nextFloat() * 0.014f
                : style == 4 ? 0.045f + rnd.nextFloat() * 0.03f
                : 0.035f + rnd.nextFloat() * 0.025f;
        s.col = switch (style) {
            case 0 -> rnd.nextInt(4) == 0 ? 0xFFD21F : 0xB6FF1F;
            case 1 -> rnd.nextInt(4) == 0 ? 0xBFD8FF : 0xFFFFFF;
            case 3 -> 0xFFE2B0;
            case 4 -> rnd.nextInt(3) == 0 ? 0x7AF4FF : 0x1FB4FF;
            default -> Fx.theme(rnd.nextDouble());
        };
        // пыльца и магия — свои размеры, время жизни и палитры
        if (style == 5) {
            s.size = 0.012f + rnd.nextFloat() * 0.018f;
            s.life = 12 + rnd.nextFloat() * 10;
            int[] palette = {0xFFE04A, 0xFFF29A, 0xFFC21F, 0xF7FFB0};
            s.col = palette[rnd.nextInt(palette.length)];
        } else if (style == 6) {
            s.size = 0.028f + rnd.nextFloat() * 0.028f;
            s.life = 3.5f + rnd.nextFloat() * 4;
            s.age = anywhere ? rnd.nextFloat() * s.life * 0.5f : 0;
            s.ox = s.x;
            s.oz = s.z;
            s.orad = 0.25f + rnd.nextFloat() * 0.55f;
            // 2.2 to 3.8 rad/s in a random direction; moteStep adds it to heading every second.
            s.speed = (rnd.nextBoolean() ? 1 : -1) * (2.2f + rnd.nextFloat() * 1.6f);
            int[] palette = {0xB45CFF, 0x4FD2FF, 0xFF5CD6, 0x8A7BFF};
            s.col = palette[rnd.nextInt(palette.length)];
        }
        // Theme mode overrides every style's palette, and brightness is applied last, after any
        // override.
        if (cfg.wpColor == 1) {
            s.col = Fx.theme(rnd.nextDouble());
        }
        s.col = vivid(s.col, cfg.wpBright / 100f);
        return true;
    }

    /** яркость мерцания: светлячки вспыхивают и гаснут, остальные плавно мерцают. */
    private static float flash(Particle s, int style) {
        // a is the position within the flash cycle, shifted by flashAt. Java's % keeps the sign of
        // the dividend, so a negative result is wrapped into [0, period).
        float a = (s.age - s.flashAt) % s.period;
        if (a < 0) {
            a += s.period;
        }
        if (style == 3) {
            return 0.7f + 0.3f * (float) Math.sin(t * 0.9 + s.phase);   // пыль мерцает медленно
        }
        if (style == 4) {
            return 0.6f + 0.25f * (float) Math.sin(t * 9.0 + s.phase * 3) + 0.15f * (float) Math.sin(t * 23.0 + s.phase);
        }
        if (style == 5) {
            return 0.75f + 0.25f * (float) Math.sin(t * 0.7 + s.phase);
        }
        if (style == 6) {
            return 0.65f + 0.35f * (float) Math.sin(t * 7.0 + s.phase * 2);   // вспыхивает блёстками
        }
        if (style != 0) {
            return 0.55f + 0.45f * (float) Math.sin(t * 3.2 + s.phase);   // мерцают мягко
        }
        // Firefly pulse: rises linearly over 0.18 s, decays exponentially until 0.95 s, then stays
        // dark for the rest of the period. Example: a = 0.5 gives exp(-1.344) ≈ 0.26 and a
        // brightness of 0.1 + 0.9 · 0.26 ≈ 0.34.
        float x = a < 0.18f ? a / 0.18f : a < 0.95f ? (float) Math.exp(-(a - 0.18f) * 4.2f) : 0;
        return 0.1f + 0.9f * x;   // полностью не гаснет
    }

    private static void drawMotes(class_4597 vc, Cfg cfg, class_243 cam, Quaternionf q) {
        // Every mote is drawn twice, first a wide halo and then a bright core, with brightness
        // from life, flash, dark and the slider. Both passes use the fixed light value instead of
        // block light.
        if (MOTES.isEmpty()) {
            return;
        }
        class_310 mc = class_310.method_1551();

        float dark = 1;
        if (mc.field_1687 != null && (cfg.wpStyle == 3 || cfg.wpStyle == 5 )) {
            // Example: a method_8594 value of 11 gives 0.35 and 0 gives 1. Fireflies below run the
            // other way: 0.45 at 0 and 1 at 11.
            dark = 0.35f + 0.65f * (1 - mc.field_1687.method_8594() / 11f);   // пыль и пыльца тусклее в темноте
        } else if (mc.field_1687 != null && cfg.wpStyle == 0) {
            float sky = 1 - mc.field_1687.method_8594() / 11f;
            dark = 1 - sky * 0.55f;   // светлячки днём тусклее
        }

        Vector3f right = new Vector3f(1, 0, 0).rotate(q);
        Vector3f up = new Vector3f(0, 1, 0).rotate(q);
        int style = cfg.wpStyle;
        float sz = cfg.wpSize / 100f;
        float bk = cfg.wpBright / 100f;

        // 1) ореол — широкое свечение вокруг
        class_4588 buf = vc.getBuffer(FxTextures.glow(FxTextures.HALO));
        for (Particle s : MOTES) {
            // The halo weight is 0.65 for most styles but 0.12 for dust and 0.2 for pollen, the
            // styles with the largest pools, so their halos stay faint.
            float b = life(s) * flash(s, style) * dark * (style == 3 ? 0.12f : style == 5 ? 0.2f : 0.65f) * bk;
            if (b < 0.01f) {
                continue;
            }
            float dx = (float) (s.x - cam.field_1352), dy = (float) (s.y - cam.field_1351), dz = (float) (s.z - cam.field_1350);
            // The halo radius is the core size times 10 for fireflies, 9 for soul lights, 3 for
            // dust, 4 for pollen and 7 otherwise.
            float r = s.size * sz * (style == 0 ? 10 : style == 4 ? 9 : style == 3 ? 3 : style == 5 ? 4 : 7);
            quad(buf, dx, dy, dz, right.x * r, right.y * r, right.z * r, up.x * r, up.y * r, up.z * r,
                    boost(s.col, b), 0xF000F0, 0, 1, 0);
        }

        // 2) яркая сердцевина
        buf = vc.getBuffer(FxTextures.glow(style == 1 ? FxTextures.STAR : FxTextures.CORE));
        for (Particle s : MOTES) {
            float b = life(s) * flash(s, style) * dark * (style == 3 ? 0.55f : 1f) * bk;
            if (b < 0.01f) {
                continue;
            }
            float dx = (float) (s.x - cam.field_1352), dy = (float) (s.y - cam.field_1351), dz = (float) (s.z - cam.field_1350);
            float r = s.size * sz * (style == 1 ? 1.6f : 1.2f);
            int col = Fx.mix(s.col, 0xFFFFFF, 0.3);

            // искры, огоньки и магия — трейлом вдоль скорости, медленные —
            // обычным вращающимся спрайтом
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Sparks, soul lights and magic get a trail when at least 0.2 from the camera and
            // moving faster than 0.3 across the screen. Otherwise they fall through to the
            // rotating sprite.
            if ((style == 2 || style == 4 || style == 6) && dist > 0.2f) {
                float rxn = dx / dist, ryn = dy / dist, rzn = dz / dist;
                float vx = (float) s.vx, vy = (float) s.vy, vz = (float) s.vz;
                float vr = vx * rxn + vy * ryn + vz * rzn;
                vx -= rxn * vr;
                vy -= ryn * vr;
                vz -= rzn * vr;
                float spd = (float) Math.sqrt(vx * vx + vy * vy + vz * vz);
                if (spd > 0.3f) {
                    float fx = vx / spd, fy = vy / spd, fz = vz / spd;
                    float half = r + spd / 14f;
                    float lx = ryn * fz - rzn * fy, ly = rzn * fx - rxn * fz, lz = rxn * fy - ryn * fx;
                    float ln = (float) Math.sqrt(lx * lx + ly * ly + lz * lz);
                    if (ln > 0.0001f) {
                        quad(buf, dx, dy, dz, fx * half, fy * half, fz * half,
                                lx / ln * r, ly / ln * r, lz / ln * r, boost(col, b), 0xF000F0, 0, 1, 0);
                        continue;
                    }
                }
            }

            // медленно вращающийся спрайт
            float cr = (float) Math.cos(s.phase + t * 0.4), sr = (float) Math.sin(s.phase + t * 0.4);
            float ax = (right.x * cr + up.x * sr) * r, ay = (right.y * cr + up.y * sr) * r, az = (right.z * cr + up.z * sr) * r;
            float bx = (up.x * cr - right.x * sr) * r, by = (up.y * cr - right.y * sr) * r, bz = (up.z * cr - right.z * sr) * r;
            quad(buf, dx, dy, dz, ax, ay, az, bx, by, bz, boost(col, b), 0xF000F0, 0, 1, 0);
        }
    }

    private static float life(Particle s) {
        // Fades in over the first 15 percent of life and out over the last 20 percent. Example:
        // life 10 and age 9 give k 0.9 and a factor of 0.5. A mote spawned with a random age can
        // start anywhere on this curve.
        float k = s.age / s.life;
        return k < 0.15f ? k / 0.15f : k > 0.8f ? (1 - k) / 0.2f : 1f;
    }

    /** квадрат с центром (cx,cy,cz) и полуосями a и b; n — нормаль. */
    static void quad(class_4588 buf, float cx, float cy, float cz,
                     float ax, float ay, float az, float bx, float by, float bz,
                     int col, int light, float nx, float ny, float nz) {
        // Emits the corners c + a - b, c + a + b, c - a + b and c - a - b with texture coordinates
        // (1,1), (1,0), (0,0) and (0,1), so a runs along u and b along v. Every vertex gets the
        // same colour, light and normal. Camera axes give a facing sprite; a direction and a width
        // vector give a streak.
        buf.method_22912(cx + ax - bx, cy + ay - by, cz + az - bz).method_39415(col).method_22913(1, 1)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(nx, ny, nz);
        buf.method_22912(cx + ax + bx, cy + ay + by, cz + az + bz).method_39415(col).method_22913(1, 0)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(nx, ny, nz);
        buf.method_22912(cx - ax + bx, cy - ay + by, cz - az + bz).method_39415(col).method_22913(0, 0)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(nx, ny, nz);
        buf.method_22912(cx - ax - bx, cy - ay - by, cz - az - bz).method_39415(col).method_22913(0, 1)
                .method_22922(class_4608.field_21444).method_60803(light).method_22914(nx, ny, nz);
    }

    /** умножает каналы на k из [0, 1], цвет непрозрачный. */
    static int scale(int rgb, float k) {
        // Unlike boost, k is capped at 1 and the channels are truncated rather than rounded, so
        // the result can only darken.
        k = Math.max(0, Math.min(1, k));
        int r = (int) ((rgb >> 16 & 255) * k);
        int g = (int) ((rgb >> 8 & 255) * k);
        int b = (int) ((rgb & 255) * k);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }
}
