/*
 * Builds the client-side effect visuals: theme colours and blending, the reactions to a hit,
 * per-tick bookkeeping, and the crosshair, hit marker and cooldown bar drawn around the screen
 * centre. onAttack hands a hit to several effect helpers and sets the shared marker counter, which
 * tick counts down and drawMarker turns into fading alpha. tick also watches right Shift to open
 * VisualsScreen, drives the demo and other per-tick helpers, and detects landings. When there is
 * no player or world, tick clears GlowFx and Orbit and stops there. Colours come either from the
 * theme index in Cfg.get() or from a fixed palette entry, and every shape is drawn as filled
 * rectangles.
 */
package com.supersonic.client.fx;

import com.supersonic.client.menu.SupersonicTitleScreen;
import com.supersonic.client.menu.VisualsScreen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1267;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_4061;
import net.minecraft.class_5285;
import net.minecraft.class_5317;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import net.minecraft.class_7712;

import org.slf4j.LoggerFactory;

/**
 * Визуалы эффектов: темы, палитры, цвета крестика, эффекты удара,
 * прыжков, крестик, маркер попадания и полоска кулдауна.
 */
public final class Fx {

    private Fx() {}

    /* === темы / палитры / курируемые цвета === */

    public static final String[] THEMES = {"Неон", "Закат", "Мята", "Сакура", "Янтарь", "Лёд"};
    // пары цветов (A, B) для каждой темы
    public static final int[] THEME_A = {0x7B5CFF, 0xFF5E7E, 0x3DFFB0, 0xFF7AD9, 0xFFC23A, 0xFFFFFF};
    /**
     * THEMES, THEME_A and THEME_B are read with the same theme index, so a new theme needs an
     * entry in all three arrays.
     */
    public static final int[] THEME_B = {0x3EC7FF, 0xFFB340, 0x2C8CFF, 0x9D7BFF, 0xFF5A2A, 0x7FCFFF};

    // стили частиц удара
    public static final String[] HIT_STYLES = {"Блики", "Звёзды", "Осколки", "Искры", "Мерцание"};
    // звуки удара; id = индекс в массиве
    public static final String[] SOUNDS = {"Клик", "Глухой", "Звон"};
    // анимация прыжка: 0 один круг, 1 двойной
    public static final String[] JUMPS = {"Один", "Двойной"};
    public static final String[] TRAILS = {"Лента", "Линия"};
    // замах первого лица
    public static final String[] SWINGS = {"Обычная", "1.7", "Плавная", "Рубящая", "Вращение", "Толчок", "Наотмашь", "Тяжёлая"};

    // крестик: стили + курируемый набор цветов (0 = как тема)
    public static final String[] CROSS = {"Крест", "Точка", "Крест с точкой", "Круг", "Уголки"};
    public static final String[] COLOR_NAMES = {"Как тема", "Белый", "Красный", "Зелёный", "Голубой", "Жёлтый"};
    /**
     * Entries line up with COLOR_NAMES by index; -2 is a marker that rgb replaces with themeA, and
     * the other values are plain 0xRRGGBB without an alpha byte.
     */
    public static final int[] COLORS = {-2, 0xF4F4F8, 0xFF4D5E, 0x5CFF8F, 0x4FC3FF, 0xFFE14D};

    /**
     * The theme index is read from Cfg on every call, so a changed setting shows up on the next
     * frame without any cache to reset.
     */
    public static int themeA() { return THEME_A[Cfg.get().theme]; }
    public static int themeB() { return THEME_B[Cfg.get().theme]; }
    /**
     * t of 0 gives colour A and t of 1 gives colour B; values in between blend each channel
     * through mix.
     */
    public static int theme(double t) { return mix(themeA(), themeB(), t); }

