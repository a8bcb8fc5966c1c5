/*
 * Runs a timed flight benchmark, active only when the supersonic.fly property is set. tick, called
 * every tick, opens the ss_fly world from a SupersonicTitleScreen and sends the setup commands on
 * tick 41. From tick 100 to tick 1300 it moves the player along x by the given speed. frame,
 * called once per frame, measures the time between frames during that span. The two methods share
 * static counters: tick advances t and sets setup and done, and frame reads those flags to decide
 * whether to count. Results are logged in 5-second windows and as one total at the end.
 */
package com.supersonic.client.fx;

import com.supersonic.client.menu.SupersonicTitleScreen;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_310;
import net.minecraft.class_5285;
import net.minecraft.class_5317;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_7712;
import net.minecraft.class_9927;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Нагрузочный тест для полёта: ведёт игрока на заданной скорости и пишет в лог количество
 *  кадров, длинные кадры (рывки) и худший кадр — каждые 5 сек и в итоге.
 *  Включается только если при запуске задано свойство supersonic.fly (скорость в блоках/тик).
 *  Не задано — ничего не делает. */
public final class Bench {

    private Bench() {}

    private static final Logger LOG = LoggerFactory.getLogger("SUPERSONIC");

    /** Скорость в блоках за тик. Задаётся из командной строки, как -Dsupersonic.fly=35. */
    private static final String FLY_SPEED = System.getProperty("supersonic.fly");

    /**
     * Ensures startWorld is attempted only once; it stays true even if startWorld fails, so a
     * failed world creation is never retried.
     */
    private static boolean started;
    private static boolean setup;
    private static boolean done;
    /**
     * Counts only ticks where field_1687 and field_1724 are non-null: setup runs on tick 41,
     * measuring starts on tick 100 and the run ends on tick 1300, giving 1200 ticks of flight.
     */
    private static int t;
    private static double x, z;
    /**
     * System.nanoTime of the previous counted frame; 0 means no frame has been counted yet.
     */
    private static long last;
    private static long winStart;
    /**
     * Per-window counters that are zeroed every 5 seconds; the tot* fields below hold the same
     * values for the whole run.
     */
    private static int frames, over50, over100;
    private static double maxMs;
    private static int totFrames, totOver50, totOver100;
    private static double totMax;
    private static long totStart;

    public static boolean on() { return FLY_SPEED != null; }

    /** Вызывать каждый тик. Сам заходит в тестовый мир, настраивает и ведёт полёт. */
    public static void tick(class_310 mc) {
        // Once done is set, both tick and frame return at once for the rest of the session.
        if (FLY_SPEED == null || done) return;

        if (mc.field_1687 == null) {
            // Only a SupersonicTitleScreen starts the run, so other screens shown while field_1687
            // is null just wait.
            if (!started && mc.field_1755 instanceof SupersonicTitleScreen) {
                started = true;
                startWorld(mc);
            }
            return;
        }

        class_746 pl = mc.field_1724;
        if (pl == null) return;
        // Any non-null field_1755 is cleared every tick, so a screen opened mid-run does not stay
        // up over the benchmark.
        if (mc.field_1755 != null) mc.method_1507(null);

        t++;

        // Fires once, on tick 41; the starting x and z are read here, and z is held fixed for the
        // whole flight.
        if (!setup && t > 40) {
            setup = true;
            class_634 ns = pl.field_3944;
            ns.method_45730("time set noon");
            ns.method_45730("gamerule doDaylightCycle false");
            ns.method_45730("gamerule doMobSpawning false");
            ns.method_45730("weather clear");
            pl.method_31549().field_7479 = true;
            x = pl.method_23317();
            z = pl.method_23321();
        }

        if (setup && t >= 100) {
            // FLY_SPEED must parse as a double, e.g. "35" gives 35.0; it is parsed again on every
            // tick.
            double spd = Double.parseDouble(FLY_SPEED);

            mc.field_1690.method_61970().method_41748(class_9927.field_52743);
            long win = mc.method_22683().method_4490();
            // A minimised window is restored on each tick of the run, so frames keep being drawn
            // while they are measured.
            if (GLFW.glfwGetWindowAttrib(win, GLFW.GLFW_ICONIFIED) != 0)
                GLFW.glfwRestoreWindow(win);

            // totStart is set only on the first measured tick, so the final fps covers wall time
            // from tick 100 onward.
            if (t == 100) {
                LOG.info("[BENCH] старт, скорость {} бл/тик", spd);
                totStart = System.nanoTime();
            }

            // Position is set directly rather than through velocity, e.g. with speed 35 the player
            // ends 1200 × 35 = 42000 blocks from the start x at a fixed y of 150.
            x += spd;
            pl.method_31549().field_7479 = true;
            pl.method_5814(x, 150.0, z);
            pl.method_18800(0.0, 0.0, 0.0);
            pl.method_36456(-90f);
            pl.method_5847(-90f);
            pl.method_36457(14f);

            // Average fps is total frames over elapsed seconds, e.g. 24000 frames in 60 s logs
            // 400.
            if (t >= 1300) {
                done = true;
                double secs = (System.nanoTime() - totStart) / 1e9;
                LOG.info("[BENCH] ИТОГ: кадров {}, ср. {} fps, >50мс {}, >100мс {}, худший {} мс",
                        totFrames, String.format("%.0f", totFrames / secs), totOver50, totOver100, String.format("%.0f", totMax));
            }
        }
    }

