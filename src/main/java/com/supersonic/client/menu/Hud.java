/*
 * Draws a fixed list of HUD modules over the game screen, one at a time, each at its own anchor.
 * Every Mod pairs a config toggle, a default anchor and a draw function. render checks the game
 * state, calls tick once per frame to sample clicks and frame times, and then calls place for each
 * enabled module. place works out the screen position from the stored anchor, offset and scale,
 * then hands off to the module's drawer. Drawers write their size back into w and h, so place
 * positions each frame using the size from the previous draw. The click queues, key glow, frame
 * ring and compass angle are static and shared across frames.
 */
package com.supersonic.client.menu;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Самописный HUD: каждый модуль рисуется по-одному и живёт в своём якоре.
 */
public final class Hud {
    private Hud() {}

    // палитра карточек
    static final int CARD = 0xB8080809, BD = 0x22FFFFFF, INK = 0xFFF2F2F2, MUT = 0xFF8B8B90;

    /**
     * Press timestamps in milliseconds, oldest first; trackClicks drops entries older than one
     * second, so size() is the clicks in the last second.
     */
    private static final java.util.ArrayDeque<Long> LMB = new java.util.ArrayDeque<>(), RMB
            = new java.util.ArrayDeque<>();
    private static boolean lastL, lastR;
    /**
     * Glow level from 0 to 1 for W, A, S, D, left and right button, in that index order, eased
     * over time by keys.
     */
    private static final float[] KEY_GLOW = new float[6];
    /**
     * Ring of frame times in milliseconds; frameIdx is the next slot to write, and slots never
     * written stay 0.
     */
    private static final float[] FRAMES = new float[120];
    private static int frameIdx;
    /**
     * nanoTime of the last accepted tick, 0 before the first one.
     */
    private static long last;

    /** Пока открыт редактор модулей — стандартные модули не рисуются. */
    public static boolean editing;

    /**
     * One HUD entry: on and set read and write its config toggle, and def is the anchor used when
     * the config has no stored position.
     */
    public static abstract class Mod {
        public final String id, name;

        final java.util.function.Predicate<Cfg> on;
        final java.util.function.BiConsumer<Cfg, Boolean> set;
        final Cfg.Pos def;
        /** Последние размеры модуля. */
        public int w = 60, h = 16;
        /** Реальное положение и масштаб из последнего кадра (уже с клампом по экрану). */
        public float rx, ry, rs = 1f;

        Mod(String id, String name, java.util.function.Predicate<Cfg> on,
            java.util.function.BiConsumer<Cfg, Boolean> set, Cfg.Pos def) {
            this.id = id;
            this.name = name;
            this.on = on;
            this.set = set;
            this.def = def;
        }

        public boolean enabled() {
            return on.test(Cfg.get());
        }

        public void enabled(boolean v) {
            set.accept(Cfg.get(), v);
        }

        abstract void draw(class_332 g, class_310 mc, boolean preview, float dt);
    }

    private interface Drawer { void draw(Mod m, class_332 g, class_310 mc, boolean preview, float dt); }

    /**
     * Adapts a Drawer method reference into a Mod, so each module is declared as a single line in
     * MODS.
     */
    private static Mod mod(String id, String name, java.util.function.Predicate<Cfg> on,
            java.util.function.BiConsumer<Cfg, Boolean> set, Cfg.Pos def, Drawer d) {
        return new Mod(id, name, on, set, def) {
            @Override
            void draw(class_332 g, class_310 mc, boolean preview, float dt) {
                d.draw(this, g, mc, preview, dt);
            }
        };
    }

