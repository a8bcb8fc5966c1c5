/*
 * Switches between performance presets that set the mod's own effect settings in Cfg together with
 * a group of vanilla client options, and scales effect counts and distances by the chosen quality.
 * apply() writes both sides at once and saves. The getter/setter pairs read and write single
 * vanilla options and mark the preset as custom through touched(). mul(), count() and fxDist2()
 * read Cfg on every call, so they follow quality changes immediately.
 */
package com.supersonic.client.fx;

import com.supersonic.client.Premium;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4063;
import net.minecraft.class_4066;
import net.minecraft.class_5365;
import net.minecraft.class_9927;

// Пресеты производительности: наши эффекты вместе с ванильными настройками графики.
public final class Perf {

    private Perf() {}

    /**
     * PRESETS is indexed by perfPreset and QUALITY by fxQuality. CUSTOM is the index of the last
     * preset name, the one apply() only stores and saves.
     */
    public static final String[] PRESETS = {"Мощный ПК", "Средний ПК", "Слабый ПК", "Свой"};
    public static final String[] QUALITY = {"Высокое", "Среднее", "Экономное"};
    public static final int CUSTOM = 3;
    // множители количества эффектов для каждого уровня качества
    private static final float[] MUL = {1f, 0.6f, 0.35f};

    /** Множитель количества эффектов для текущего качества */
    public static float mul() {
        // fxQuality is clamped to 0..2 before indexing, so an out-of-range stored value falls back
        // to the nearest level: 1 gives 0.6 and 7 gives 0.35.
        return MUL[Math.max(0, Math.min(2, Cfg.get().fxQuality))];
    }
    /** Уменьшает количество по качеству, но не ниже min; малые значения не трогает */
    public static int count(int base, int min) {
        // Values at or below min are returned untouched, even when below min, so small counts
        // never shrink: count(3, 4) returns 3.
        if (base <= min) return base;
        // Example at quality 2: count(20, 4) gives round(7.0) = 7, and count(10, 4) gives
        // round(3.5) = 4.
        return Math.max(min, Math.round(base * mul()));
    }
    /** Квадрат дистанции отрисовки эффектов */
    public static double fxDist2() {
        // Returned squared so callers can compare against squared distances without a square root;
        // a distance of 96 yields 9216.
        double d = Cfg.get().fxDistance;
        return d * d;
    }
    public static boolean halos() { return Cfg.get().fxHalos; }

    private static class_315 opts() { return class_310.method_1551().field_1690; }

    /** Применяет пресет: ставим сразу и ванильные настройки, и наши */
    public static void apply(int preset) {
        Cfg c = Cfg.get();
        // The preset index is stored before the branch so the custom case still records it when it
        // saves and returns.
        c.perfPreset = preset;
        if (preset == CUSTOM) { Cfg.save(); return; } // свой пресет ничего не меняет, просто сохраняем

        // Premium.ok() only gates extra flags in the strong and medium branches. When it is false
        // those flags keep whatever values they had, while the weak branch clears them regardless.
        boolean prem = Premium.ok();
        class_315 g = opts();
        // Any preset other than 0 and 1 that reaches here takes the default branch, so 2 and any
        // other index both get the weak settings.
        switch (preset) {
            case 0 -> { // МОЩНЫЙ
                c.fxQuality = 0; c.fxDistance = 96; c.fxHalos = true;
                if (prem) {
                    c.shadows = true; c.ao = true; c.bloom = true; c.sunRays = true;
                    c.lensFlare = true; c.dof = true; c.screenDrops = true;
                }
                g.method_42534().method_41748(class_5365.field_25428);
                g.method_42528().method_41748(class_4063.field_18164);
                g.method_42475().method_41748(class_4066.field_18197);
                g.method_42435().method_41748(true);
                g.method_41805().method_41748(2);
                // The value written here is the one view() returns, and the next line's is the one
                // sim() returns, so a preset change shows up through those getters.
                g.method_42503().method_41748(16);
                g.method_42510().method_41748(10);
                g.method_42517().method_41748(1.0);
            }
            case 1 -> { // СРЕДНИЙ
                c.fxQuality = 1; c.fxDistance = 56; c.fxHalos = true;
                c.shadows = false; c.wetFloor = false; c.motionBlur = false;
                if (prem) {
                    c.bloom = true;
                    c.sunRays = true;
                    c.ao = true;
                }
                g.method_42534().method_41748(class_5365.field_25428);
                g.method_42528().method_41748(class_4063.field_18163);
                g.method_42475().method_41748(class_4066.field_18198);
                g.method_42435().method_41748(true);
                g.method_41805().method_41748(1);
                g.method_42503().method_41748(10);
                g.method_42510().method_41748(8);
                g.method_42517().method_41748(0.85);
            }
            default -> { // СЛАБЫЙ — всё лишнее выключено
                c.fxQuality = 2; c.fxDistance = 32; c.fxHalos = false;
                c.shadows = false; c.ao = false; c.wetFloor = false; c.motionBlur = false;
                c.dof = false; c.sunRays = false; c.bloom = false; c.lensFlare = false;
                c.screenDrops = false;
                g.method_42534().method_41748(class_5365.field_25427);
                g.method_42528().method_41748(class_4063.field_18162);
                g.method_42475().method_41748(class_4066.field_18199);
                g.method_42435().method_41748(false);
                g.method_41805().method_41748(0);
                g.method_42503().method_41748(6);
                g.method_42510().method_41748(5);
                g.method_42517().method_41748(0.6);
            }
        }
        // мощный пресет выбирает одно значение этой опции, остальные — другое
        g.method_61970().method_41748(preset == 0 ? class_9927.field_52743 : class_9927.field_52744);
        // Called once after all vanilla values are set, the same call every setter wrapper below
        // makes after its change. Cfg.save() then persists the mod side.
        g.method_1640();
        Cfg.save();
    }

