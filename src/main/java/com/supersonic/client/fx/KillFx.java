/*
 * Plays a visual effect when a marked entity dies. mark records an entity id with a timestamp, and
 * tick watches those ids for up to WINDOW_MS. On a death it starts either a lift (killStyle 3) or
 * an immediate burst from spawn. Effects live in static lists that render shares with the
 * spawners. Each frame, render advances them by a clamped wall-clock step and draws them as
 * camera-relative quads in four buffer passes; transform bends the pose of lifted entities while
 * tickLifts ends each lift with a spark burst.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1421;
import net.minecraft.class_1480;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Эффекты убийства. Помеченная цель при смерти (HP≤0) даёт вспышки, ударную волну,
 * искры, улетающую душу или телекинез — по cfg.killStyle.
 */
public final class KillFx {

    /** стили: индекс = cfg.killStyle */
    public static final String[] STYLES = {"Душа", "Вспышка", "Разлом", "Телекинез"};

    /**
     * A mark expires this many milliseconds after it was last set, so a death after that gives no
     * effect.
     */
    private static final long WINDOW_MS = 3000;

    /**
     * One spark: position and velocity in blocks and blocks per second, age and life in seconds,
     * plus per-spark drag, downward gravity, size and color, all advanced by step.
     */
    private static final class Bit {
        double x, y, z, vx, vy, vz; float age, life, size, drag, grav; int col;
    }
    /** ядро: летящая душа с хвостом-трейлом предыдущих позиций */
    private static final class Soul {
        double x, y, z; float age, life, phase; int col;
        /**
         * Trail history of the last 14 positions, newest at index 0; n counts how many slots hold
         * real positions and never exceeds 14.
         */
        final double[] tx = new double[14], ty = new double[14], tz = new double[14]; int n;
    }
    private static final class Flash {
        /**
         * age grows in step and the flash is dropped once it reaches life; age/life gives 0..1,
         * which each render pass turns into size and brightness.
         */
        double x, y, z; float age, life, size; int col; int kind; // 0 glow, 1 shock, 2 beam
    }
    /** телекинез: тело парит, вращается и сжимается, затем разлетается искрами */
    private static final class Lift {
        /**
         * start is a nanoTime stamp; x/y/z hold the last visible center and are rewritten by
         * transform; dir is ±1 spin sense, tilt lies in [-1,1) and emit carries fractional spark
         * counts between frames.
         */
        long start; double x, y, z; float h, dir, tilt, emit;
    }

    /**
     * Capped at MAX_BITS across every source; step removes expired entries.
     */
    private static final List<Bit> BITS = new ArrayList<>();
    private static final List<Soul> SOULS = new ArrayList<>();
    private static final List<Flash> FLASHES = new ArrayList<>();
    /**
     * Keyed by entity id; lift never lets this grow past 12 entries.
     */
    private static final Map<Integer, Lift> LIFTS = new HashMap<>();
    private static final Random R = new Random();

    private KillFx() {}

    /** id сущности → момент пометки */
    private static final Map<Integer, Long> MARKS = new HashMap<>();

    /**
     * A repeated mark overwrites the timestamp, so the window restarts from the latest mark.
     */
    public static void mark(class_1309 e) {
        if (e == null || !Cfg.get().killFx) return;
        MARKS.put(e.method_5628(), System.currentTimeMillis());
    }