    /**
     * List order is draw order. Default positions use base's anchor codes on each axis (0 start, 1
     * centre, 2 end) plus pixel offsets.
     */
    public static final List<Mod> MODS = List.of(
            mod("watermark", "Знак клиента", c -> c.hudWatermark, (c, v) -> c.hudWatermark = v, new Cfg.Pos(0, 0, 0, 0), Hud::watermark),
            mod("info", "Информация", c -> c.hudInfo, (c, v) -> c.hudInfo = v, new Cfg.Pos(0, 0, 0, 22), Hud::info),
            mod("keys", "Клавиши и CPS", c -> c.hudKeys, (c, v) -> c.hudKeys = v, new Cfg.Pos(0, 0, 0, 74), Hud::keys),
            mod("potions", "Зелья", c -> c.hudPotions, (c, v) -> c.hudPotions = v, new Cfg.Pos(2, 0, 0, 0), Hud::potions),
            mod("armor", "Броня", c -> c.hudArmor, (c, v) -> c.hudArmor = v, new Cfg.Pos(2, 2, 0, 0), Hud::armor),
            mod("compass", "Компас", c -> c.hudCompass, (c, v) -> c.hudCompass = v, new Cfg.Pos(1, 0, 0, 0), Hud::compass),
            mod("items", "Счётчик предметов", c -> c.hudItems, (c, v) -> c.hudItems = v, new Cfg.Pos(2, 1, 0, 0), Hud::items),
            mod("fps", "График FPS", c -> c.hudFps, (c, v) -> c.hudFps = v, new Cfg.Pos(0, 1, 0, 0), Hud::fps)
    );

    /**
     * Creates the stored position on first use from a copy of def and puts it into the config map,
     * so later edits change the config entry and never def.
     */
    public static Cfg.Pos pos(Mod m) {
        Cfg c = Cfg.get();
        Cfg.Pos p = c.hudPos.get(m.id);
        if (p == null) {
            p = new Cfg.Pos(m.def.ax, m.def.ay, m.def.ox, m.def.oy);
            c.hudPos.put(m.id, p);
        }
        return p;
    }

    /**
     * Replaces the stored entry with a fresh copy of def, dropping any offset or scale set
     * earlier.
     */
    public static void reset(Mod m) {
        Cfg.get().hudPos.put(m.id, new Cfg.Pos(m.def.ax, m.def.ay, m.def.ox, m.def.oy));
    }

    static final int MARGIN = 4;

    /** Координата якоря по оси. Отступ — в пикселях экрана, как и смещение. */
    static float base(int a, int screen, float size) {
        // 0 puts the module at the margin, 1 centres it and any other value puts it against the
        // far edge; e.g. screen 400, size 60, a=2 gives 400-4-60 = 336.
        return a == 0 ? MARGIN : (a == 1 ? (screen - size) / 2f : screen - MARGIN - size);
    }

    /** Рисует один модуль в его позиции. */
    static void place(class_332 g, Mod m, class_310 mc, boolean preview, float dt, int W, int H) {
        Cfg.Pos p = pos(m);
        float s = p.s;
        // Size is scaled by s before anchoring, so right and bottom anchors keep the scaled box
        // flush with the edge.
        float x = base(p.ax, W, m.w * s) + p.ox;
        float y = base(p.ay, H, m.h * s) + p.oy;
        // не даём модулю уехать за экран
        x = Math.max(0, Math.min(W - m.w * s, x));
        y = Math.max(0, Math.min(H - m.h * s, y));
        // snap к целому экранному пикселю
        int k = SmoothFont.scale();
        // Rounds to the screen pixel grid rather than the GUI grid: x=10.3 with k=2 gives
        // round(20.6)/2 = 10.5.
        x = Math.round(x * k) / (float) k;
        y = Math.round(y * k) / (float) k;
        // Records the final position and scale so other code can read where the module actually
        // landed.
        m.rx = x;
        m.ry = y;
        m.rs = s;
        // Offsets by x, y and scales by s around the draw and restores afterwards, so every drawer
        // paints from 0,0 in module units.
        var mat = g.method_51448();
        mat.method_22903();
        mat.method_46416(x, y, 0f);
        mat.method_22905(s, s, 1f);
        m.draw(g, mc, preview, dt);
        mat.method_22909();
    }

    public static void render(class_332 g, class_310 mc) {
        // In these states it returns before tick, so the next accepted frame gets a long dt, which
        // tick caps at 0.25 s.
        if (mc.field_1724 == null || mc.field_1690.field_1842 || mc.method_53526().method_53536()) return;
        if (editing) return;
        float dt = tick(mc);
        int W = g.method_51421(), H = g.method_51443();
        for (Mod m : MODS) if (m.enabled()) place(g, m, mc, false, dt, W, H);
    }

