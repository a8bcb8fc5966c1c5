/*
 * Drives seasonal visuals. power() smooths the configured season strength over real time and
 * advances the snow cover. tick() records alternating footprints into a fixed ring buffer, and
 * print() turns each into a camera-relative vector with angle and opacity packed into one float.
 * tintFog() and snow() read the state power() leaves behind, so they only change while power()
 * keeps being called. weatherView() hands out one shared Cfg with its weather fields replaced, and
 * all state is static and shared by every caller.
 */
package com.supersonic.client.fx;

import java.util.Arrays;

import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.joml.Vector4f;

// Сезоны: окраска тумана, сезонная погода, снежный покров и следы на снегу.
public final class Seasons {

    private Seasons() {
    }

    public static final String[] NAMES = {"Зима", "Осень", "Весна", "Сакура"};
    // цвет воздуха для каждого сезона
    private static final int[] AIR = {0xD6E6FF, 0xFFC48A, 0xD9F7D2, 0xFFC9E2};
    /**
     * FALL is indexed by type(), so it must keep one entry per name in NAMES, as AIR must.
     */
    private static final int[] FALL = {0, 3, 1, 1}; // тип погоды для каждого сезона

    /** Сезон включён и игрок в верхнем мире. */
    public static boolean active() {
        Cfg c = Cfg.get();
        if (!c.season)
            return false;
        class_310 mc = class_310.method_1551();
        // True only in the dimension compared against field_25179; with no world loaded it is
        // false even when the season is enabled.
        return mc.field_1687 != null && mc.field_1687.method_27983() == class_1937.field_25179;
    }

    private static float cur = 0f; // текущая сила сезона, плавно догоняет целевую
    private static long lastNs;

    /** Плавно ведёт силу сезона к целевой и обновляет снежный покров; возвращает текущую силу. */
    public static float power() {
        long now = System.nanoTime();
        // The first call gets dt = 0 so there is no jump from an unset timestamp, and long gaps
        // between calls are capped at 0.1 s.
        float dt = lastNs == 0 ? 0f : Math.min(0.1f, (now - lastNs) / 1_000_000_000f);
        lastNs = now;
        Cfg c = Cfg.get();
        float want = active() ? c.seasonPower / 100f : 0f;
        // Exponential approach: with want 1, cur 0 and dt 0.1 the step factor is 0.25, so cur
        // becomes 0.25. The next line snaps the last 0.002 so the value settles instead of
        // creeping forever.
        cur += (want - cur) * Math.min(1f, dt * 2.5f);
        if (Math.abs(want - cur) < 0.002f)
            cur = want;

        // Снежный покров: без накопления он сразу полный,
        // зимой копится (кроме паузы), в остальное время тает.
        boolean paused = class_310.method_1551().method_1493();
        if (!c.snowBuild) {
            snow = 1f;
        } else if (active() && type() == 0) {
            // Building takes 12000 / snowSpeed seconds from empty to full, e.g. 120 s at snowSpeed
            // 100. A snowSpeed of 0 makes the float divisor infinite, so snow stops growing.
            // Pausing only stops building; melting still runs while paused.
            if (!paused)
                snow = Math.min(1f, snow + dt / (12000f / c.snowSpeed));
        } else {
            // Melting from full to bare takes 15 s. It happens whenever building is on but the
            // season is inactive or not type 0.
            snow = Math.max(0f, snow - dt / 15f);
        }

        return cur;
    }

    private static float snow = 0f;

    /**
     * Уровень снежного покрова 0‒1.
     */
    public static float snow() {
        return snow;
    }

    // Следы на снегу — кольцевой буфер
    public static final int PRINTS = 16;
    /**
     * Parallel arrays share one slot index. next points at the slot to overwrite, so after 16
     * prints the oldest is replaced.
     */
    private static final double[] PX = new double[PRINTS];
    private static final double[] PY = new double[PRINTS];
    private static final double[] PZ = new double[PRINTS];
    private static final float[] PA = new float[PRINTS];
    private static final long[] PT = new long[PRINTS]; // время появления, 0 — следа нет
    private static int next;
    private static double lastX, lastZ;
    private static boolean haveLast, left;
    private static final float LIFE = 45f; // время жизни следа, с
    private static final float FADE = 20f; // длительность угасания, с