    /** проверяет только помеченные цели: умерла ли в пределах окна */
    public static void tick(class_310 mc) {
        if (MARKS.isEmpty()) return;
        class_638 w = mc.field_1687;
        // With no world or player nothing can be checked, so every pending mark is dropped.
        if (w == null || mc.field_1724 == null) { MARKS.clear(); return; }
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<Integer, Long>> it = MARKS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Long> m = it.next();
            class_1297 e = w.method_8469(m.getKey());
            // Entries also leave the map when the id no longer resolves in the world, so a target
            // that despawns gives no effect.
            if (now - m.getValue() > WINDOW_MS || e == null) { it.remove(); continue; }
            // A target counts as dead if method_29504 is true or method_6032 is at or below zero;
            // removing the entry first ensures one kill yields at most one effect.
            if (e instanceof class_1309 le && (le.method_29504() || le.method_6032() <= 0.0F)) {
                it.remove();
                // killFx is checked again because it may have been switched off after the mark was
                // set.
                if (Cfg.get().killFx && allowed(le)) {
                    if (Cfg.get().killStyle == 3) lift(le); else spawn(le);
                }
            }
        }
    }

    /** раздельные переключатели «игроки / мобы / животные» */
    private static boolean allowed(class_1309 e) {
        Cfg c = Cfg.get();
        // Order of the checks decides overlaps: class_1657 wins first, then class_1569, then the
        // three animal classes; any other type falls back to killMobs.
        if (e instanceof class_1657) return c.killPlayers;
        if (e instanceof class_1569) return c.killMobs;
        if (e instanceof class_1296
                || e instanceof class_1480
                || e instanceof class_1421) return c.killAnimals;
        return c.killMobs; // прочие живые — как мобы
    }

    // --- spawn --------------------------------------------------------------------------------

    private static void lift(class_1309 e) {
        // At 12 active lifts the kill still gets a visible effect via spawn; with killStyle 3 that
        // lands in spawn's default branch, the soul.
        if (LIFTS.size() >= 12) { spawn(e); return; } // предел — обычный эффект
        Lift l = new Lift();
        l.start = System.nanoTime();
        class_243 c = e.method_5829().method_1005();
        l.x = c.field_1352; l.y = c.field_1351; l.z = c.field_1350;
        l.h = e.method_17682();
        // Random spin direction and a tilt in [-1,1) so consecutive lifts differ.
        l.dir = R.nextBoolean() ? 1 : -1;
        l.tilt = (R.nextFloat() - 0.5F) * 2F;
        LIFTS.put(e.method_5628(), l);
        int a = Fx.themeA(), b = Fx.themeB();
        // The glow scales with body height, e.g. h = 1.8 gives 0.9 + 0.63 = 1.53, while the ring
        // sits just above the feet to show on the ground.
        flash(c.field_1352, c.field_1351, c.field_1350, 0.9F + l.h * 0.35F, 0.3F, Fx.mix(a, 0xFFFFFF, 0.3), 0);
        flash(c.field_1352, e.method_23318() + 0.05, c.field_1350, 1.6F, 0.6F, Fx.mix(a, b, 0.5), 1);
    }
    private static float liftAge(Lift l) { return (System.nanoTime() - l.start) / 1e9F; }
    /** подъём: плавный выход к ~1.7 бл. с лёгким покачиванием, масштаб по killPower */
    private static float liftUp(float k) {
        float pw = Cfg.get().killPower / 100F;
        // Exponential approach to 1.7 plus a small sine wobble; at k = 1 s this is 1.7·(1−e^−2.3)
        // ≈ 1.53 minus 0.07·0.28 ≈ 1.51, then scaled by 0.6 at killPower 0 up to 1.0 at 100.
        float asc = 1.7F * (1F - (float) Math.exp(-k * 2.3F)) + 0.07F * (float) Math.sin(k * 6F);
        return asc * (0.6F + 0.4F * pw);
    }

    /** true, если сущность сейчас под телекинезом */
    public static boolean lifted(int id) { return LIFTS.containsKey(id); }

    /**
     * подъём + вращение + сжатие тела под телекинезом. Кладёт матрицу в стек (push без pop).
     * Возвращает true, если трансформ применён.
     */
    public static boolean transform(class_1297 e, double x, double y, double z, class_4587 pose) {
        // The pose is pushed only on the true path, so a matching pop belongs only to that case.
        if (LIFTS.isEmpty()) return false;
        Lift l = LIFTS.get(e.method_5628());
        if (l == null) return false;
        float k = liftAge(l);
        float up = liftUp(k);
        // Spin speeds up quadratically: at k = 1 the yaw is 70 + 160 = 230°, and at the 2.5 s end
        // it reaches 175 + 1000 = 1175°.
        float yaw = l.dir * (k * 70F + k * k * 160F);
        float roll = l.tilt * 18F * (1F - (float) Math.exp(-k * 3F)) + 6F * (float) Math.sin(k * 4.3F);
        float ch = l.h / 2F;
        pose.method_22903();
        // Translating to the body middle plus the rise, then rotating and scaling, then
        // translating back by the middle only makes the body spin and shrink about its own center
        // while keeping the rise.
        pose.method_22904(x, y + ch + up, z);
        pose.method_22907(class_7833.field_40716.rotationDegrees(yaw));
        pose.method_22907(class_7833.field_40714.rotationDegrees(roll));
        // Shrinking begins after 0.75 s: at k = 1 the scale is 1 − 0.25·1.6 = 0.6, and it bottoms
        // out at 0.35 from k ≈ 1.156.
        float squash = k > 0.75F ? Math.max(0.35F, 1F - (k - 0.75F) * 1.6F) : 1F;
        pose.method_22905(squash, squash, squash);
        pose.method_22904(-x, -y - ch, -z);
        // Stores the lifted center from the entity's own position, not from the x/y/z arguments,
        // so tickLifts emits sparks and the final burst where the body is drawn.
        l.x = e.method_23317(); l.y = e.method_23318() + ch + up; l.z = e.method_23321();
        return true;
    }

    private static void tickLifts(class_638 w, float dt) {
        if (LIFTS.isEmpty()) return;
        int a = Fx.themeA();
        Iterator<Map.Entry<Integer, Lift>> it = LIFTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Lift> m = it.next();
            Lift l = m.getValue();
            class_1297 e = w.method_8469(m.getKey());
            float k = liftAge(l);
            // A lift ends when the entity is gone, method_31481 is true, or 2.5 s have passed; the
            // burst uses the last center that transform stored.
            if (e == null || e.method_31481() || k > 2.5F) {
                it.remove();
                class_243 c = new class_243(l.x, l.y, l.z);
                float pw = Cfg.get().killPower / 100F;
                flash(l.x, l.y, l.z, (1.2F + l.h * 0.45F) * (0.6F + 0.4F * pw), 0.4F, Fx.mix(a, 0xFFFFFF, 0.4), 0);
                flash(l.x, l.y, l.z, 0.7F, 0.16F, 0xFFFFFF, 0);
                // Final spark count follows killPower, e.g. 50 gives round(20.0) = 20 sparks.
                bits(c, Math.round(40 * pw), 2.2, 6.5, 0.35F, 1.5F, 1.1F, 1.3F, l.h * 0.6F);
                continue;
            }
            // пока тело парит — с него осыпаются искры
            if (e instanceof class_1297) {
                // Emits 28 sparks per second as a running total: a 0.05 s frame adds 1.4, spawns
                // one and carries 0.4; at the MAX_BITS cap the remainder keeps accumulating.
                l.emit += dt * 28F;
                while (l.emit >= 1F && BITS.size() < MAX_BITS) {
                    l.emit -= 1F;
                    Bit p = new Bit();
                    // Sparks start on a ring 0.15–0.5 blocks from the center, spread over 80% of
                    // the height, and fall outward and down at 0.4–1.0 blocks per second.
                    double ang = R.nextDouble() * Math.PI * 2, r = 0.15 + R.nextDouble() * 0.35;
                    p.x = l.x + Math.cos(ang) * r; p.z = l.z + Math.sin(ang) * r;
                    p.y = l.y + (R.nextDouble() - 0.5) * l.h * 0.8;
                    p.vx = Math.cos(ang) * 0.25; p.vz = Math.sin(ang) * 0.25; p.vy = -0.4 - R.nextDouble() * 0.6;
                    p.drag = 0.4F; p.grav = 0.6F; p.life = 0.6F + R.nextFloat() * 0.5F;
                    p.size = 0.03F + R.nextFloat() * 0.025F;
                    p.col = Fx.theme(R.nextDouble());
                    BITS.add(p);
                }
            }
        }
    }

    private static void spawn(class_1309 e) {
        Cfg c = Cfg.get();
        // With pw = 0 the spark counts below round to zero, while the (0.6 + 0.4·pw) factor keeps
        // flashes at 60% size.
        float pw = c.killPower / 100F; // сила убийства 0..100 — масштаб эффекта
        class_243 ctr = e.method_5829().method_1005();
        double feet = e.method_23318(); // площадные эффекты растут от основания
        int a = Fx.themeA(), b = Fx.themeB();
        float h = e.method_17682();
        // общая вспышка в центре тела
        flash(ctr.field_1352, ctr.field_1351, ctr.field_1350, (1.1F + h * 0.4F) * (0.6F + 0.4F * pw), 0.35F, Fx.mix(a, 0xFFFFFF, 0.35), 0);
        // A short small white flash stacked on the colored one to give a bright center.
        flash(ctr.field_1352, ctr.field_1351, ctr.field_1350, 0.6F, 0.14F, 0xFFFFFF, 0);
        // Only 1 and 2 are explicit; 0, any unknown value and the lift fallback for 3 all take the
        // soul branch.
        switch (c.killStyle) {
            case 1 -> { // ВСПЫШКА: ударная волна + луч + искры
                flash(ctr.field_1352, feet + 0.05, ctr.field_1350, 2.6F * (0.6F + 0.4F * pw), 0.55F, Fx.mix(a, b, 0.5), 1);
                // For a beam the size is its full height, e.g. h = 1.8 gives 3.4 blocks rising
                // from the feet.
                flash(ctr.field_1352, feet, ctr.field_1350, h + 1.6F, 0.7F, Fx.mix(a, 0xFFFFFF, 0.45), 2); // вертикальный луч
                // Arguments are count, speed range 3–7, drag 0.06, gravity 2.5, base life 0.9,
                // size factor 0.9 and body height for vertical spread.
                bits(ctr, Math.round(30 * pw), 3.0, 7.0, 0.06F, 2.5F, 0.9F, 0.9F, h);
            }
            case 2 -> { // РАЗЛОМ: быстрые тяжёлые искры разбегаются
                flash(ctr.field_1352, feet + 0.05, ctr.field_1350, 1.8F, 0.4F, b, 1);
                // Full 9.81 gravity and higher drag make these sparks fast but short-flying.
                bits(ctr, Math.round(46 * pw), 3.5, 9.0, 0.55F, 9.81F, 0.9F, 1.6F, h);
            }
            default -> { // ДУША (и запасной вариант): огонёк уносится вверх
                Soul s = new Soul();
                s.x = ctr.field_1352; s.y = ctr.field_1351; s.z = ctr.field_1350; s.life = 1.9F; s.phase = R.nextFloat() * 6.28F;
                s.col = Fx.mix(a, 0xFFFFFF, 0.25);
                // New souls are skipped at 8 active, but the ring and stars below still spawn.
                if (SOULS.size() < 8) SOULS.add(s);
                flash(ctr.field_1352, feet + 0.05, ctr.field_1350, 1.9F * (0.6F + 0.4F * pw), 0.5F, Fx.mix(a, b, 0.5), 1);
                // Negative gravity makes these stars drift upward instead of falling.
                bits(ctr, Math.round(18 * pw), 1.2, 3.0, 0.15F, -1.2F, 1.2F, 1.3F, h);
            }
        }
    }

    private static final int MAX_BITS = 600;
    /**
     * Flashes beyond this count are dropped without notice by flash.
     */
    private static final int MAX_FLASHES = 32;

    /** разлёт частиц/искр по сфере; drag — замедление, grav — гравитация вниз, size — геом. масштаб */
    private static void bits(class_243 ctr, int n, double vMin, double vMax,
                             float drag, float grav, float life, float size, float h) {
        // Stops early at MAX_BITS, so a burst can come out smaller than n.
        for (int i = 0; i < n && BITS.size() < MAX_BITS; i++) {
            Bit p = new Bit();
            // u uniform in [-1,1] with s = √(1−u²) picks a uniform direction on a sphere, but dy
            // is replaced by |u|·0.7 + 0.3, so every spark rises; e.g. u = 0 gives a horizontal
            // unit direction with dy = 0.3.
            double u = R.nextDouble() * 2 - 1, ph = R.nextDouble() * Math.PI * 2, s = Math.sqrt(1 - u * u);
            double dx = s * Math.cos(ph), dy = Math.abs(u) * 0.7 + 0.3, dz = s * Math.sin(ph);
            double sp = vMin + (vMax - vMin) * R.nextDouble();
            // Sparks start within 0.2 blocks horizontally and ±0.35·h vertically of the center.
            p.x = ctr.field_1352 + dx * 0.2; p.y = ctr.field_1351 + (R.nextDouble() - 0.5) * h * 0.7; p.z = ctr.field_1350 + dz * 0.2;
            p.vx = dx * sp; p.vy = dy * sp; p.vz = dz * sp;
            // Drag is randomized to drag..2·drag, life to 0.6..1.3 of the base, and size to
            // 0.03..0.06 times the factor.
            p.drag = drag + R.nextFloat() * drag; p.grav = grav;
            p.life = life * (0.6F + R.nextFloat() * 0.7F); p.size = (0.03F + R.nextFloat() * 0.03F) * size;
            p.col = Fx.theme(R.nextDouble());
            BITS.add(p);
        }
    }

    private static void flash(double x, double y, double z, float size, float life, int col, int kind) {
        Flash f = new Flash();
        f.x = x; f.y = y; f.z = z; f.size = size; f.life = life; f.col = col; f.kind = kind;
        if (FLASHES.size() < MAX_FLASHES) FLASHES.add(f);
    }

    /**
     * Also drops marks and lifts, so pending kills and lifted bodies are forgotten too.
     */
    public static void clear() { BITS.clear(); SOULS.clear(); FLASHES.clear(); MARKS.clear(); LIFTS.clear(); }

    // --- render ---------------------------------------------------------------------------------

    private static long lastNs;

    public static void render(class_4184 cam, class_4597 vcp) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) { clear(); return; }
        long now = System.nanoTime();
        // The first frame gets 0, and a long stall is clamped to 0.05 s so particles do not jump;
        // a 200 ms hitch advances them only 50 ms.
        float dt = lastNs == 0 ? 0 : (float) Math.min(0.05, (now - lastNs) / 1e9);
        lastNs = now;
        // Pause freezes only the list effects; lifts age by nanoTime, so their pose keeps
        // animating and can expire while paused.
        if (mc.method_1493()) dt = 0; // на паузе эффекты стоят
        // Lifts run before the empty check because a lift can be active with no particles alive.
        tickLifts(mc.field_1687, dt);
        if (BITS.isEmpty() && SOULS.isEmpty() && FLASHES.isEmpty()) return;
        FxTextures.ensure();
        step(dt);

        // All vertices are sent relative to the camera position.
        class_243 cp = cam.method_19326();
        Quaternionf q = cam.method_23767();
        // Rotating the unit axes by the camera orientation gives the vectors bb uses to make
        // squares face the viewer.
        Vector3f right = new Vector3f(1, 0, 0).rotate(q);
        Vector3f up = new Vector3f(0, 1, 0).rotate(q);

        // ореолы: вспышки, искры, души
        class_4588 halo = vcp.getBuffer(FxTextures.glow(FxTextures.HALO));
        for (Flash f : FLASHES) {
            if (f.kind != 0) continue;
            // Brightness falls as (1−k)² while size grows from half to full; at k = 0.5 that is
            // brightness 0.25 and size 0.875·size.
            float k = f.age / f.life;
            float br = (1F - k) * (1F - k);
            float s = f.size * (0.5F + 0.5F * (1F - (1F - k) * (1F - k)));
            bb(halo, f.x - cp.field_1352, f.y - cp.field_1351, f.z - cp.field_1350, right, up, s, Weather.scale(f.col, br));
        }
        for (Bit p : BITS) {
            float k = p.age / p.life, br = (float) Math.pow(1 - k, 1.2);
            // Each spark also gets a halo four times its core size at a quarter of its brightness.
            bb(halo, p.x - cp.field_1352, p.y - cp.field_1351, p.z - cp.field_1350, right, up, p.size * (1 - k * 0.5F) * 4F, Weather.scale(p.col, br * 0.25F));
        }
        for (Soul s : SOULS) {
            // Fades in over the first 0.15 s and out over the last 30% of life; with life 1.9 the
            // fade-out starts at 1.33 s.
            float k = s.age / s.life, fade = Math.min(1F, s.age / 0.15F) * (k > 0.7F ? (1F - k) / 0.3F : 1F);
            float pulse = 1F + 0.12F * (float) Math.sin(s.age * 14F);
            bb(halo, s.x - cp.field_1352, s.y - cp.field_1351, s.z - cp.field_1350, right, up, 0.7F * pulse, Weather.scale(s.col, fade * 0.55F));
        }

        // ударное кольцо по земле: разлёт + затухание
        class_4588 shock = vcp.getBuffer(FxTextures.glow(FxTextures.SHOCK));
        for (Flash f : FLASHES) {
            if (f.kind != 1) continue;
            float k = f.age / f.life;
            // Cubic ease-out, so the ring expands fast at first and slows, from 10% of size to
            // full radius.
            float e = 1F - (1F - k) * (1F - k) * (1F - k);
            float r = f.size * (0.1F + 0.9F * e); // стартует с малого радиуса
            float br = (float) Math.pow(1F - k, 1.3) * 0.9F;
            int col = Weather.scale(f.col, br);
            float x = (float)(f.x - cp.field_1352), y = (float)(f.y - cp.field_1351), z = (float)(f.z - cp.field_1350);
            Weather.quad(shock, x, y, z, r, 0, 0, 0, 0, r, col, 0xF000F0, 0, 1, 0);
            Weather.quad(shock, x, y, z, 0, 0, r, r, 0, 0, col, 0xF000F0, 0, 1, 0);
        }
        // вертикальный луч: быстрый рост + затухание, повёрнут к камере
        class_4588 beam = vcp.getBuffer(FxTextures.glow(FxTextures.BEAM));
        for (Flash f : FLASHES) {
            if (f.kind != 2) continue;
            float k = f.age / f.life;
            // Cubic ease reaches full height at k = 0.25 and stays there.
            float grow = 1F - (float) Math.pow(1F - Math.min(1F, k / 0.25F), 3);
            float hh = f.size * grow * 0.5F; // половина высоты
            float wid = 0.35F * (1F - k * 0.8F);
            // y is raised by half the height so the quad, extending ±hh, spans from the base
            // upward.
            float x = (float)(f.x - cp.field_1352), y = (float)(f.y - cp.field_1351) + hh, z = (float)(f.z - cp.field_1350);
            // The width axis is the horizontal camera-to-beam direction turned 90°, keeping the
            // beam edge-on to no view; when the camera is almost straight above or below, this
            // axis has no length and the beam is skipped.
            float sx = -z, sz = x, sl = (float) Math.sqrt(sx * sx + sz * sz); if (sl < 1e-4F) continue;
            sx /= sl; sz /= sl;
            int col = Weather.scale(f.col, (1F - k) * (1F - k) * 0.9F);
            Weather.quad(beam, x, y, z, 0, hh, 0, sx * wid, 0, sz * wid, col, 0xF000F0, 0, 1, 0); // корпус
            Weather.quad(beam, x, y, z, 0, hh, 0, sx * wid * 0.35F, 0, sz * wid * 0.35F, Weather.scale(0xFFFFFF, (1F - k) * 0.6F), 0xF000F0, 0, 1, 0); // горячая жила
        }
        // ядра искр и душ
        class_4588 core = vcp.getBuffer(FxTextures.glow(FxTextures.CORE));
        for (Bit p : BITS) {
            float k = p.age / p.life, br = (float) Math.pow(1 - k, 1.2);
            // Cores start halfway toward white and lose that tint and their brightness as they
            // age.
            int col = Weather.scale(Fx.mix(p.col, 0xFFFFFF, 0.5 * (1 - k)), br);
            float s = p.size * (1 - k * 0.5F);
            bb(core, p.x - cp.field_1352, p.y - cp.field_1351, p.z - cp.field_1350, right, up, s, col);
        }
        // душа: хвост из прошлых позиций + белое ядро
        for (Soul s : SOULS) {
            float k = s.age / s.life;
            float fade = Math.min(1F, s.age / 0.15F) * (k > 0.7F ? (1F - k) / 0.3F : 1F);
            for (int i = 0; i < s.n; i++) {
                // Trail points shrink and dim with age: index 0 has full 0.09 size and the oldest
                // approaches zero.
                float tk = 1F - (float) i / s.n, sz = 0.09F * tk;
                bb(core, s.tx[i] - cp.field_1352, s.ty[i] - cp.field_1351, s.tz[i] - cp.field_1350, right, up, sz, Weather.scale(s.col, fade * tk * 0.55F));
            }
            // пульсация размера ядра
            float pulse = 1F + 0.12F * (float) Math.sin(s.age * 14F);
            bb(core, s.x - cp.field_1352, s.y - cp.field_1351, s.z - cp.field_1350, right, up, 0.16F * pulse, Weather.scale(Fx.mix(s.col, 0xFFFFFF, 0.6), fade));
        }
    }

    private static void step(float dt) {
        // A zero dt, such as on the first frame or while paused, leaves all ages unchanged; the
        // loops run backwards so remove(i) never skips an entry.
        if (dt <= 0) return;
        for (int i = BITS.size() - 1; i >= 0; i--) {
            Bit p = BITS.get(i); p.age += dt;
            if (p.age >= p.life) { BITS.remove(i); continue; }
            double v = Math.sqrt(p.vx * p.vx + p.vy * p.vy + p.vz * p.vz);
            // Drag grows with speed: drag 0.5, speed 8, dt 0.05 gives factor 1/1.2 ≈ 0.83.
            double k = 1.0 / (1.0 + p.drag * v * dt);
            // Gravity applies after drag and position uses the updated velocity.
            p.vx *= k; p.vy *= k; p.vz *= k; p.vy -= p.grav * dt;
            p.x += p.vx * dt; p.y += p.vy * dt; p.z += p.vz * dt;
        }
        for (int i = SOULS.size() - 1; i >= 0; i--) {
            Soul s = SOULS.get(i); s.age += dt;
            if (s.age >= s.life) { SOULS.remove(i); continue; }
            // трейл-лента: предыдущие позиции сдвигаются вглубь
            System.arraycopy(s.tx, 0, s.tx, 1, s.tx.length - 1);
            System.arraycopy(s.ty, 0, s.ty, 1, s.ty.length - 1);
            System.arraycopy(s.tz, 0, s.tz, 1, s.tz.length - 1);
            s.tx[0] = s.x; s.ty[0] = s.y; s.tz[0] = s.z;
            s.n = Math.min(s.tx.length, s.n + 1);
            float k = s.age / s.life;
            // Upward speed rises from 0.6 to 2.2 blocks per second over the soul's life.
            s.y += (0.6 + 1.6 * k) * dt; // вверх, ускоряясь
            // Angular speed 5 rad/s at 0.55 blocks/s traces a circle of radius about 0.11 blocks.
            s.x += Math.cos(s.age * 5F + s.phase) * 0.55 * dt; // виляние по кругу
            s.z += Math.sin(s.age * 5F + s.phase) * 0.55 * dt;
        }
        for (int i = FLASHES.size() - 1; i >= 0; i--) {
            Flash f = FLASHES.get(i); f.age += dt;
            if (f.age >= f.life) FLASHES.remove(i);
        }
    }

    /**
     * Sends a square centered at x/y/z whose edges are the camera right and up vectors scaled by
     * s.
     */
    private static void bb(class_4588 vc, double x, double y, double z, Vector3f r, Vector3f u, float s, int col) {
        Weather.quad(vc, (float) x, (float) y, (float) z, r.x * s, r.y * s, r.z * s, u.x * s, u.y * s, u.z * s, col, 0xF000F0, 0, 1, 0);
    }
}