    /** Замеры кликов/кадров. */
    static float tick(class_310 mc) {
        long now = System.nanoTime();
        // dt is 0 on the very first call and is capped at 0.25 s, so a long stall cannot make the
        // eased animations jump.
        float dt = last == 0 ? 0 : Math.min(0.25f, (now - last) / 1e9f);
        // Calls less than 1 ms apart return 0 without moving last or sampling clicks, so the time
        // keeps adding up until the next accepted call.
        if (now - last < 1_000_000) return 0;
        last = now;
        trackClicks(mc);
        if (dt > 0) {
            // Stores the frame time in ms, e.g. dt 0.0167 becomes 16.7, and advances the ring
            // index with wrap-around.
            FRAMES[frameIdx] = dt * 1000f;
            frameIdx = (frameIdx + 1) % FRAMES.length;
        }
        return dt;
    }

    /** Общая «карточка» модуля: тёмная плашка со скруглением и тонким контуром. */
    static void card(class_332 g, int x, int y, int w, int h) {
        // Both drawers use the same corner radius, 5, so the outline follows the fill.
        Ui.rect(g, x, y, w, h, 5, CARD);
        Ui.border(g, x, y, w, h, 5, BD);
    }

    /** Вертикальная цветная полоска-акцент у левого края карточки. */
    static void accent(class_332 g, int x, int y, int h) {
        VisualsScreen.gradient(g, x, y, 2, h, 1, Fx.themeA(), Fx.themeB(), 0xFF);
    }

    // === модули =========================================================================

    /** Имя клиента переливается цветом темы. */
    private static void watermark(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        java.time.LocalTime t = java.time.LocalTime.now();
        String tail = mc.method_47599() + " fps   " + String.format("%02d:%02d", t.getHour(), t.getMinute());

        String name = "SUPERSONIC";

        // Width is the bold name plus the plain tail plus 28 px, which covers the left padding,
        // the accent, the separator gap and the right padding.
        int w = (int) Math.ceil(Ui.wB(name) + Ui.w(tail)) + 28, h = 17;
        m.w = w;
        m.h = h;
        card(g, 0, 0, w, h);
        accent(g, 5, 4, 9);
        float nx = 11;
        for (int i = 0; i < name.length(); i++) {
            String ch = name.substring(i, i + 1);
            // k swings between 0 and 1 over time; each letter lags the previous one by 0.45 rad,
            // so the colour wave moves along the name.
            double k = 0.5 + 0.5 * Math.sin(System.currentTimeMillis() / 600.0 - i * 0.45);
            Ui.textB(g, ch, nx, 4, 0xFF000000 | Fx.mix(Fx.themeA(), Fx.themeB(), k));
            // Advances by each letter's own bold width, so nx ends right after the name and places
            // the separator and tail.
            nx += Ui.wB(ch);
        }
        // разделитель и время после имени — серым
        g.method_25294((int) nx + 5, 5, (int) nx + 6, 12, 0x30FFFFFF);
        Ui.text(g, tail, nx + 11, 4, MUT);
    }

    private static final String[] FACING = {"Юг", "Запад", "Север", "Восток"};