    /** Зимой оставляет следы игрока, идущего по земле. */
    public static void tick(class_310 mc) {
        class_746 pl = mc.field_1724;
        if (pl == null || mc.field_1687 == null) {
            // Without a player or world every print is cleared and the anchor forgotten, so
            // nothing carries over to the next world.
            Arrays.fill(PT, 0L);
            haveLast = false;
            return;
        }
        Cfg c = Cfg.get();
        if (!active() || type() != 0 || !c.footprints || !pl.method_24828() || pl.method_7325()
                || pl.method_31549().field_7479 || pl.method_5765() || pl.method_5799()) {
            haveLast = false;
            return;
        }
        // The first qualifying tick only sets the anchor, so a print needs at least one later tick
        // of movement.
        if (!haveLast) {
            lastX = pl.method_23317();
            lastZ = pl.method_23321();
            haveLast = true;
            return;
        }
        double dx = pl.method_23317() - lastX, dz = pl.method_23321() - lastZ;
        double d = Math.sqrt(dx * dx + dz * dz);
        // большой скачок (телепорт) — только переносим опорную точку
        if (d > 3) {
            // A move of more than 3 blocks since the anchor only resets the anchor and leaves no
            // print.
            lastX = pl.method_23317();
            lastZ = pl.method_23321();
            return;
        }
        // длина шага зависит от бега
        double stride = pl.method_5624() ? 0.85 : 0.62;
        // Distance is measured from the last print, not the last tick, so slow walking still
        // leaves prints once it adds up to a stride: 0.62 blocks walking, 0.85 sprinting.
        if (d < stride)
            return;
        double fx = dx / d, fz = dz / d; // направление движения
        // left flips before use, so the first print after class load gets offset +0.13.
        left = !left; // чередуем ноги
        // смещение вбок от линии движения
        double side = left ? 0.13 : -0.13;
        int i = next;
        next = (next + 1) % PRINTS;
        // (-fz, fx) is perpendicular to the movement direction, so the print sits 0.13 blocks to
        // one side of the path at the player's y.
        PX[i] = pl.method_23317() - fz * side;
        PZ[i] = pl.method_23321() + fx * side;
        PY[i] = pl.method_23318();
        // угол следа по направлению шага, 0..360
        float angle = (float) Math.toDegrees(Math.atan2(-fx, fz));
        // Normalized into 0..360: moving toward +z gives 0, and moving toward +x gives -90, stored
        // as 270.
        PA[i] = ((angle % 360) + 360) % 360;
        PT[i] = System.nanoTime();
        lastX = pl.method_23317();
        lastZ = pl.method_23321();
    }

    /**
     * След относительно камеры: {x, y, z, w}, где целая часть w — угол в градусах,
     * дробная — непрозрачность; {0, 0, 0, 0}, если следа нет.
     */
    public static float[] print(int i, double cx, double cy, double cz) {
        // i must be 0..PRINTS-1. An empty slot returns all zeros, which callers receive exactly as
        // they do a fully faded print.
        if (PT[i] == 0)
            return new float[] { 0, 0, 0, 0 };
        float age = (System.nanoTime() - PT[i]) / 1_000_000_000f;
        // угасание к концу жизни
        float fade = Math.max(0, Math.min(1, (LIFE - age) / FADE));
        // быстрое проявление в начале
        fade *= Math.min(1f, age * 6f + 0.3f);
        // Fade-in starts at 0.3 and reaches full after about 0.12 s, and values at or below 0.002
        // count as gone. Opacity is scaled by 0.98 so the fraction stays below 1 and never carries
        // into the angle: angle 270.6 with fade 0.5 packs as 270 + 0.49 = 270.49.
        if (fade <= 0.002f)
            return new float[] { 0, 0, 0, 0 };
        // угол округляем вниз, чтобы в дробную часть поместилась непрозрачность
        return new float[] { (float) (PX[i] - cx), (float) (PY[i] - cy), (float) (PZ[i] - cz),
                (float) Math.floor(PA[i]) + Math.min(0.98f, fade * 0.98f) };
    }