    /**
     * Interpolates each 8-bit channel separately and rounds it, then rebuilds the colour without
     * an alpha byte. Example: mix(0x000000, 0xFF0000, 0.5) gives red 127.5, which rounds to 128,
     * so the result is 0x800000.
     */
    public static int mix(int a, int b, double t) {
        // Clamping t keeps each channel inside 0..255, so an out-of-range t cannot spill into a
        // neighbouring byte.
        t = Math.max(0, Math.min(1, t));
        int r = (int) Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * t);
        int g = (int) Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * t);
        int bl = (int) Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * t);
        return (r << 16) | (g << 8) | bl;
    }

    // курируемый цвет крестика: -2 = как тема, иначе фиксированный
    public static int rgb(int idx, double shift) {
        // An out-of-range index is clamped to the first or last palette entry rather than
        // throwing.
        int c = COLORS[Math.max(0, Math.min(COLORS.length - 1, idx))];
        return c == -2 ? themeA() : c;
    }

    // alpha — 0..255
    public static int argb(int idx, double shift, int alpha) {
        // alpha is shifted in without masking, so callers must keep it to 0..255. Example: alpha
        // 128 with palette entry 1 gives 0x80F4F4F8.
        return (alpha << 24) | rgb(idx, shift);
    }

    /** Эффекты атаки по живой сущности: анимация, частицы, звук и маркер попадания. */
    public static void onAttack(class_1297 target) {
        Cfg c = Cfg.get();
        var mc = class_310.method_1551();
        // Returns early when there is no world, or when the target is not a class_1309 for which
        // method_5805 is true. In that case no effect fires and the marker is not reset.
        if (mc.field_1687 == null || !(target instanceof class_1309 le)
                || !le.method_5805()) return;
        // The hit counts as critical if Impact reports it for the current player, or if the demo's
        // critical window is open.
        boolean crit = Impact.isCrit(mc.field_1724) || Demo.critNow();
        Impact.hit(target, crit);
        Orbit.hit(target, crit);
        KillFx.mark(le);
        HitMute.mark(target.method_5829().method_1005());
        if (c.hitParticles) {
            // Particles rise above that point by 12% of the target's method_17682. For example, a
            // value of 2.0 lifts them by 0.24.
            class_243 p = target.method_5829().method_1005()
                    .method_1031(0.0, target.method_17682() * 0.12, 0.0);
            GlowFx.burst(p, c.hitStyle, Perf.count(c.hitAmount, 4));
        }
        if (c.hitSound && c.hitVolume > 0) {
            // The volume is the configured percentage times the class_3419.field_15250 option. For
            // example, hitVolume 50 with an option value of 0.8 plays at 0.4.
            float master = mc.field_1690.method_1630(class_3419.field_15250);
            HitSound.play(c.hitSoundType, c.hitVolume / 100f * master);
        }
        // Sets the marker to 7 ticks; each later hit resets it to full instead of adding to it.
        marker = 7;
    }

    /**
     * Marker ticks left; at 0 drawMarker draws nothing.
     */
    private static int marker;

    public static void tick(class_310 mc) {
        // The marker counts down before the early return below, so it still fades while the world
        // is missing.
        if (marker > 0) marker--;
        HitTint.sync(mc);
        // правый Shift (GLFW 344) открывает экран визуалов
        long win = mc.method_22683().method_4490();
        boolean shift = class_3675.method_15987(win, 344);
        // The screen opens only on the press edge, when Shift is down now but shiftWas is false,
        // with no screen open and a player present. Holding the key down after closing the screen
        // therefore does not reopen it; VisualsScreen sets shiftWas when right Shift closes it.
        if (shift && !shiftWas && mc.field_1755 == null && mc.field_1724 != null) {
            mc.method_1507(new VisualsScreen(null));
        }
        // This is saved on every tick, even when nothing opened, so the next tick's edge test
        // compares against the true previous key state.
        shiftWas = shift;
        // These helpers run before the null check, so they also tick on menus. Demo depends on
        // this to start its world from the title screen.
        Demo.tick(mc);
        Bench.tick(mc);
        Seasons.tick(mc);
        Ambience.tick(mc);
        KillFx.tick(mc);
        Steps.tick(mc);
        var pl = mc.field_1724;
        // Without a player or world, buffered glow and orbit effects are dropped and landing is
        // skipped, so airTicks and wasOnGround keep their old values.
        if (pl == null || mc.field_1687 == null) {
            GlowFx.clear();
            Orbit.clear();
            return;
        }
        landing(pl);
    }

    // Демо-режим по системному свойству supersonic.demo: создаёт мир,
    // ходит по кругу вокруг цели и бьёт ближайшую живую сущность.
    static final class Demo {
        /**
         * started makes world creation happen at most once per run, and setup makes the world
         * commands run at most once.
         */
        private static boolean started, setup;
        /**
         * Counts only the ticks spent in a world with no screen open.
         */
        private static int t;
        private static class_243 center;
        // крит в каждом втором 30-тиковом окне
        static boolean critNow() {
            // (t / 30) is odd for ticks 30–59, 90–119 and so on, so criticals alternate in 30-tick
            // windows. Without the property this always returns false.
            return System.getProperty("supersonic.demo") != null && (t / 30) % 2 == 1;
        }
        static void tick(class_310 mc) {
            if (System.getProperty("supersonic.demo") == null) return;
            if (mc.field_1687 == null) {
                // started is never reset, so even a failed startWorld is not retried.
                if (!started && mc.field_1755 instanceof SupersonicTitleScreen) {
                    started = true;
                    startWorld(mc);
                }
                return;
            }
            var pl = mc.field_1724;
            if (pl == null || mc.field_1755 != null) return;
            t++;
            // Waits 40 ticks in the world, then records the position and sends the setup commands
            // exactly once.
            if (!setup && t > 40) {
                setup = true;
                center = pl.method_19538();
                var nh = pl.field_3944;
                nh.method_45730("time set noon");
                nh.method_45730("gamerule doDaylightCycle false");
                nh.method_45730("gamerule doMobSpawning false");
                nh.method_45730("kill @e[type=!player]");
                // неподвижная цель в трёх блоках впереди
                nh.method_45730("summon minecraft:villager ~ ~ ~3 {NoAI:1b,Invulnerable:1b,Silent:1b}");
                // The summon places the villager 3 blocks along z from the recorded position, and
                // center is moved by the same offset so the circle goes around it.
                center = center.method_1031(0.0, 0.0, 3.0);
                mc.field_1690.method_31043(class_5498.field_26665);
            }
            // Movement starts at tick 60, which leaves 20 ticks after the setup commands.
            if (!setup || t < 60) return;
            // ходим по кругу вокруг цели
            double a = t * 0.045, r = 2.6;
            double tx = center.field_1352 + Math.cos(a) * r, tz = center.field_1350 + Math.sin(a) * r;
            // Each tick the velocity covers half the remaining distance to the moving point on the
            // circle, which steers the player there instead of teleporting.
            double vx = (tx - pl.method_23317()) * 0.5, vz = (tz - pl.method_23321()) * 0.5;
            double vy = pl.method_18798().field_1351;
            // Vertical velocity is kept so gravity still acts; a jump is added every 50 ticks, but
            // only while on the ground.
            if (pl.method_24828() && t % 50 == 0) vy = 0.42;   // прыжок
            pl.method_18800(vx, vy, vz);
            // method_15349 is given dz and dx, the result is turned from radians into degrees, and
            // 90 is subtracted so the yaw faces center.
            float yaw = (float) (class_3532.method_15349(center.field_1350 - pl.method_23321(),
                    center.field_1352 - pl.method_23317()) * 57.2957763671875) - 90f;
            pl.method_36456(yaw); pl.method_5847(yaw);
            pl.method_36457(12f);
            if (t % 30 == 0) {
                // взмах и удар по ближайшей живой цели в радиусе 8 блоков
                pl.method_6104(class_1268.field_5808);
                // Only the first entity in method_18112 order that qualifies is hit; a squared
                // distance under 64 means within 8 blocks.
                for (var e : mc.field_1687.method_18112()) {
                    if (e != pl && e instanceof class_1309 le
                            && le.method_5805() && e.method_5858(pl) < 64.0) {
                        le.field_6235 = 10;
                        Fx.onAttack(le);
                        break;
                    }
                }
            }
        }
        /**
         * Opens the ss_demo save if method_230 reports it, with a callback to a new
         * SupersonicTitleScreen; otherwise it creates the world with the options below. Exceptions
         * are only logged.
         */
        private static void startWorld(class_310 mc) {
            String name = "ss_demo";
            try {
                if (mc.method_1586().method_230(name)) {
                    mc.method_41735().method_57784(name, () -> mc.method_1507(
                            new SupersonicTitleScreen()));
                } else {
                    var wt = class_7712.field_40260;
                    var opts = new class_1940(
                            "SUPERSONIC demo", class_1934.field_9220, false,
                            class_1267.field_5801, true,
                            new class_1928(wt.comp_1011()), wt);
                    mc.method_41735().method_41895(name, opts,
                            new class_5285(1L, false, false),
                            class_5317::method_64225,
                            mc.field_1755);
                }
            } catch (Exception e) {
                LoggerFactory.getLogger("SUPERSONIC").warn("Демо-мир не создался: {}", e.toString());
            }
        }
    }

    public static boolean shiftWas;
    /**
     * Starts as true, so the very first tick can never count as a landing.
     */
    private static boolean wasOnGround = true;
    private static int airTicks;

    // круг при приземлении после 4+ тиков в воздухе; спектатор и полёт не считаем
    private static void landing(class_746 pl) {
        // airTicks counts consecutive ticks off the ground and is cleared only after the check. A
        // landing therefore means ground now, not ground last tick, and at least 4 airborne ticks.
        // A 10-tick jump draws one ring; a 2-tick hop draws none.
        boolean ground = pl.method_24828();
        if (!ground) airTicks++;
        if (ground && !wasOnGround && airTicks >= 4
                && !pl.method_7325() && !pl.method_31549().field_7479) {
            var c = Cfg.get();
            // jumpStyle 1 picks the second JUMPS entry, the double ring.
            if (c.jumpCircles) GlowFx.ring(pl.method_23317(), pl.method_23318(), pl.method_23321(), c.jumpStyle == 1);
        }
        if (ground) airTicks = 0;
        wasOnGround = ground;
    }

    /* === крестик: несколько стилей, собирается из прямоугольников === */

    private record Px(int x, int y, int w, int h) {}

    /**
     * Smoothed extra gap in pixels, kept between frames; dynLast holds the previous nanoTime, and
     * 0 means the first frame.
     */
    private static float dynGap;
    private static long dynLast;

    public static void drawCrosshair(class_332 g, int cx, int cy, Cfg c) {
        List<Px> ps = new ArrayList<>();
        int s = c.chSize;
        int gap = c.chGap;
        // Thickness is clamped to 1..3.
        int t = Math.max(1, Math.min(3, c.chThick));
        if (c.chDynamic) {
            // динамический зазор: горизонтальная скорость игрока + добавка в воздухе
            long now = System.nanoTime();
            // dt is 0 on the first frame and capped at 0.1 s, so a frame stall cannot make the gap
            // jump.
            float dt = dynLast == 0 ? 0 : Math.min(0.1f, (now - dynLast) / 1e9f);
            dynLast = now;
            float target = 0;
            var p = class_310.method_1551().field_1724;
            if (p != null) {
                // The horizontal distance between the two position pairs is multiplied by 20, then
                // divided by 2.2 and capped at 4. A value of 4.4 gives 2 px, and being airborne
                // adds 2 more.
                double sp = Math.hypot(p.method_23317() - p.field_6014, p.method_23321() - p.field_5969) * 20.0;
                target = (float) Math.min(4.0, sp / 2.2);
                if (!p.method_24828()) target += 2f;
            }
            // Exponential smoothing that depends on time, not frame rate: at 60 fps dt ≈ 0.0167,
            // so k ≈ 0.18 and the gap moves 18% of the way toward its target each frame.
            float k = 1f - (float) Math.exp(-dt * 12f); // расходится/сходится плавно
            dynGap += (target - dynGap) * k;
            gap += Math.round(dynGap);
        }
        switch (c.chStyle) {
            case 1 -> dot(ps, cx, cy, s);
            // The one-pixel centre dot is added only when there is a gap, because at gap 0 the
            // cross already covers the centre.
            case 2 -> { cross(ps, cx, cy, s, gap, t); if (gap > 0) dot(ps, cx, cy, 1); }
            // The radius is the gap plus max(2, s/2+1). For example, s=6 and gap 2 give radius 6.
            case 3 -> circle(ps, cx, cy, gap + Math.max(2, s / 2 + 1));
            // уголки сдвигаются вместе с зазором
            case 4 -> corners(ps, cx, cy, s, gap);
            default -> cross(ps, cx, cy, s, gap, t);
        }
        // отдельная точка — кроме стилей, где она уже есть
        if (c.chDot && c.chStyle != 1 && c.chStyle != 2) dot(ps, cx, cy, 1 + (t - 1) * 4);

        // The percentage is clamped to 20..100 and then scaled. For example, 50 gives 127.5, which
        // rounds to 128.
        int al = Math.round(255 * Math.max(20, Math.min(100, c.chAlpha)) / 100f);
        if (c.chOutline) {
            // Each rectangle is grown by 1 pixel on every side in black at 60% of al (153/255). It
            // is drawn first, so the coloured pass covers it.
            for (Px p : ps) g.method_25294(p.x - 1, p.y - 1, p.x + p.w + 1, p.y + p.h + 1, (al * 153 / 255) << 24);
        }
        int col = argb(c.chColor, 0, al);
        for (Px p : ps) g.method_25294(p.x, p.y, p.x + p.w, p.y + p.h, col);
    }

    // толщина: t=1 — тонкая классика, t=2..3 — полосы шириной t
    private static void cross(List<Px> ps, int cx, int cy, int s, int gap, int t) {
        if (t <= 1) { cross(ps, cx, cy, s, gap); return; }
        // o is 0 for t=2 and 1 for t=3, which centres the bar on cx and cy. With t=3, cx=100, gap
        // 2 and s=5, the left arm covers 92–96, the centre block 99–101 and the right arm starts
        // at 104.
        int o = (t - 1) / 2; // смещение к центру толщины
        int hy = cy - o, vx = cx - o;
        ps.add(new Px(cx - o - gap - s, hy, s, t));
        ps.add(new Px(cx - o + t + gap, hy, s, t));
        ps.add(new Px(vx, cy - o - gap - s, t, s));
        ps.add(new Px(vx, cy - o + t + gap, t, s));
        // The t×t centre block is filled only when the arms touch it.
        if (gap == 0) ps.add(new Px(vx, hy, t, t));
    }
    // квадрат со стороной 1 + s/4 по центру
    private static void dot(List<Px> ps, int cx, int cy, int s) {
        // For example, s=8 gives d=3 and o=1, a 3×3 square centred on the point.
        int d = 1 + s / 4;
        int o = (d - 1) / 2;
        ps.add(new Px(cx - o, cy - o, d, d));
    }
    private static void cross(List<Px> ps, int cx, int cy, int s, int gap) {
        // At gap 0 the horizontal bar spans 2s+1 pixels through the centre, and the vertical arms
        // skip the centre row, so no pixel is drawn twice. With a gap, the centre pixel stays
        // empty.
        if (gap == 0) {
            ps.add(new Px(cx - s, cy, s * 2 + 1, 1));
            ps.add(new Px(cx, cy - s, 1, s));
            ps.add(new Px(cx, cy + 1, 1, s));
        } else {
            ps.add(new Px(cx - gap - s, cy, s, 1));
            ps.add(new Px(cx + 1 + gap, cy, s, 1));
            ps.add(new Px(cx, cy - gap - s, 1, s));
            ps.add(new Px(cx, cy + 1 + gap, 1, s));
        }
    }
    // окружность по алгоритму средней точки, без повторов пикселей
    private static void circle(List<Px> ps, int cx, int cy, int r) {
        // err decides when x steps inward as y climbs; each computed point is reflected into all
        // eight octants.
        int x = r, y = 0, err = 1 - r;
        // Reflections coincide on the axes and diagonals. Drawing a pixel twice would stack a
        // translucent colour, so every offset is added only once.
        Set<Long> seen = new HashSet<>();
        while (x >= y) {
            int[][] o = {{x,y},{y,x},{-y,x},{-x,y},{-x,-y},{-y,-x},{y,-x},{x,-y}};
            for (int[] k : o) {
                // x goes in the high 32 bits and y is masked into the low 32, so a negative y
                // cannot overwrite x.
                long id = ((long) k[0] << 32) ^ (k[1] & 0xFFFFFFFFL);
                if (seen.add(id)) ps.add(new Px(cx + k[0], cy + k[1], 1, 1));
            }
            y++;
            if (err < 0) err += 2 * y + 1; else { x--; err += 2 * (y - x) + 1; }
        }
    }
    private static void corners(List<Px> ps, int cx, int cy, int s, int gap) {
        // Each bracket arm runs from its outer corner toward the centre. For s=6 and gap 2, o=4
        // and l=4, so the top-left arms reach cx-1 and cy-1.
        int o = gap + 2;                 // дёрнет gap — разъедутся и уголки
        int l = Math.max(2, s / 2 + 1);
        int[][] q = {{-1,-1},{1,-1},{-1,1},{1,1}};
        for (int[] d : q) {
            int ax = d[0] < 0 ? cx - o : cx + o, ay = d[1] < 0 ? cy - o : cy + o;
            int hx = d[0] < 0 ? ax : ax - l + 1, vy = d[1] < 0 ? ay : ay - l + 1;
            ps.add(new Px(hx, ay, l, 1));
            ps.add(new Px(ax, vy, 1, l));
        }
    }

    /** X-маркер попадания вокруг центра, гаснет за несколько тиков. */
    public static void drawMarker(class_332 g, int cx, int cy, Cfg c) {
        if (!c.hitMarker || marker <= 0) return;
        // Alpha is marker*50 capped at 255, so ticks 7 and 6 are opaque, then 250, 200, 150, 100,
        // 50.
        int a = Math.min(255, marker * 50);
        int col = (a << 24) | 0xFFFFFF;
        // The marker sits 2 pixels beyond the crosshair arms, or 6 pixels out when the crosshair
        // is off.
        int o = c.crosshair ? c.chGap + c.chSize + 2 : 6;
        if (c.crosshair && c.chStyle == 1) o = 4; // для точки маркер ближе к центру
        // Three diagonal pixels per quadrant, at distances o to o+2, form the X.
        for (int i = 0; i < 3; i++) {
            int d = o + i;
            g.method_25294(cx + d, cy + d, cx + d + 1, cy + d + 1, col);
            g.method_25294(cx - d, cy + d, cx - d + 1, cy + d + 1, col);
            g.method_25294(cx + d, cy - d, cx + d + 1, cy - d + 1, col);
            g.method_25294(cx - d, cy - d, cx - d + 1, cy - d + 1, col);
        }
    }

    /** Тонкая полоска кулдауна под крестиком — только пока удар не готов. */
    public static void drawCooldown(class_332 g, class_310 mc, int cx, int cy, Cfg c) {
        // Drawn only with a player present and the method_42565 option set to
        // class_4061.field_18152.
        if (mc.field_1724 == null || mc.field_1690.method_42565().method_41753() != class_4061.field_18152) return;
        float p = mc.field_1724.method_7261(0);
        // A value of 1 means the attack is ready, so the bar is hidden.
        if (p >= 1f) return;
        int w = 16;
        // Placed 5 pixels below the lower arm; the dot style has no arms, so there it sits at a
        // fixed 6.
        int y = cy + c.chGap + c.chSize + 5;
        if (c.chStyle == 1) y = cy + 6; // у точки нет штрихов
        int x = cx - w / 2;
        // Drawn in layers: a dark frame 1 pixel larger, a dark track, then a fill of width
        // round(16*p). For example, p=0.5 fills 8 pixels.
        g.method_25294(x - 1, y - 1, x + w + 1, y + 3, 0x99000000);
        g.method_25294(x, y, x + w, y + 2, 0xFF2A2A36);
        g.method_25294(x, y, x + Math.round(w * p), y + 2, argb(c.chColor, 0, 0xFF));
    }
}