    /** Строки включаются тумблерами в конфиге. */
    private static void info(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        Cfg c = Cfg.get();
        class_1657 p = mc.field_1724;
        List<String[]> rows = new ArrayList<>();
        // Each row is {label, value}; rows are added only for the toggles that are on, in a fixed
        // order.
        if (c.infoXyz) rows.add(new String[]{"XYZ", p == null ? "0  64  0"
                : String.format("%d  %d  %d", p.method_31477(), p.method_31478(), p.method_31479())});
        if (c.infoPing) {
            // Stays -1 when there is no player, no connection or no entry for the player, and
            // shows as "-1 мс".
            int ping = -1;
            if (p != null && mc.method_1562() != null) {
                var e = mc.method_1562().method_2871(p.method_5667());
                if (e != null) ping = e.method_2959();
            }
            rows.add(new String[]{"Пинг", mc.method_1542() ? "локально" : ping + " мс"});
        }
        if (c.infoSpeed) {
            // Takes the hypot of the two coordinate deltas and multiplies it by 20, shown with one
            // decimal.
            double sp = p == null ? 0 : Math.hypot(p.method_23317() - p.field_6014, p.method_23321() - p.field_5969) * 20;
            rows.add(new String[]{"Скорость", String.format("%.1f б/с", sp)});
        }
        if (c.infoFacing && p != null) {
            // Rounds yaw to the nearest quarter turn and wraps it into 0..3 for FACING: yaw 0
            // gives 0, 90 gives 1, and -90 gives floorMod(-1,4) = 3.
            int f = Math.floorMod(Math.round(p.method_36454() / 90), 4);
            rows.add(new String[]{"Взгляд", FACING[f]});
        }
        if (c.infoBiome && p != null && mc.field_1687 != null) {
            // Builds a translation key from the biome id's namespace and path and shows "?" when
            // the biome has no key.
            String b = mc.field_1687.method_23753(p.method_24515()).method_40230().map(k ->
                    class_2561.method_43471(
                            "biome." + k.method_29177().method_12836() + "." + k.method_29177().method_12832()).getString())
                    .orElse("?");
            rows.add(new String[]{"Биом", Ui.fit(b, 90)});
        }
        // Keeps the card from collapsing to zero rows when every toggle is off.
        if (rows.isEmpty()) rows.add(new String[]{"Инфо", "выключено"});
        int lw = 0, vw = 0;
        for (String[] r : rows) {
            lw = Math.max(lw, (int) Math.ceil(Ui.w(r[0])));
            vw = Math.max(vw, (int) Math.ceil(Ui.w(r[1])));
        }
        // Width is the widest label plus the widest value plus 26 px of padding; each row is 11 px
        // tall, plus 7 px.
        int w = lw + vw + 26, h = rows.size() * 11 + 7;
        m.w = w;
        m.h = h;
        card(g, 0, 0, w, h);
        accent(g, 5, 5, h - 10);
        for (int i = 0; i < rows.size(); i++) {
            int ry = 4 + i * 11;
            Ui.text(g, rows.get(i)[0], 11, ry, MUT);
            // Values are right-aligned 7 px from the card edge, so labels and values of different
            // widths still line up.
            Ui.text(g, rows.get(i)[1], w - 7 - Ui.w(rows.get(i)[1]), ry, INK);
        }
    }

    // зелья

    /** Эффекты моргают в последние 10 секунд. */
    private static void potions(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        List<String[]> rows = new ArrayList<>();
        if (mc.field_1724 != null) {
            // Sorts a copy, longest remaining duration first, leaving the player's own collection
            // untouched.
            var list = new ArrayList<>(mc.field_1724.method_6026());
            list.sort((a, b) -> Integer.compare(b.method_5584(), a.method_5584()));
            for (var e : list) {
                String n = e.method_5579().comp_349().method_5560().getString();
                // Amplifier 0 shows no numeral; amplifier 1 becomes roman(2) = "II".
                if (e.method_5578() > 0) n += " " + roman(e.method_5578() + 1);
                String d = e.method_48559() ? "--:--" : time(e.method_5584());
                // Row fields are name, time text, colour as a decimal string and remaining ticks;
                // infinite effects store 99999 so they never count as ending.
                rows.add(new String[]{n, d, String.valueOf(e.method_5579().comp_349().method_5556()),
                        String.valueOf(e.method_48559() ? 99999 : e.method_5584())});
            }
        }
        if (rows.isEmpty()) {
            if (!preview) {
                // Still sets a size so place has a box to clamp while nothing is drawn.
                m.w = 90;
                m.h = 30;
                return; // вне превью пустой блок не рисуем
            }
            // Preview-only sample rows; the second one stays under 200 ticks so the blink can be
            // seen.
            rows.add(new String[]{"Скорость II", "1:30", String.valueOf(0x33EBFF), "1800"});
            rows.add(new String[]{"Сила", "0:08", String.valueOf(0xFFC700), "160"});
        }
        int w = 0;
        for (String[] r : rows) w = Math.max(w, (int) Math.ceil(Ui.w(r[0]) + Ui.w(r[1])) + 30);
        int h = rows.size() * 12 + 6;
        m.w = w;
        m.h = h;
        card(g, 0, 0, w, h);
        for (int i = 0; i < rows.size(); i++) {
            String[] r = rows.get(i);
            int ry = 3 + i * 12;
            int col = Integer.parseInt(r[2]);
            Ui.rect(g, 6, ry + 3, 5, 5, 2.5, 0xFF000000 | col);
            // 200 ticks is 10 s at 20 ticks per second; the alpha then swings between 65 and 255
            // with the sine.
            boolean ending = Integer.parseInt(r[3]) < 200;
            int a = ending ? (int) (160 + 95 * Math.sin(System.currentTimeMillis() / 120.0)) : 0xFF;
            Ui.text(g, r[0], 15, ry + 1, (a << 24) | 0xF2F2F2);
            Ui.text(g, r[1], w - 7 - Ui.w(r[1]), ry + 1, MUT);
        }
    }