    /** Дёрнули вручную любой параметр — пресет уходит в «Свой» */
    public static void touched() {
        // Only the in-memory preset index changes here; touched() does not call Cfg.save(), so the
        // switch to custom is persisted only by a later save.
        Cfg c = Cfg.get();
        c.perfPreset = CUSTOM;
    }

    // ---- обёртки над ванильными опциями: любое изменение переводит пресет в «Свой» и сохраняет опции ----
    public static int view() { return opts().method_42503().method_41753(); }
    /**
     * Every setter keeps the same order: write the vanilla option, mark the preset custom, then
     * call method_1640 on the options.
     */
    public static void view(int v) { opts().method_42503().method_41748(v); touched(); opts().method_1640(); }

    public static int sim() { return opts().method_42510().method_41753(); }
    public static void sim(int v) { opts().method_42510().method_41748(v); touched(); opts().method_1640(); }

    /**
     * Only field_25427 maps to 0; any other value reads as 1. The setter maps 0 back to
     * field_25427 and every other v to field_25428.
     */
    public static int graphics() { return opts().method_42534().method_41753() == class_5365.field_25427 ? 0 : 1; }
    public static void graphics(int v) { opts().method_42534().method_41748(v == 0 ? class_5365.field_25427 : class_5365.field_25428); touched(); opts().method_1640(); }

    public static int clouds() {
        class_4063 m = opts().method_42528().method_41753();
        // Three-way mapping with the last level as the catch-all: field_18162 reads 0, field_18163
        // reads 1, anything else reads 2. The setter treats any v other than 0 or 1 as 2.
        return m == class_4063.field_18162 ? 0 : m == class_4063.field_18163 ? 1 : 2;
    }
    public static void clouds(int v) { opts().method_42528().method_41748(v == 0 ? class_4063.field_18162 : v == 1 ? class_4063.field_18163 : class_4063.field_18164); touched(); opts().method_1640(); }

    public static int particles() {
        class_4066 m = opts().method_42475().method_41753();
        // In preset terms this runs opposite to clouds. The strong preset's field_18197 reads 0
        // and the weak preset's field_18199 reads 2, whereas for clouds the strong preset reads 2.
        return m == class_4066.field_18197 ? 0 : m == class_4066.field_18198 ? 1 : 2;
    }
    public static void particles(int v) { opts().method_42475().method_41748(v == 0 ? class_4066.field_18197 : v == 1 ? class_4066.field_18198 : class_4066.field_18199); touched(); opts().method_1640(); }

    public static boolean shadows() { return opts().method_42435().method_41753(); }
    public static void shadows(boolean v) { opts().method_42435().method_41748(v); touched(); opts().method_1640(); }

    public static int blend() { return opts().method_41805().method_41753(); }
    public static void blend(int v) { opts().method_41805().method_41748(v); touched(); opts().method_1640(); }

    /** Переключатель опции, которую мощный пресет ставит в другое значение; ручное изменение уводит пресет в «Свой». */
    public static boolean bgSave() { return opts().method_61970().method_41753() == class_9927.field_52744; }
    /**
     * The setter inverts the getter's test: true writes field_52744, and false writes field_52743,
     * the value apply() uses for the strong preset.
     */
    public static void bgSave(boolean v) { opts().method_61970().method_41748(v ? class_9927.field_52744 : class_9927.field_52743); touched(); opts().method_1640(); }
}