    /** Вызывать раз за кадр. */
    public static void frame() {
        // Frames are counted only between tick 100 and the end of the run, matching the window in
        // which tick moves the player.
        if (FLY_SPEED == null || !setup || t < 100 || done) return;
        long now = System.nanoTime();
        // The first counted frame only stores its time, because there is no earlier frame to
        // measure against.
        if (last != 0) {
            double ms = (now - last) / 1e6;
            frames++; totFrames++;
            if (ms > 50) { over50++; totOver50++; LOG.info("[BENCH] фриз {} мс", String.format("%.0f", ms)); }
            // A frame over 100 ms has already been counted in the over-50 totals as well.
            if (ms > 100) { over100++; totOver100++; }
            maxMs = Math.max(maxMs, ms);
            totMax = Math.max(totMax, ms);
        }
        last = now;
        if (winStart == 0) winStart = now;
        // The window closes on the first frame past 5 s, and frames / 5 is integer division, e.g.
        // 612 frames logs 122 fps.
        if (now - winStart > 5_000_000_000L) {
            LOG.info("[BENCH] 5с: {} fps, >50мс {}, >100мс {}, худший {} мс",
                    frames / 5, over50, over100, String.format("%.0f", maxMs));
            frames = 0; over50 = 0; over100 = 0; maxMs = 0; winStart = now;
        }
    }

    /** Создаём или открываем отдельный тестовый мир. */
    private static void startWorld(class_310 mc) {
        String nm = "ss_fly";
        try {
            // If a save named ss_fly already exists it is opened instead of created; the callback
            // passed with it puts a new SupersonicTitleScreen on screen.
            if (mc.method_1586().method_230(nm)) {
                mc.method_41735().method_57784(nm, () -> mc.method_1507(new SupersonicTitleScreen()));
                return;
            }
            class_7712 dc = class_7712.field_40260;
            // The settings object is built from the class_7712.field_40260 defaults, with a fresh
            // class_1928 made from them.
            class_1940 info = new class_1940("SUPERSONIC fly", class_1934.field_9220, false, class_1267.field_5801,
                    true, new class_1928(dc.comp_1011()), dc);
            // The fixed seed 777 in class_5285 makes a newly created test world the same each
            // time.
            mc.method_41735().method_41895(nm, info, new class_5285(777L, true, false), class_5317::method_41598,
                    mc.field_1755);
        } catch (Exception e) {
            // Failures are only logged; because started is already true, the run then never starts
            // in this session.
            LOG.warn("Тест-мир не создался: {}", e.toString());
        }
    }
}