    static String time(int ticks) {
        // Whole seconds from ticks: 1800 gives "1:30" and 72000 gives "1:00:00"; the hour field
        // appears only from 3600 s.
        int s = ticks / 20;
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60)
                : String.format("%d:%02d", s / 60, s % 60);
    }

    private static String roman(int n) {
        String[] r = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Covers 0 to 10, where 0 maps to an empty string; larger values fall back to plain
        // digits.
        return n < r.length ? r[n] : String.valueOf(n);
    }

    // броня

    private static final class_1304[] SLOTS = {
            class_1304.field_6169, class_1304.field_6174,
            class_1304.field_6172, class_1304.field_6166,
            class_1304.field_6173};

    private static void armor(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        List<class_1799> items = new ArrayList<>();
        if (mc.field_1724 != null) for (var s : SLOTS) {
            var st = mc.field_1724.method_6118(s);
            // Empty slots are skipped; the last slot in SLOTS is listed only when its stack also
            // passes method_7963, the same check that turns on the durability bar.
            if (!st.method_7960() && (s != class_1304.field_6173 || st.method_7963()))
                items.add(st);
        }
        if (items.isEmpty()) {
            if (!preview) {
                m.w = 58;
                m.h = 40;
                return;
            }
            // Sample items shown only in preview when nothing qualifies.
            items.add(new class_1799(class_1802.field_8805));
            items.add(new class_1799(class_1802.field_8058));
            items.add(new class_1799(class_1802.field_8802));
        }
        // Fixed width with one 18 px row per item, so the icon, percentage and bar share a row.
        int w = 58, h = items.size() * 18 + 4;
        m.w = w;
        m.h = h;
        card(g, 0, 0, w, h);
        for (int i = 0; i < items.size(); i++) {
            var st = items.get(i);
            int iy = 2 + i * 18;
            g.method_51427(st, 3, iy + 1);
            if (st.method_7963()) {
                // Remaining fraction: damage 100 of 400 gives k = 0.75 and "75%". The colour runs
                // from red at 0 to green at 1, and the text takes that colour only below 20%.
                float k = 1f - (float) st.method_7919() / st.method_7936();
                int col = 0xFF000000 | Fx.mix(0xFF4A4A, 0x5CFF8A, k);
                String pct = Math.round(k * 100) + "%";
                Ui.text(g, pct, w - 6 - Ui.w(pct), iy + 3, k < 0.2f ? col : INK);
                Ui.rect(g, 22, iy + 13, w - 28, 2, 1, 0x26FFFFFF);
                // The bar stays at least 1 px wide, so a nearly broken item still shows a sliver.
                Ui.rect(g, 22, iy + 13, Math.max(1, (w - 28) * k), 2, 1, col);
            } else if (st.method_7947() > 1) {
                String n = "x" + st.method_7947();
                Ui.text(g, n, w - 6 - Ui.w(n), iy + 4, INK);
            }
        }
    }

    // клавиши и CPS

    private static void trackClicks(class_310 mc) {
        long ms = System.currentTimeMillis();
        boolean l = mc.field_1690.field_1886.method_1434(), r = mc.field_1690.field_1904.method_1434();
        if (mc.field_1755 != null) {
            l = false;
            r = false; // пока игрок в меню, зажатая ЛКМ за меню не считается кликом
        }
        // Only a press edge (down now, up at the last sample) adds a timestamp, so holding a
        // button counts once.
        if (l && !lastL) LMB.add(ms);
        if (r && !lastR) RMB.add(ms);
        lastL = l;
        lastR = r;
        while (!LMB.isEmpty() && ms - LMB.peekFirst() > 1000) LMB.pollFirst();
        while (!RMB.isEmpty() && ms - RMB.peekFirst() > 1000) RMB.pollFirst();
    }

    /** WASD как на настоящей клаве + два поля CPS ниже. Клики считает trackClicks, это только рисует. */
    private static void keys(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        var o = mc.field_1690;
        boolean[] on = {o.field_1894.method_1434(), o.field_1913.method_1434(), o.field_1881.method_1434(),
                o.field_1849.method_1434(), o.field_1886.method_1434(), o.field_1904.method_1434()};
        // With mc.field_1755 set, every key reads as released, so the glow fades out instead of
        // freezing.
        if (mc.field_1755 != null) java.util.Arrays.fill(on, false);
        // плавный вход/выход подсветки — нажатие не мигает
        for (int i = 0; i < 6; i++) {
            float target = on[i] ? 1 : 0;
            // Exponential easing that does not depend on frame rate. It rises at rate 40 and falls
            // at rate 12; at dt 0.016 a press covers 1-exp(-0.64) ≈ 47% of the gap, and dt 0
            // leaves the glow as it is.
            KEY_GLOW[i] += (target - KEY_GLOW[i]) * (1 - (float) Math.exp(-dt * (on[i] ? 40 : 12)));
        }
        // s=22 and gp=2 give a 70×70 block: W on top, A S D on the middle row, two CPS buttons in
        // the bottom row at y=48.
        int s = 22, gp = 2;
        m.w = s * 3 + gp * 2;
        m.h = s * 3 + gp * 2;
        key(g, "W", s + gp, 0, s, s, 0);
        key(g, "A", 0, s + gp, s, s, 1);
        key(g, "S", s + gp, s + gp, s, s, 2);
        key(g, "D", (s + gp) * 2, s + gp, s, s, 3);
        // Left button width is (70-2)/2 = 34; the right one takes what is left, so an odd total
        // width still fills the row.
        int bw = (m.w - gp) / 2, by = (s + gp) * 2;
        key(g, LMB.size() + " CPS", 0, by, bw, s, 4);
        key(g, RMB.size() + " CPS", bw + gp, by, m.w - bw - gp, s, 5);
    }

    private static void key(class_332 g, String label, int x, int y, int w, int h, int i) {
        float k = KEY_GLOW[i];
        Ui.rect(g, x, y, w, h, 4, CARD);
        // Glow alpha is up to 200, and the colour is a theme gradient across the six keys by index
        // i/5.
        if (k > 0.01f) Ui.rect(g, x, y, w, h, 4, ((int) (k * 200) << 24) | Fx.mix(Fx.themeA(), Fx.themeB(), i / 5.0));
        Ui.border(g, x, y, w, h, 4, BD);
        // Centres the label, treating text as 9 px tall; the label turns pure white once the glow
        // passes half.
        Ui.text(g, label, x + (w - Ui.w(label)) / 2f, y + (h - 9) / 2f + 1, k > 0.5f ? 0xFFFFFFFF : INK);
    }

    // компас

    private static final String[] DIRS = {"С", "СВ", "В", "ЮВ", "Ю", "ЮЗ", "З", "СЗ"};
    /**
     * NaN marks "not seeded yet", so the first frame jumps straight to the current bearing instead
     * of easing in from 0.
     */
    private static float compassYaw = Float.NaN;

    /** Угол взгляда сглаживается, доворот идёт по короткой дуге — чтобы не мотало через 0. */
    private static void compass(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        int w = 180, h = 20, half = w / 2;
        m.w = w;
        m.h = h;
        // MC yaw=0 это юг; +180 даёт азимут с севером в нуле
        float yaw = mc.field_1724 == null ? 0 : mc.field_1724.method_36454();
        // Adds 180 and wraps into 0..360 even for negative yaw: yaw 90 gives 270, and yaw -170
        // gives 10.
        float bearing = ((yaw + 180) % 360 + 360) % 360;
        if (Float.isNaN(compassYaw)) compassYaw = bearing;
        // Signed gap in -180..180: bearing 10 with compassYaw 350 gives (10-350+540)%360-180 = 20,
        // so the strip turns 20° forward instead of 340° back.
        float diff = (bearing - compassYaw + 540) % 360 - 180; // доворот по короткой дуге
        // dt is floored at 0.016 so the strip keeps easing even on frames where tick returned 0;
        // the result is wrapped back into 0..360.
        compassYaw = ((compassYaw + diff * (1 - (float) Math.exp(-Math.max(dt, 0.016f) * 30))) + 360) % 360;
        card(g, 0, 0, w, h);
        float px = 0.9f; // пикселей на градус
        // Walks every 15°; marks at multiples of 45° get a DIRS label (index deg/45, so 0 is the
        // first entry) and the rest get a short faint line.
        for (int deg = 0; deg < 360; deg += 15) {
            float d = ((deg - compassYaw) + 540) % 360 - 180;
            // Offset from the centre at 0.9 px per degree, so the 180 px strip shows about ±93°
            // before the 6 px edge cut.
            float x = half + d * px;
            if (x < 6 || x > w - 6) continue;
            // к краям растворяем
            double fade = Math.max(0, 1 - Math.pow(Math.abs(d * px) / (half - 4), 2.2));
            int a = (int) (fade * 255);
            if (deg % 45 == 0) {
                String s = DIRS[deg / 45];
                boolean main = deg % 90 == 0;
                int col = main ? INK : MUT;
                // Only the 0° label takes the theme colour, so that direction stands out from the
                // other main points.
                if (deg == 0) col = 0xFF000000 | Fx.themeA();
                float sw = main ? Ui.wB(s) : Ui.w(s);
                int cc = (a << 24) | (col & 0xFFFFFF);
                if (main) Ui.textB(g, s, x - sw / 2, 5, cc);
                else Ui.text(g, s, x - sw / 2, 5, cc);
            } else Ui.vline(g, x, 8, 12, ((int) (a * 0.35) << 24) | 0xFFFFFF);
        }
        // неподвижная каретка с цветом темы
        VisualsScreen.gradient(g, half - 4, h - 3, 8, 2, 1, Fx.themeA(), Fx.themeB(), 255);
        Ui.rect(g, half - 1, 1, 2, 3, 1, 0xFF000000 | Fx.themeA());
    }

    /**
     * One counter row: the icon to draw and the item test that decides which stacks add to it.
     */
    private record Count(class_1799 icon, java.util.function.Predicate<class_1792> match) {}

    private static final List<Count> COUNTS = List.of(
            new Count(new class_1799(class_1802.field_8288), i -> i == class_1802.field_8288),
            new Count(new class_1799(class_1802.field_8634), i -> i == class_1802.field_8634),
            new Count(new class_1799(class_1802.field_8463), i -> i == class_1802.field_8463 || i == class_1802.field_8367),
            new Count(new class_1799(class_1802.field_8107), i -> i == class_1802.field_8107 || i == class_1802.field_8236 || i == class_1802.field_8087),
            new Count(new class_1799(class_1802.field_8287), i -> i == class_1802.field_8287),
            new Count(new class_1799(class_1802.field_20412), i -> i instanceof class_1747)
    );

    private static void items(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        int[] n = new int[COUNTS.size()];
        if (mc.field_1724 != null) {
            var inv = mc.field_1724.method_31548();
            for (int i = 0; i < inv.method_5439(); i++) {
                var st = inv.method_5438(i);
                if (st.method_7960()) continue;
                // break stops at the first matching entry, so a stack is never counted twice when
                // tests overlap.
                for (int k = 0; k < n.length; k++) if (COUNTS.get(k).match.test(st.method_7909())) {
                    n[k] += st.method_7947();
                    break;
                }
            }
        }
        List<Integer> show = new ArrayList<>();
        // Hides entries with no items unless in preview, where every row is shown.
        for (int k = 0; k < n.length; k++) if (n[k] > 0 || preview) show.add(k);
        int w = 46;
        if (show.isEmpty()) {
            m.w = w;
            m.h = 22;
            // Keeps a 46×22 size so place still has a box to clamp while nothing is drawn.
            return; // нечего показывать — блока нет
        }
        int h = show.size() * 18 + 4;
        m.w = w;
        m.h = h;
        card(g, 0, 0, w, h);
        for (int i = 0; i < show.size(); i++) {
            int k = show.get(i);
            int iy = 2 + i * 18;
            g.method_51427(COUNTS.get(k).icon, 3, iy + 1);
            // Preview-only sample numbers for empty entries: 128 for the last entry and 3+2k for
            // the others, e.g. 7 for k=2.
            int v = n[k] == 0 && preview ? (k == 5 ? 128 : 3 + k * 2) : n[k];
            String s = String.valueOf(v);
            Ui.textB(g, s, w - 6 - Ui.wB(s), iy + 5, INK);
        }
    }

    // график фпс

    private static void fps(Mod m, class_332 g, class_310 mc, boolean preview, float dt) {
        int w = 100, h = 40;
        m.w = w;
        m.h = h;
        card(g, 0, 0, w, h);
        String f = String.valueOf(mc.method_47599());
        Ui.textB(g, f, 7, 4, INK);
        Ui.text(g, "fps", 7 + Ui.wB(f) + 3, 4, MUT);
        // Sorts a copy so the ring order the graph relies on is left untouched.
        float[] sorted = FRAMES.clone();
        java.util.Arrays.sort(sorted);
        // Average of the two largest frame times; e.g. 25 ms and 25 ms give "мин 40". While every
        // slot is still 0, worst is 0 and the label shows "-".
        float worst = (sorted[sorted.length - 1] + sorted[sorted.length - 2]) / 2f; // 2 худших кадра
        String low = worst > 0 ? "мин " + Math.round(1000 / worst) : "мин -";
        Ui.text(g, low, w - 7 - Ui.w(low), 4, MUT);

        int gx = 6, gy = 16, gw = w - 12, gh = h - 21;
        Ui.rect(g, gx, gy, gw, gh, 3, 0x0CFFFFFF);
        float maxMs = 50; // шкала до 20 фпс, глюки выше просто упираются в крышу
        // Graph width is 88 px, so n = min(120, 88) = 88 bars of 1 px each; only the newest 88
        // frames are drawn.
        int n = Math.min(FRAMES.length, gw);
        float step = (float) gw / n;
        for (int i = 0; i < n; i++) {
            // Reads the last n frames oldest first: frameIdx 5, n 88 and i 0 give
            // floorMod(-83,120) = 37.
            float ms = FRAMES[Math.floorMod((frameIdx - n + i), FRAMES.length)];
            // Skips slots that were never written, which stay 0, so the graph does not show empty
            // slots as bars.
            if (ms <= 0) continue;
            float k = Math.min(1, ms / maxMs);
            float bh = Math.max(1, k * gh);
            int col = Fx.mix(Fx.themeA(), Fx.themeB(), i / (double) n);
            if (ms > 33) col = Fx.mix(col, 0xFF5A5A, 0.7); // просадка ниже 30 фпс — красной
            // Translucent column with a solid 1 px cap on top; k is clamped to 1, so frames over
            // 50 ms fill the whole height.
            Ui.rect(g, gx + i * step, gy + gh - bh, Math.max(1, step), bh, 0, (0x70 << 24) | col);
            Ui.rect(g, gx + i * step, gy + gh - bh, Math.max(1, step), Math.min(1, bh), 0, 0xFF000000 | col);
        }
        // Reference line at 16.7 ms, on the same 50 ms scale as the bars.
        float y60 = gy + gh - (16.7f / maxMs) * gh;
        Ui.hline(g, gx, gx + gw, y60, 0x22FFFFFF);
    }

    static void each(java.util.function.Consumer<Mod> fn) {
        // Visits modules in MODS order, the same order render draws them.
        MODS.forEach(fn);
    }
}