    /** Выбранный сезон в пределах списка. */
    public static int type() {
        // seasonType is clamped to 0..3, so every lookup in AIR and FALL, and every type() check,
        // stays in range.
        return Math.max(0, Math.min(NAMES.length - 1, Cfg.get().seasonType));
    }

    /** Цвет воздуха текущего сезона, RGB 0..1. */
    public static float[] air() {
        int t = AIR[type()];
        // Unpacks 0xRRGGBB into three channels, each divided by 255.
        return new float[] { (t >> 16 & 0xff) / 255f, (t >> 8 & 0xff) / 255f, (t & 0xff) / 255f };
    }

    /** Доля цветов: больше для сакуры, меньше весной, иначе 30%. */
    public static float flowerShare() {
        // Outside an active season the share is always 0.30; type 3 gives 0.50 and type 2 gives
        // 0.12.
        if (!active())
            return 0.30f;
        return type() == 3 ? 0.50f : type() == 2 ? 0.12f : 0.30f;
    }

    /**
     * Подменяет погоду сезонной, остальные настройки копирует из c;
     * без сезонной погоды возвращает c как есть.
     */
    public static Cfg weatherView(Cfg c) {
        // Returns the caller's own c when seasonal weather does not apply, otherwise the shared
        // VIEW instance. Callers must not keep that instance across calls, since the next call
        // overwrites it, and writing to it does not change c.
        if (!active() || !c.seasonWeather)
            return c;
        // Only the fields copied below come from c; every other field of VIEW keeps the value it
        // had when VIEW was constructed as a new Cfg.
        Cfg v = VIEW;
        v.weather = true;
        v.weatherType = FALL[type()];
        v.weatherAmount = c.weatherAmount;
        v.wind = c.wind;
        v.weatherSize = c.weatherSize;
        v.weatherBright = c.weatherBright;
        // weatherColor is forced to 0 rather than copied from c.
        v.weatherColor = 0;
        v.worldParticles = c.worldParticles;
        v.wpStyle = c.wpStyle;
        v.wpAmount = c.wpAmount;
        v.wpSize = c.wpSize;
        v.wpBright = c.wpBright;
        v.wpColor = c.wpColor;
        v.wpShy = c.wpShy;
        return v;
    }

    // переиспользуемый объект, чтобы не создавать Cfg при каждом вызове
    private static final Cfg VIEW = new Cfg();

    /**
     * Смешивает цвет тумана с цветом сезона, подгоняя цвет сезона под яркость тумана.
     */
    public static void tintFog(Vector4f v) {
        // cur is whatever power() last computed. Once the season has faded out, this returns early
        // and leaves the fog untouched.
        if (cur <= 0.001f)
            return;
        float[] t = air();
        float k = cur * 0.55f; // сила смешивания
        float lum = 0.30f * v.x + 0.59f * v.y + 0.11f * v.z;
        // The season color is rescaled to the fog's luminance so tinting does not brighten dark
        // fog: fog luminance 0.45 against tint luminance 0.9 gives s = 0.5. The 0.05 floor keeps
        // the division finite and the 1.5 cap limits brightening. k is at most 0.55, so the fog
        // keeps at least 45% of its own color, and alpha is left as is.
        float tl = Math.max(0.05f, 0.30f * t[0] + 0.59f * t[1] + 0.11f * t[2]);
        float s = Math.min(1.5f, lum / tl);
        v.set(
                v.x + (Math.min(1f, t[0] * s) - v.x) * k,
                v.y + (Math.min(1f, t[1] * s) - v.y) * k,
                v.z + (Math.min(1f, t[2] * s) - v.z) * k,
                v.w);
    }
}
