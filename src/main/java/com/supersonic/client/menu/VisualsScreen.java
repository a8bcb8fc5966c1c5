/*
 * Draws and runs a two-pane settings panel: on the left, a sidebar with a search field,
 * categories, a tab list, theme swatches and an account card; on the right, a scrolling column of
 * rows bound to fields of the shared Cfg object. method_25426 lays out the geometry and builds
 * every tab's rows into all, and groups() turns either the current tab or the search query into
 * cards of rows for content to draw. Each render pass advances the clock t, eases all animated
 * values and records hit rectangles and search links, which the next click or wheel event tests
 * against, so input always matches the last drawn frame. Row subclasses read and write settings
 * through supplier and consumer lambdas and mostly save at once, while sliders save on mouse
 * release. Pointer coordinates are mapped back through the opening scale by ux and uy before any
 * hit test.
 */
package com.supersonic.client.menu;

import com.supersonic.client.Premium;
import com.supersonic.client.fx.Aspect;
import com.supersonic.client.fx.Atmosphere;
import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;
import com.supersonic.client.fx.HitSound;
import com.supersonic.client.fx.Impact;
import com.supersonic.client.fx.Inspect;
import com.supersonic.client.fx.KillFx;
import com.supersonic.client.fx.Orbit;
import com.supersonic.client.fx.Outline;
import com.supersonic.client.fx.Perf;
import com.supersonic.client.fx.PostFx;
import com.supersonic.client.fx.Seasons;
import com.supersonic.client.fx.Sky;
import com.supersonic.client.fx.Wardrobe;
import com.supersonic.client.fx.Weather;
import com.supersonic.client.fx.Zoom;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.lwjgl.glfw.GLFW;

/**
 * The settings for our visual effects.
 */
public class VisualsScreen extends class_437 {

    /**
     * Selected tab index, kept static so it survives reopening the menu; method_25426 clamps it
     * into the TABS range before anything indexes with it.
     */
    public static int tab = 0;

    /**
     * Screen passed to field_22787.method_1507 by method_25419 when this menu closes.
     */
    private final class_437 parent;
    /**
     * Shared settings object that every row lambda reads and writes; Cfg.save persists whatever it
     * holds at the time of the call.
     */
    private final Cfg c = Cfg.get();
    /**
     * Rows per tab, indexed like TABS. build fills it in method_25426, and sidebar indicators,
     * groups and search reuse it afterwards. Creating a generic array this way is an unchecked
     * conversion in Java.
     */
    private final List<Row>[] all = new List[TABS.length];

    /**
     * Rows drawn in the last frame whose vis was above 0.6, with their rectangles. content clears
     * and refills it every frame, so a row that is collapsing or still opening cannot be clicked.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Search result headers stored as {x, y, w, h, tab}. The click handler and the Enter key read
     * slot 4 to jump to that tab.
     */
    private final List<int[]> links = new ArrayList<>();
    /**
     * System.nanoTime of the previous frame. Zero means no frame has been drawn yet, which makes
     * the first dt zero.
     */
    private long last;
    /**
     * Seconds accumulated from clamped frame deltas since the screen opened; it drives openK, the
     * tab fade, the caret blink and the subscription hint timer.
     */
    private double t;
    /**
     * Value of t at the last tab change. A negative value means no change yet, so content shows
     * the first tab without a fade-in.
     */
    private double tabT = -1;

    /**
     * scroll eases toward scrollTo every frame. contentH is the height measured by the previous
     * content pass, used to clamp scrollTo and to size the scrollbar.
     */
    private double scroll, scrollTo, contentH;
    /**
     * Panel rectangle, centred by method_25426.
     */
    private int px, py, pw, ph;
    /**
     * Content column bounds. conTop depends on how many note lines were drawn and is recomputed in
     * every content call; the others change only in method_25426.
     */
    private int conX, conW, conTop, conBot;
    /**
     * Slider being dragged: Slider.click sets it, method_25403 moves it, and method_25406 clears
     * it and saves.
     */
    private Row drag;
    /**
     * Search text. While it is non-empty, groups collects matching rows from every tab, and rows
     * are shown whatever their sub condition says.
     */
    private String query = "";
    private boolean searchFocus;

    /**
     * Tab titles. The array index is the tab number used by build, NOTES, CAT_TABS, PAID_TABS and
     * all, so reordering entries means updating every one of those.
     */
    private static final String[] TABS = {
        "Удары", "Персонаж", "Анимации", "ViewModel", "Прицел", "Небо", "Погода",
        "Криты", "Экран", "Модули HUD", "Выделение", "Атмосфера", "Частицы",
        "Вращение", "Сезоны", "Свечение", "Гардероб", "Свет", "Звуки", "Discord",
        "Интерфейс игры", "Зум", "Оптимизация",
    };
    /**
     * One note per tab, in TABS order; content draws at most the first two wrapped lines of each.
     */
    private static final String[] NOTES = {
        "Каждый удар: частицы, цвет, звук и отметка. Криты и вращение — в своих разделах.",
        "Шляпу видно от третьего лица (F5). Другие игроки ничего этого не видят.",
        "Меняется только картинка в руке — сами удары как в обычной игре.",
        "Положение, наклоны и своё поле зрения руки. Меньше поле зрения — рука крупнее и ближе.",
        "Конструктор прицела: форма, цвет, толщина, прозрачность. «Живой» зазор раздвигается при беге и в прыжке.",
        "Небо считается на видеокарте, без пикселей. «Живое» — настоящее рассеяние света: закаты, звёзды, Луна.",
        "Осадки вокруг тебя: ветер, порывы, оседают на землю. Только картинка, на игру не влияют.",
        "Искры — на каждый удар. Крит — прыжок и удар в падении. Убийство — только если цель умерла после твоего удара.",
        "Размытие — только мир при поворотах камеры, рука остаётся чёткой. Растяг — мир как в окне 4:3 на весь экран.",
        "Карточки HUD можно двигать: открой редактор, тащи мышью, колесо меняет размер. Карточки прилипают к краям и друг к другу.",
        "Рамка висит на пружине: перетекает между блоками с лёгким перелётом и меняет размер под форму блока.",
        "«Цвет мира» окрашивает весь мир в оттенок, «Дымка» — плавный воздух вдали. Рука и интерфейс не окрашиваются.",
        "Огоньки в воздухе вокруг тебя: светятся, плавают по потокам воздуха и разлетаются от тебя.",
        "Короткое свечение вокруг цели после твоего удара. Сквозь стены не видно.",
        "Зимой снег копится постепенно, на нём остаются следы. Осенью листва краснеет, весной трава цветёт.",
        "Мягкий ореол цвета темы вокруг руки и предмета. Считается на видеокарте, без пикселей.",
        "Плащ и крылья видно от третьего лица (F5). Круги ауры на земле видно всегда. Другие игроки этого не видят.",
        "Лучи солнца пробиваются сквозь листву и облака на рассвете и закате. Свечение — мягкий ореол от факелов, лавы и светящихся блоков.",
        "Звуки синтезируются на лету: вьюга зимой, шорох листьев осенью, птицы весной. Работают, когда включён сезон мира.",
        "В профиле Discord видно, что ты играешь в SUPERSONIC: меню, одиночная игра или сервер. Нужен запущенный Discord на этом ПК.",
        "Замена обычного интерфейса: стеклянный хотбар, плавные полоски здоровья и голода, чат, таб, табло, боссбар и уведомления.",
        "Плавное приближение, пока зажата клавиша. Колесо мыши меняет силу зума, мышь становится точнее.",
        "Профиль сразу настраивает и наши эффекты, и сам Minecraft. Эффекты выглядят так же — их просто меньше и они не рисуются вдали.",
    };

    /**
     * Themes from index 2 upward need Premium.ok(). For example, themes 0 and 1 are always
     * selectable, while theme 5 is dimmed and refused without it.
     */
    private static boolean themeLocked(int i) {
        return i >= 2 && !Premium.ok();
    }

    /**
     * Opens the 3.5 second hint window that render checks, by stamping lockT with the current t,
     * and plays the click sound.
     */
    private void locked() { lockT = t; Pix.click(); }

    /** Плашка «С подпиской» вместо элемента закрытой строки. */
    private void lockPill(class_332 ctx, int x, int y, int w, int h, int mx, int my) {
        String s = "С подпиской";
        // The pill is text width plus 16, right-aligned 10 px in from the row edge, and vertically
        // centred at height 14 like the other controls.
        int bw = tw(s) + 16, bx = x + w - 10 - bw, by = y + (h - 14) / 2;
        // Hover uses the same rectangle that is drawn. Clicks are not tested against it, because a
        // click anywhere on a locked row goes to locked().
        boolean hv = Ui.in(mx, my, bx, by, bw, 14);
        Ui.rect(ctx, bx, by, bw, 14, 7, hv ? 0x16ffffff : 0x0affffff);
        Ui.border(ctx, bx, by, bw, 14, 7, Ui.withA(Fx.themeA(), hv ? 0.8 : 0.45));
        Ui.text(ctx, s, bx + 8, by + 3, hv ? Ui.TX : 0xffc8c8cc);
    }

    private static final String[] CATS = { "Визуалы", "Мир", "Интерфейс" };
    /**
     * Tab indices under each category, in sidebar order. Every tab 0..22 appears exactly once,
     * which setTab and method_25426 rely on when they derive cat from tab. The longest list
     * decides listRow.
     */
    private static final int[][] CAT_TABS = {
        { 0, 13, 7, 2, 3, 15, 1, 16 },      // Визуалы
        { 14, 17, 18, 5, 6, 12, 10, 11 },   // Мир
        { 9, 20, 4, 21, 8, 22, 19 },        // Интерфейс
    };
    /**
     * Selected category. setTab and method_25426 keep it in step with tab, and category clicks and
     * the Tab key change it.
     */
    public static int cat = 0;
    /** Разделы, все строки которых только с подпиской. */
    private static final int[] PAID_TABS = { 5, 6, 7, 11, 12, 13, 14, 15, 16, 17, 18 };
    private static final int PANEL = 0xf4070708;
    private static final int OFF = 0xff26262a;
    private static final int SEG = 0x55000000;
    /**
     * Sidebar width; the content column starts PAD px to its right, and the click handlers reuse
     * it for sidebar hit tests.
     */
    private static final int SIDE_W = 132;
    /**
     * Height of a fully shown row; content multiplies it by vis, so rows slide open and closed.
     */
    private static final int ROW_H = 20;
    private static final int PAD = 14;
    /**
     * Height of the account card at the bottom of the sidebar; method_25426 lays out the theme
     * grid above it.
     */
    private static final int PROF_H = 30;

    // ------- rows -------

    private abstract class Row {
        final String label;
        /**
         * Visibility condition. Rows given one through sub get a lambda over Cfg fields, and all
         * other rows stay visible.
         */
        BooleanSupplier on = () -> true;
        /**
         * Marks a dependent row. groups starts a new card at every row without it, and content
         * indents it and draws a dot outside search.
         */
        boolean sub;
        /**
         * Eased visibility from 0 to 1. A negative value means unset, so the first frame snaps to
         * the target instead of sliding.
         */
        double vis = -1;
        /**
         * Eased hover highlight, also held at 1 while this row is being dragged.
         */
        float hov;
        /**
         * Whole-row lock flag, set by paid() or by method_25426 for every row in PAID_TABS.
         */
        boolean paid;
        /**
         * First option index that needs the subscription. MAX_VALUE makes every option free.
         */
        int free = Integer.MAX_VALUE;

        /**
         * Returns this row, so it can be chained directly inside rows.add.
         */
        Row paid() { paid = true; return this; }
        /** Вариант {@code n} и дальше — только с подпиской. */
        Row free(int n) { free = n; return this; }
        /**
         * When true, content draws lockPill in place of the control, and click and wheel handlers
         * skip the row's own logic.
         */
        boolean locked() { return paid && !Premium.ok(); }
        /**
         * With free(1), option 0 stays open and options 1 and up need Premium.ok().
         */
        boolean optLocked(int i) { return i >= free && !Premium.ok(); }
        Row(String label) { this.label = label; }
        /**
         * Sets the condition and the dependent flag together, returning the same row for chaining.
         */
        Row sub(BooleanSupplier b) { this.on = b; this.sub = true; return this; }
        /**
         * Receives the full row rectangle and draws only the control; content has already drawn
         * the label on the left.
         */
        abstract void draw(class_332 ctx, int x, int y, int w, int h, int mx, int my, double dt);
        /**
         * Default no-op. The hit rectangle is the whole row, so subclasses decide by x which part
         * was clicked.
         */
        void click(double mx, double my, int x, int y, int w, int h) {}
        void dragTo(double mx) {}
        /**
         * Returns true when the wheel was consumed; the content list then does not scroll.
         */
        boolean scroll(double mx, int x, int w, double v) { return false; }
    }

    private class Toggle extends Row {
        final BooleanSupplier get;
        final Consumer<Boolean> set;
        /**
         * Eased switch position from 0 to 1. It stays -1 until the first draw, which snaps it to
         * the stored value.
         */
        double k = -1;
        Toggle(String l, BooleanSupplier get, Consumer<Boolean> set) {
            super(l); this.get = get; this.set = set;
        }
        @Override
        void draw(class_332 ctx, int x, int y, int w, int h, int mx, int my, double dt) {
            boolean v = get.getAsBoolean();
            if (k < 0) k = v ? 1 : 0;
            // Eases at rate 22 toward the live value, so a change made elsewhere, such as a
            // profile, also animates.
            k = ease(22, dt, k, v ? 1 : 0);
            int tw = 24, th = 13;
            // The track is 24 by 13, right-aligned 10 px in and vertically centred.
            int tx = x + w - 10 - tw, ty = y + (h - th) / 2;
            Ui.rect(ctx, tx, ty, tw, th, th / 2.0, OFF);
            if (k > 0.01) {
                // Scales the global Ui.alpha by k so the gradient fill fades in with the knob. It
                // is restored right away because every later draw shares Ui.alpha.
                float old = Ui.alpha; Ui.alpha = (float) (old * Math.min(1, k));
                gradient(ctx, tx, ty, tw, th, th / 2, Fx.themeA(), Fx.themeB(), 0xff);
                Ui.alpha = old;
            }
            // The knob moves from tx+2 at k=0 to tx+13 at k=1, so the 9 px knob keeps a 2 px
            // margin at both ends of the 24 px track.
            double kx = tx + 2 + k * (tw - 13);
            Ui.rect(ctx, kx, ty + 2, 9, 9, 4.5, 0xff000000 | Fx.mix(0xff8b8b90, 0xffffffff, Math.min(1, k)));
        }
        @Override
        void click(double mx, double my, int x, int y, int w, int h) {
            // Inverts the live value, not the eased one, so a click anywhere on the row toggles
            // and saves immediately.
            boolean nv = !get.getAsBoolean();
            set.accept(nv);
            Pix.toggle(nv);
            Cfg.save();
        }
    }

    private class Slider extends Row {
        final int min, max;
        final IntSupplier get;
        final IntConsumer set;
        final IntFunction<String> fmt;
        /**
         * Row geometry from the last draw. dragTo needs it because drag events carry no row
         * rectangle.
         */
        int lastX, lastW;
        /**
         * Eased display value, NaN until the first draw snaps it to the setting.
         */
        double kv = Double.NaN;
        /**
         * Track width in px; the knob centre travels over TW-10 of it.
         */
        static final int TW = 116;

        Slider(String l, int min, int max, IntSupplier get, IntConsumer set, IntFunction<String> fmt) {
            super(l); this.min = min; this.max = max; this.get = get; this.set = set; this.fmt = fmt;
        }
        int tx(int x, int w) { return x + w - 10 - TW; }
        @Override
        void draw(class_332 ctx, int x, int y, int w, int h, int mx, int my, double dt) {
            lastX = x; lastW = w;
            int v = get.getAsInt();
            int sx = tx(x, w);
            int cy = y + h / 2;
            if (Double.isNaN(kv)) kv = v;
            // While dragged, the knob follows the value exactly. Otherwise it eases at rate 24, so
            // wheel steps and resets glide.
            kv = (drag == this) ? v : ease(24, dt, kv, v);
            String s = fmt.apply(v);
            // Highlighted while dragged or while the pointer is over the track plus 4 px on each
            // side.
            boolean hk = drag == this || Ui.in(mx, my, sx - 4, y, TW + 8, h);
            Ui.text(ctx, s, sx - 9 - Ui.w(s), y + 6, hk ? Ui.TX : Ui.MUT);
            Ui.rect(ctx, sx, cy - 1.5, TW, 3, 1.5, OFF);
            // Fraction along the range; for example min -10, max 10 and kv 5 give 0.75. It needs
            // max > min, which every slider built here has.
            double f = (kv - min) / (max - min);
            // The knob centre spans sx+5 to sx+TW-5, which is 106 px of travel on the 116 px
            // track.
            double k = sx + f * (TW - 10) + 5;
            // For ranges that include negatives, the fill starts at zero's position, so -10..10
            // fills outward from the track centre at sx+58. Otherwise it starts at the left end.
            double zero = min < 0 ? sx + (double) (0 - min) / (max - min) * (TW - 10) + 5 : sx;
            // Orders the two ends so a negative value fills leftward from zero.
            int a1 = (int) Math.round(Math.min(zero, k)), b1 = (int) Math.round(Math.max(zero, k));
            if (b1 - a1 > 0) gradient(ctx, a1, cy - 1, b1 - a1, 2, 1, Fx.themeA(), Fx.themeB(), 0xff);
            double r = hk ? 5.0 : 4.0;
            if (hk) Ui.glow(ctx, k, cy, 9, 9, Ui.withA(Fx.themeA(), 0.25));
            Ui.rect(ctx, k - r, cy - r, r * 2, r * 2, r, 0xffffffff);
        }
        @Override
        void click(double mx, double my, int x, int y, int w, int h) {
            // Clicks more than 6 px left of the track do nothing, so clicking the label or value
            // text does not jump the value.
            if (mx < tx(x, w) - 6) return;
            // Starts the drag and applies the pointer position at once. The value is saved only on
            // mouse release.
            drag = this; dragTo(mx);
        }
        @Override
        void dragTo(double mx) {
            // Inverse of the knob mapping in draw. For example, with 0..100 a pointer 58 px past
            // tx gives (58-5)/106 = 0.5, which rounds to 50.
            double f = (mx - tx(lastX, lastW) - 5) / (TW - 10);
            // Clamps before scaling, so dragging past either end pins the value at min or max.
            int v = min + (int) Math.round(Math.max(0, Math.min(1, f)) * (max - min));
            // Writes only when the rounded value changes, so small pointer moves within one step
            // call no setter.
            if (v != get.getAsInt()) set.accept(v);
        }
        @Override
        boolean scroll(double mx, int x, int w, double v) {
            // The wheel adjusts only from 40 px left of the track onward; over the label it falls
            // through and scrolls the list.
            if (mx < tx(x, w) - 40) return false;
            // About 40 notches cover the range: 0..100 steps by 2, 25..400 by 9, and short ranges
            // such as 1..3 by 1.
            int step = Math.max(1, (max - min) / 40);
            int nv = Math.max(min, Math.min(max, get.getAsInt() + (v > 0 ? step : -step)));
            // Saves at once, because wheel steps have no release event to save on.
            if (nv != get.getAsInt()) { set.accept(nv); Cfg.save(); }
            return true;
        }
    }

    /**
     * Eased hover amount per theme swatch; sidebar reallocates it whenever the theme count differs
     * from its length.
     */
    private double[] swH = new double[0];
    private class Colors extends Row {
        final IntSupplier get;
        final IntConsumer set;
        Colors(String l, IntSupplier get, IntConsumer set) { super(l); this.get = get; this.set = set; }
        /**
         * Swatches sit 15 px apart; the +5 makes the last 10 px dot end exactly 10 px in from the
         * row's right edge.
         */
        int sx(int x, int w) { return x + w - 10 - Fx.COLORS.length * 15 + 5; }
        @Override
        void draw(class_332 ctx, int x, int y, int w, int h, int mx, int my, double dt) {
            int sel = get.getAsInt();
            int sy = y + (h - 10) / 2;
            for (int i = 0; i < Fx.COLORS.length; i++) {
                int cx = sx(x, w) + i * 15;
                boolean hv = Ui.in(mx, my, cx - 2, sy - 2, 14, 14);
                if (i == sel) Ui.border(ctx, cx - 2, sy - 2, 14, 14, 7, 0xfff2f2f2);
                else if (hv) Ui.border(ctx, cx - 2, sy - 2, 14, 14, 7, 0xff56565c);
                // A COLORS entry of -2 is drawn as the current theme gradient instead of a flat
                // colour.
                if (Fx.COLORS[i] == -2) gradient(ctx, cx, sy, 10, 10, 5, Fx.themeA(), Fx.themeB(), 0xff);
                else Ui.rect(ctx, cx, sy, 10, 10, 5, 0xff000000 | Fx.COLORS[i]);
            }
            String n = Fx.COLOR_NAMES[sel];
            // The selected colour's name is right-aligned 10 px left of the first swatch.
            Ui.text(ctx, n, sx(x, w) - 10 - tw(n), y + 6, Ui.MUT);
        }
        @Override
        void click(double mx, double my, int x, int y, int w, int h) {
            // Maps the pointer to 15 px slots that start 2 px before each dot, matching the hover
            // ring. For example, 32 px past sx gives floor(34/15) = 2.
            int i = (int) Math.floor((mx - sx(x, w) + 2) / 15);
            if (i >= 0 && i < Fx.COLORS.length) { set.accept(i); Pix.click(); Cfg.save(); }
        }
    }

    /** Выбор из вариантов: сегменты, если хватает места, иначе переключатель со стрелками. */
    private class Choice extends Row {
        final String[] names;
        final IntSupplier get;
        final IntConsumer set;
        final Runnable after;
        /**
         * Eased left edge and width of the selection highlight in segmented mode; a negative ax
         * means first draw, which snaps them.
         */
        double ax = -1, aw;

        Choice(String l, String[] names, IntSupplier get, IntConsumer set, Runnable after) {
            super(l); this.names = names; this.get = get; this.set = set; this.after = after;
        }
        /**
         * A segment is its text width plus 7 px of padding on each side.
         */
        int segW(String s) { return tw(s) + 14; }
        /**
         * The sum of all segments plus 4, a 2 px inset at each end of the track.
         */
        int total() { int s = 0; for (String n : names) s += segW(n); return s + 4; }
        boolean segmented(int w) {
            int lw = tw(label);
            // Segments are used when they fit beside the label. The label counts as at most
            // w/2-10, and 36 px are kept free. For example, w 300 and a 200 px label count as 140,
            // leaving 124 px for segments.
            return total() <= (w - Math.min(lw, w / 2 - 10)) - 36;
        }
        @Override
        void draw(class_332 ctx, int x, int y, int w, int h, int mx, int my, double dt) {
            // Clamped for drawing only, so an out-of-range stored value shows the nearest option.
            int sel = Math.max(0, Math.min(names.length - 1, get.getAsInt()));
            int bh = 14, by = y + (h - bh) / 2;
            if (segmented(w)) {
                int tot = total(), sx = x + w - 10 - tot;
                Ui.rect(ctx, sx, by, tot, bh, 7, SEG);
                Ui.border(ctx, sx, by, tot, bh, 7, 0x12ffffff);
                int ux = sx + 2;
                // The highlight's target x is the track start plus the widths of all segments
                // before the selected one.
                for (int i = 0; i < sel; i++) ux += segW(names[i]);
                int uw = segW(names[sel]);
                if (ax < 0) { ax = ux; aw = uw; }
                ax = ease(20, dt, ax, ux);
                aw = ease(20, dt, aw, uw);
                Ui.rect(ctx, ax, by + 1.5, aw, bh - 3, (bh - 3) / 2.0, 0x22ffffff);
                // An 8 px underline centred under the moving highlight, so it slides along with
                // it.
                gradient(ctx, (int) Math.round(ax + aw / 2 - 4), by + bh - 3, 8, 1, 0, Fx.themeA(), Fx.themeB(), 0xff);
                int cx = sx + 2;
                for (int i = 0; i < names.length; i++) {
                    int sw = segW(names[i]);
                    boolean hv = Ui.in(mx, my, cx, by, sw, bh);
                    Ui.text(ctx, names[i], cx + 7, by + 3,
                            i == sel ? Ui.TX : optLocked(i) ? 0xff3e3e44 : hv ? 0xffc8c8cc : Ui.MUT);
                    cx += sw;
                }
            } else {
                // Fallback: a fixed 120 px stepper whose left and right halves act as back and
                // forward arrows.
                int cw = 120, cx = x + w - 10 - cw;
                Ui.rect(ctx, cx, by, cw, bh, 7, SEG);
                Ui.border(ctx, cx, by, cw, bh, 7, 0x12ffffff);
                boolean hl = Ui.in(mx, my, cx, by, cw / 2, bh), hr = Ui.in(mx, my, cx + cw / 2, by, cw - cw / 2, bh);
                Ui.text(ctx, "‹", cx + 6, by + 3, hl ? Ui.TX : Ui.DIM);
                Ui.text(ctx, "›", cx + cw - 10, by + 3, hr ? Ui.TX : Ui.DIM);
                String s = Ui.fit(names[sel], cw - 28);
                Ui.text(ctx, s, cx + (cw - tw(s)) / 2.0f, by + 3, Ui.TX);
                // Position dots are drawn only for up to 12 options; each takes 4 px, so 12 of
                // them need 46 of the 120 px.
                if (names.length <= 12) {
                    double dw = names.length * 4 - 2, dx = cx + (cw - dw) / 2;
                    for (int i = 0; i < names.length; i++)
                        Ui.rect(ctx, dx + i * 4, by + bh - 2.5, 2, 1, 0.5, i == sel ? 0xfff2f2f2 : 0x30ffffff);
                }
            }
        }
        @Override
        void click(double mx, double my, int x, int y, int w, int h) {
            int n = names.length, v = get.getAsInt(), nv;
            if (segmented(w)) {
                // Rebuilds the same x layout as draw from the row rectangle stored in hits, so
                // segments match what was shown.
                int cx = x + w - 10 - total() + 2;
                nv = -1;
                for (int i = 0; i < n; i++) { int sw = segW(names[i]); if (mx >= cx && mx < cx + sw) { nv = i; break; } cx += sw; }
                // Clicks in the gaps outside the segments change nothing.
                if (nv < 0) return;
            } else {
                // The left half steps back and the right half steps forward, both wrapping; for
                // example, with 4 options, back from 0 gives (0+3)%4 = 3.
                int cw = 120, cx = x + w - 10 - cw;
                if (mx < cx) nv = (v + 1) % n;
                else nv = mx < cx + cw / 2.0 ? (v + n - 1) % n : (v + 1) % n;
            }
            // Clicking the current option plays no sound and does not save.
            if (nv == v) return;
            // A locked option is refused before the setter runs, and the subscription hint starts
            // instead.
            if (optLocked(nv)) { VisualsScreen.this.locked(); return; }
            set.accept(nv); Pix.click(); Cfg.save();
            // Runs after the save. The hit sound row passes preview, so choosing a sound plays it.
            if (after != null) after.run();
        }
        @Override
        boolean scroll(double mx, int x, int w, double v) {
            // The wheel changes the choice only over the right half of the row. Wheel up moves to
            // the previous option, and the result is clamped rather than wrapped.
            if (mx < x + w / 2.0) return false;
            int n = names.length, cur = get.getAsInt();
            int nv = Math.max(0, Math.min(n - 1, cur + (v > 0 ? -1 : 1)));
            // A locked target still consumes the wheel, so the list does not scroll under the
            // pointer.
            if (optLocked(nv)) return true;
            if (nv != cur) { set.accept(nv); Pix.click(); Cfg.save(); if (after != null) after.run(); }
            return true;
        }
    }

    private class Button extends Row {
        final String text;
        final Runnable act;
        Button(String l, String text, Runnable act) { super(l); this.text = text; this.act = act; }
        /**
         * Text width plus 10 px of padding per side; draw and click both use it, so the clickable
         * area matches the drawn button.
         */
        int bw() { return tw(text) + 20; }
        @Override
        void draw(class_332 ctx, int x, int y, int w, int h, int mx, int my, double dt) {
            int bw = bw();
            int bx = x + w - 10 - bw, by = y + (h - 14) / 2;
            boolean hv = Ui.in(mx, my, bx, by, bw, 14);
            Ui.rect(ctx, bx, by, bw, 14, 7, hv ? 0xffffffff : 0xffe6e6e9);
            Ui.textB(ctx, text, bx + (bw - Ui.wB(text)) / 2f, by + 3, 0xff050506);
        }
        @Override
        void click(double mx, double my, int x, int y, int w, int h) {
            // Only the button itself reacts; the label side of the row ignores clicks.
            if (mx < x + w - 10 - bw()) return;
            // Saves after the action, so any settings the action changed are persisted.
            Pix.click(); act.run(); Cfg.save();
        }
    }

    /**
     * Row rectangle captured during content and tested by the input handlers in the next event.
     */
    private record Hit(Row r, int x, int y, int w, int h) {}

    // ------- screen -------

    public VisualsScreen(class_437 parent) {
        // Only this title text is passed up; the panel draws its own heading.
        super(class_2561.method_43470("SUPERSONIC"));
        this.parent = parent;
        // Each opening makes a new screen, so the chime plays once per opening.
        Pix.open();
    }

    @Override
    protected void method_25426() {
        // The panel is at most 600 by 340 with at least 10 px of margin, then centred. For
        // example, a field_22789 of 500 gives pw 480 and px 10.
        pw = Math.min(600, field_22789 - 20);
        ph = Math.min(340, field_22790 - 20);
        px = (field_22789 - pw) / 2;
        py = (field_22790 - ph) / 2;
        conX = px + SIDE_W + PAD;
        conW = (px + pw - PAD) - conX;
        // Leaves 30 px at the bottom of the panel for the hint line and the done button.
        conBot = py + ph - 30;

        // Rows are rebuilt every time this method runs, so per-row easing state such as vis, hov
        // and k starts over.
        for (int i = 0; i < TABS.length; i++) all[i] = build(i);
        // Rows in PAID_TABS are marked here after building, since their build cases do not call
        // paid() themselves.
        for (int i : PAID_TABS) for (Row r : all[i]) r.paid = true;
        // Clamps the static tab before anything indexes all, NOTES or CAT_TABS with it.
        tab = Math.max(0, Math.min(TABS.length - 1, tab));
        // Derives the category from the tab, which works because every tab belongs to exactly one
        // category.
        for (int k = 0; k < CAT_TABS.length; k++)
            for (int i : CAT_TABS[k]) if (i == tab) cat = k;

        // Swatches sit six per row, so the row count rounds up; for example, 8 themes need 2 rows.
        int rowsN = (Fx.THEMES.length + 5) / 6;
        // The sidebar is laid out bottom-up: the account card sits 10 px above the panel bottom,
        // the theme grid above it, and the tab list starts at py+80.
        prTop = py + ph - 10 - PROF_H;
        themeTop = prTop - 8 - rowsN * 18 - 12;
        listTop = py + 80;
        int n = 0;
        for (int[] l : CAT_TABS) n = Math.max(n, l.length);
        // Row height shares the space between the list top and the theme block among the longest
        // category's tabs, clamped to 13..18. For example, 130 px for 8 tabs gives 16.
        listRow = Math.max(13, Math.min(18, (themeTop - 6 - listTop) / n));
    }

    private int listTop, listRow, themeTop, prTop;

    @Override
    public boolean method_25421() { return false; }

    /** Фон рисует сам render: звёзды вне мира, затемнение в мире. */
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float delta) {
    }

// ------- rows per tab -------

    private List<Row> build(int tab) {
        // Each case adds rows in display order. A sub row's condition refers to fields set by rows
        // above it, and groups relies on that order to keep a parent and its sub rows in one card.
        List<Row> rows = new ArrayList<>();
        switch (tab) {
            case 0 -> {
                rows.add(new Toggle("Частицы при ударе", () -> c.hitParticles, v -> c.hitParticles = v));
                // free(1) keeps only the first style free; the other styles show dimmed and are
                // refused without a subscription.
                rows.add(new Choice("Вид", Fx.HIT_STYLES, () -> c.hitStyle, v -> c.hitStyle = v, null)
                         .free(1).sub(() -> c.hitParticles));
                rows.add(new Slider("Количество", 6, 40, () -> c.hitAmount, v -> c.hitAmount = v, String::valueOf)
                         .sub(() -> c.hitParticles));
                rows.add(new Slider("Яркость", 40, 160, () -> c.hitBright, v -> c.hitBright = v, v -> v + "%")
                         .sub(() -> c.hitParticles));
                rows.add(new Toggle("Цвет удара", () -> c.hitTint, v -> c.hitTint = v));
                rows.add(new Toggle("Звук удара", () -> c.hitSound, v -> c.hitSound = v));
                // preview runs after every change of sound, so the user hears the choice at the
                // current volume.
                rows.add(new Choice("Звук", Fx.SOUNDS, () -> c.hitSoundType, v -> c.hitSoundType = v, this::preview)
                         .sub(() -> c.hitSound));
                rows.add(new Slider("Громкость", 0, 100, () -> c.hitVolume, v -> c.hitVolume = v, v -> v + "%")
                         .sub(() -> c.hitSound));
                rows.add(new Toggle("Отметка попадания", () -> c.hitMarker, v -> c.hitMarker = v));

            }
            case 1 -> {
                // A single paid row inside a free tab; the rest of the tab stays usable.
                rows.add(new Toggle("Шляпа над головой", () -> c.hat, v -> c.hat = v).paid());
                rows.add(new Toggle("Круги при прыжке", () -> c.jumpCircles, v -> c.jumpCircles = v));
                rows.add(new Choice("Круги", Fx.JUMPS, () -> c.jumpStyle, v -> c.jumpStyle = v, null)
                         .free(1).sub(() -> c.jumpCircles));
                rows.add(new Toggle("След", () -> c.trail, v -> c.trail = v));
                rows.add(new Choice("Вид следа", Fx.TRAILS, () -> c.trailStyle, v -> c.trailStyle = v, null)
                         .free(1).sub(() -> c.trail));
            }
            case 2 -> {
                rows.add(new Choice("Анимация взмаха", Fx.SWINGS, () -> c.swing, v -> c.swing = v, null));
                rows.add(new Choice("Для каких предметов", new String[]{"Все", "Мечи и топоры"},
                         () -> c.swingFor, v -> c.swingFor = v, null));
                rows.add(new Slider("Скорость взмаха", 50, 200, () -> c.swingSpeed, v -> c.swingSpeed = v, v -> v + "%"));
                rows.add(new Toggle("Hand Animations", () -> c.handAnim, v -> c.handAnim = v).paid());
                // The value is in tenths, shown with a comma: 25 appears as 2,5.
                rows.add(new Slider("Скорость анимаций", 10, 100, () -> c.animSpeed, v -> c.animSpeed = v, v -> (v / 10) + "," + (v % 10))
                         .sub(() -> c.handAnim));
                rows.add(new Toggle("Покачивание при ходьбе", () -> c.walkSway, v -> c.walkSway = v).sub(() -> c.handAnim));
                rows.add(new Toggle("Инерция рук", () -> c.armInertia, v -> c.armInertia = v).sub(() -> c.handAnim));
                rows.add(new Toggle("Броня на руках", () -> c.armorOnArms, v -> c.armorOnArms = v).sub(() -> c.handAnim));
                rows.add(new Choice("Осмотр предмета", Inspect.KEYS, () -> c.itemInspectKey, v -> c.itemInspectKey = v, null)
                         .sub(() -> c.handAnim));
                rows.add(new Choice("Осмотр меча", Inspect.KEYS, () -> c.swordInspectKey, v -> c.swordInspectKey = v, null)
                         .sub(() -> c.handAnim));
            }
            case 3 -> {
                rows.add(new Slider("Размер предмета", 40, 150, () -> c.handScale, v -> c.handScale = v, v -> v + "%"));
                // signed shows positive offsets with a plus sign, so the zero point is visible.
                rows.add(new Slider("Сдвиг вбок", -10, 10, () -> c.handX, v -> c.handX = v, VisualsScreen::signed));
                rows.add(new Slider("Высота", -10, 10, () -> c.handY, v -> c.handY = v, VisualsScreen::signed));
                rows.add(new Slider("Глубина", -10, 10, () -> c.handZ, v -> c.handZ = v, VisualsScreen::signed));
                rows.add(new Slider("Наклон вперёд", -45, 45, () -> c.handRotX, v -> c.handRotX = v, v -> signed(v) + "°"));
                rows.add(new Slider("Поворот", -45, 45, () -> c.handRotY, v -> c.handRotY = v, v -> signed(v) + "°"));
                rows.add(new Slider("Крен", -45, 45, () -> c.handRotZ, v -> c.handRotZ = v, v -> signed(v) + "°"));
                rows.add(new Slider("Поле зрения руки", 40, 110, () -> c.handFov, v -> c.handFov = v, v -> v + "°"));
                // Button rows run an action instead of binding a value; this one calls
                // c.resetHand.
                rows.add(new Button("Вернуть как было", "Сбросить", c::resetHand));
            }
            case 4 -> {
                rows.add(new Toggle("Свой прицел", () -> c.crosshair, v -> c.crosshair = v));
                rows.add(new Choice("Форма", Fx.CROSS, () -> c.chStyle, v -> c.chStyle = v, null)
                         .sub(() -> c.crosshair));
                rows.add(new Colors("Цвет", () -> c.chColor, v -> c.chColor = v).sub(() -> c.crosshair));
                rows.add(new Slider("Размер", 1, 10, () -> c.chSize, v -> c.chSize = v, String::valueOf)
                         .sub(() -> c.crosshair));
                rows.add(new Slider("Зазор", 0, 6, () -> c.chGap, v -> c.chGap = v, String::valueOf)
                         .sub(() -> c.crosshair));
                rows.add(new Slider("Толщина", 1, 3, () -> c.chThick, v -> c.chThick = v, String::valueOf)
                         .sub(() -> c.crosshair));
                rows.add(new Slider("Непрозрачность", 20, 100, () -> c.chAlpha, v -> c.chAlpha = v, v -> v + "%")
                         .sub(() -> c.crosshair));
                rows.add(new Toggle("Точка в центре", () -> c.chDot, v -> c.chDot = v)
                         .sub(() -> c.crosshair));
                rows.add(new Toggle("Живой зазор", () -> c.chDynamic, v -> c.chDynamic = v)
                         .sub(() -> c.crosshair));
                rows.add(new Toggle("Обводка", () -> c.chOutline, v -> c.chOutline = v)
                         .sub(() -> c.crosshair));
            }
            case 5 -> {
                rows.add(new Toggle("Своё небо", () -> c.sky, v -> c.sky = v));
                rows.add(new Choice("Стиль", Sky.STYLES, () -> c.skyStyle, v -> c.skyStyle = v, null)
                         .sub(() -> c.sky));
                // Same tenths format as animation speed, so 0..30 reads 0,0 to 3,0.
                rows.add(new Slider("Скорость", 0, 30, () -> c.skySpeed, v -> c.skySpeed = v,
                         v -> (v / 10) + "," + (v % 10)).sub(() -> c.sky));
                rows.add(new Toggle("Обычные облака", () -> c.skyClouds, v -> c.skyClouds = v)
                         .sub(() -> c.sky));
            }
            case 6 -> {
                rows.add(new Toggle("Погода", () -> c.weather, v -> c.weather = v));
                rows.add(new Choice("Вид", Weather.TYPES, () -> c.weatherType, v -> c.weatherType = v, null)
                         .sub(() -> c.weather));
                rows.add(new Slider("Сила осадков", 10, 200, () -> c.weatherAmount, v -> c.weatherAmount = v, v -> v + "%")
                         .sub(() -> c.weather));
                rows.add(new Slider("Размер", 50, 200, () -> c.weatherSize, v -> c.weatherSize = v, v -> v + "%")
                         .sub(() -> c.weather));
                rows.add(new Slider("Яркость", 40, 160, () -> c.weatherBright, v -> c.weatherBright = v, v -> v + "%")
                         .sub(() -> c.weather));
                rows.add(new Choice("Цвет", Weather.COLOR_MODES, () -> c.weatherColor, v -> c.weatherColor = v, null)
                         .sub(() -> c.weather));
                rows.add(new Slider("Ветер", 0, 100, () -> c.wind, v -> c.wind = v, v -> v + "%")
                         .sub(() -> c.weather));
                rows.add(new Toggle("Капли на экране", () -> c.screenDrops, v -> c.screenDrops = v));
                rows.add(new Slider("Сколько капель", 20, 200, () -> c.dropsAmount, v -> c.dropsAmount = v, v -> v + "%")
                         .sub(() -> c.screenDrops));
                rows.add(new Slider("Размер капель", 50, 200, () -> c.dropsSize, v -> c.dropsSize = v, v -> v + "%")
                         .sub(() -> c.screenDrops));

            }
            case 7 -> {
                rows.add(new Toggle("Искры с физикой", () -> c.impactFx, v -> c.impactFx = v));
                rows.add(new Toggle("Эффект крита", () -> c.critFx, v -> c.critFx = v));
                rows.add(new Choice("Крит", Impact.CRIT_STYLES, () -> c.critStyle, v -> c.critStyle = v, null)
                         .sub(() -> c.critFx));
                // Shown while either effect is on, because this power setting belongs to both
                // toggles above it.
                rows.add(new Slider("Сила эффекта", 30, 200, () -> c.impactPower, v -> c.impactPower = v, v -> v + "%")
                         .sub(() -> c.impactFx || c.critFx));
                rows.add(new Toggle("Эффект убийства", () -> c.killFx, v -> c.killFx = v));
                rows.add(new Choice("Убийство", KillFx.STYLES, () -> c.killStyle, v -> c.killStyle = v, null)
                         .sub(() -> c.killFx));
                rows.add(new Slider("Сила убийства", 30, 200, () -> c.killPower, v -> c.killPower = v, v -> v + "%")
                         .sub(() -> c.killFx));
                rows.add(new Toggle("На мобах", () -> c.killMobs, v -> c.killMobs = v)
                         .sub(() -> c.killFx));
                rows.add(new Toggle("На игроках", () -> c.killPlayers, v -> c.killPlayers = v)
                         .sub(() -> c.killFx));
                rows.add(new Toggle("На животных", () -> c.killAnimals, v -> c.killAnimals = v)
                         .sub(() -> c.killFx));
            }
            case 8 -> {
                rows.add(new Toggle("Пружинная анимация меню", () -> c.menuAnim, v -> c.menuAnim = v));
                rows.add(new Toggle("Размытие в движении", () -> c.motionBlur, v -> c.motionBlur = v).paid());
                rows.add(new Slider("Сила размытия", 10, 90, () -> c.blurStrength, v -> c.blurStrength = v, v -> v + "%")
                         .sub(() -> c.motionBlur));
                rows.add(new Toggle("Размытие фона при натяжении лука", () -> c.dof, v -> c.dof = v).paid());
                rows.add(new Slider("Сила фона", 10, 100, () -> c.dofPower, v -> c.dofPower = v, v -> v + "%")
                         .sub(() -> c.dof));
                rows.add(new Toggle("Растяг экрана", () -> c.aspect, v -> c.aspect = v));
                rows.add(new Choice("Формат", Aspect.PRESETS, () -> c.aspectPreset, v -> c.aspectPreset = v, null)
                         .sub(() -> c.aspect));
                // The value is in hundredths with a two-digit fraction, so 133 appears as 1,33.
                // The row appears only while the preset is 5.
                rows.add(new Slider("Своё соотношение", 80, 240, () -> c.aspectCustom, v -> c.aspectCustom = v,
                        v -> (v / 100) + "," + String.format("%02d", v % 100))
                        .sub(() -> c.aspect && c.aspectPreset == 5));
            }
            case 9 -> {
                rows.add(new Button("Расставить карточки", "Редактор HUD", this::openEditor));
                rows.add(new Toggle("Знак клиента", () -> c.hudWatermark, v -> c.hudWatermark = v));
                rows.add(new Toggle("Информация", () -> c.hudInfo, v -> c.hudInfo = v));
                rows.add(new Toggle("Координаты", () -> c.infoXyz, v -> c.infoXyz = v).sub(() -> c.hudInfo));
                rows.add(new Toggle("Пинг", () -> c.infoPing, v -> c.infoPing = v).sub(() -> c.hudInfo));
                rows.add(new Toggle("Скорость", () -> c.infoSpeed, v -> c.infoSpeed = v).sub(() -> c.hudInfo));
                rows.add(new Toggle("Сторона света", () -> c.infoFacing, v -> c.infoFacing = v).sub(() -> c.hudInfo));
                rows.add(new Toggle("Биом", () -> c.infoBiome, v -> c.infoBiome = v).sub(() -> c.hudInfo));
                rows.add(new Toggle("Зелья", () -> c.hudPotions, v -> c.hudPotions = v));
                rows.add(new Toggle("Броня и прочность", () -> c.hudArmor, v -> c.hudArmor = v));
                rows.add(new Toggle("Клавиши и CPS", () -> c.hudKeys, v -> c.hudKeys = v));
                rows.add(new Toggle("Компас", () -> c.hudCompass, v -> c.hudCompass = v));
                rows.add(new Toggle("Счётчик предметов", () -> c.hudItems, v -> c.hudItems = v));
                rows.add(new Toggle("График FPS", () -> c.hudFps, v -> c.hudFps = v));

            }
            case 10 -> {
                rows.add(new Toggle("Своё выделение блока", () -> c.blockOutline, v -> c.blockOutline = v));
                rows.add(new Choice("Вид", Outline.STYLES, () -> c.outlineStyle, v -> c.outlineStyle = v, null)
                         .sub(() -> c.blockOutline));
                rows.add(new Slider("Яркость", 20, 100, () -> c.outlineBright, v -> c.outlineBright = v, v -> v + "%")
                         .sub(() -> c.blockOutline));
            }
            case 11 -> {
                rows.add(new Toggle("Атмосфера", () -> c.atmosphere, v -> c.atmosphere = v));
                rows.add(new Choice("Оттенок", Atmosphere.HUES, () -> c.atmoHue, v -> c.atmoHue = v, null)
                         .sub(() -> c.atmosphere));
                rows.add(new Slider("Цвет мира", 0, 100, () -> c.atmoGrade, v -> c.atmoGrade = v, v -> v + "%")
                         .sub(() -> c.atmosphere));
                rows.add(new Slider("Дымка", 0, 100, () -> c.atmoHaze, v -> c.atmoHaze = v, v -> v + "%")
                         .sub(() -> c.atmosphere));
                rows.add(new Slider("Плотность воздуха", 0, 100, () -> c.fogDensity, v -> c.fogDensity = v, v -> v + "%")
                         .sub(() -> c.atmosphere));
                // Hidden while atmoHue is 1, even with atmosphere on.
                rows.add(new Slider("Оттенок дымки", 0, 100, () -> c.fogTint, v -> c.fogTint = v, v -> v + "%")
                         .sub(() -> c.atmosphere && c.atmoHue != 1));

            }
            case 12 -> {
                rows.add(new Toggle("Частицы мира", () -> c.worldParticles, v -> c.worldParticles = v));
                rows.add(new Choice("Вид", Weather.AMBIENT, () -> c.wpStyle, v -> c.wpStyle = v, null)
                         .sub(() -> c.worldParticles));
                rows.add(new Slider("Количество", 5, 200, () -> c.wpAmount, v -> c.wpAmount = v, String::valueOf)
                         .sub(() -> c.worldParticles));
                rows.add(new Slider("Размер", 50, 200, () -> c.wpSize, v -> c.wpSize = v, v -> v + "%")
                         .sub(() -> c.worldParticles));
                rows.add(new Slider("Яркость", 40, 160, () -> c.wpBright, v -> c.wpBright = v, v -> v + "%")
                         .sub(() -> c.worldParticles));
                rows.add(new Choice("Цвет", Weather.COLOR_MODES, () -> c.wpColor, v -> c.wpColor = v, null)
                         .sub(() -> c.worldParticles));
                rows.add(new Toggle("Разлетаются от тебя", () -> c.wpShy, v -> c.wpShy = v)
                         .sub(() -> c.worldParticles));
                rows.add(new Toggle("Частицы шагов", () -> c.stepFx, v -> c.stepFx = v));
                rows.add(new Choice("Вид частиц", new String[]{"Пыль и крошка", "Кусочки блока", "Только пыль"},
                         () -> c.stepStyle, v -> c.stepStyle = v, null).sub(() -> c.stepFx));
                rows.add(new Slider("Сколько частиц", 20, 200, () -> c.stepAmount, v -> c.stepAmount = v, v -> v + "%")
                         .sub(() -> c.stepFx));

            }
            case 13 -> {
                rows.add(new Toggle("Вращение вокруг цели", () -> c.orbit, v -> c.orbit = v));
                rows.add(new Choice("Вид", Orbit.STYLES, () -> c.orbitStyle, v -> c.orbitStyle = v, null)
                         .sub(() -> c.orbit));
                rows.add(new Choice("Когда", new String[]{"Каждый удар", "Только крит"}, () -> c.orbitWhen, v -> c.orbitWhen = v, null)
                         .sub(() -> c.orbit));
                // The value is in tenths of a second: 4 appears as 0,4 с and 20 as 2,0 с.
                rows.add(new Slider("Длительность", 4, 20, () -> c.orbitTime, v -> c.orbitTime = v, v -> (v / 10) + "," + (v % 10) + " с")
                         .sub(() -> c.orbit));
                rows.add(new Slider("Размер", 50, 200, () -> c.orbitSize, v -> c.orbitSize = v, v -> v + "%")
                         .sub(() -> c.orbit));

            }
            case 14 -> {
                rows.add(new Toggle("Сезон мира", () -> c.season, v -> c.season = v));
                rows.add(new Choice("Время года", Seasons.NAMES, () -> c.seasonType, v -> c.seasonType = v, null)
                         .sub(() -> c.season));
                rows.add(new Slider("Сила", 10, 100, () -> c.seasonPower, v -> c.seasonPower = v, v -> v + "%")
                         .sub(() -> c.season));
                rows.add(new Toggle("Погода сезона", () -> c.seasonWeather, v -> c.seasonWeather = v)
                         .sub(() -> c.season));
                // Edits the same weatherAmount field as the weather tab, so the two rows always
                // show one shared value.
                rows.add(new Slider("Сила осадков", 10, 200, () -> c.weatherAmount, v -> c.weatherAmount = v, v -> v + "%")
                         .sub(() -> c.season && c.seasonWeather));
                // Also shares c.wind with the weather tab.
                rows.add(new Slider("Ветер", 0, 100, () -> c.wind, v -> c.wind = v, v -> v + "%")
                         .sub(() -> c.season && c.seasonWeather));
                // Snow rows appear only while seasonType is 0; the speed row below also needs
                // snowBuild.
                rows.add(new Toggle("Снег копится", () -> c.snowBuild, v -> c.snowBuild = v)
                         .sub(() -> c.season && c.seasonType == 0));
                rows.add(new Slider("Скорость снега", 25, 400, () -> c.snowSpeed, v -> c.snowSpeed = v, v -> v + "%")
                         .sub(() -> c.season && c.seasonType == 0 && c.snowBuild));
                rows.add(new Toggle("Следы на снегу", () -> c.footprints, v -> c.footprints = v)
                        .sub(() -> c.season && c.seasonType == 0));

            }
            case 15 -> {
                rows.add(new Toggle("Свечение руки", () -> c.handGlow, v -> c.handGlow = v));
                rows.add(new Choice("Анимация", PostFx.GLOW_ANIMS, () -> c.glowAnim, v -> c.glowAnim = v, null)
                        .sub(() -> c.handGlow));
                // Speed and motion are hidden for glowAnim 4.
                rows.add(new Slider("Скорость", 20, 300, () -> c.glowSpeed, v -> c.glowSpeed = v, v -> v + "%")
                        .sub(() -> c.handGlow && c.glowAnim != 4));
                rows.add(new Slider("Сила движения", 0, 200, () -> c.glowMotion, v -> c.glowMotion = v, v -> v + "%")
                        .sub(() -> c.handGlow && c.glowAnim != 4));
                rows.add(new Slider("Яркость свечения", 20, 200, () -> c.glowBright, v -> c.glowBright = v, v -> v + "%")
                        .sub(() -> c.handGlow));
                rows.add(new Slider("Ширина свечения", 50, 200, () -> c.glowSize, v -> c.glowSize = v, v -> v + "%")
                        .sub(() -> c.handGlow));
                rows.add(new Slider("Заливка руки", 0, 100, () -> c.glowFill, v -> c.glowFill = v, v -> v + "%")
                        .sub(() -> c.handGlow));

            }
            case 16 -> {
                rows.add(new Toggle("Плащ", () -> c.cape, v -> c.cape = v));
                rows.add(new Choice("Вид плаща", Wardrobe.CAPES, () -> c.capeStyle, v -> c.capeStyle = v, null)
                        .sub(() -> c.cape));
                rows.add(new Toggle("Крылья", () -> c.wings, v -> c.wings = v));
                rows.add(new Choice("Вид крыльев", Wardrobe.WINGS, () -> c.wingsStyle, v -> c.wingsStyle = v, null)
                        .sub(() -> c.wings));
                rows.add(new Toggle("Аура", () -> c.aura, v -> c.aura = v));
                rows.add(new Choice("Вид ауры", Wardrobe.AURAS, () -> c.auraStyle, v -> c.auraStyle = v, null)
                        .sub(() -> c.aura));
                // Hidden for aura style 3 even while the aura is on.
                rows.add(new Toggle("Круг под ногами", () -> c.auraGround, v -> c.auraGround = v)
                        .sub(() -> c.aura && c.auraStyle != 3));
            }
            case 17 -> {
                rows.add(new Toggle("Лучи солнца", () -> c.sunRays, v -> c.sunRays = v));
                rows.add(new Slider("Сила лучей", 10, 150, () -> c.raysPower, v -> c.raysPower = v, v -> v + "%")
                        .sub(() -> c.sunRays));
                rows.add(new Toggle("Блики от солнца", () -> c.lensFlare, v -> c.lensFlare = v));
                rows.add(new Slider("Сила бликов", 10, 150, () -> c.flarePower, v -> c.flarePower = v, v -> v + "%")
                        .sub(() -> c.lensFlare));
                rows.add(new Toggle("Тени от солнца", () -> c.shadows, v -> c.shadows = v));
                rows.add(new Slider("Сила теней", 10, 100, () -> c.shadowPower, v -> c.shadowPower = v, v -> v + "%")
                        .sub(() -> c.shadows));
                rows.add(new Toggle("Затенение углов", () -> c.ao, v -> c.ao = v));
                rows.add(new Toggle("Мокрый пол", () -> c.wetFloor, v -> c.wetFloor = v));
                rows.add(new Choice("Когда", new String[]{"Всегда", "Только в дождь"}, () -> c.wetMode, v -> c.wetMode = v, null)
                         .sub(() -> c.wetFloor));
                rows.add(new Slider("Лужи", 0, 100, () -> c.wetPuddles, v -> c.wetPuddles = v, v -> v + "%")
                         .sub(() -> c.wetFloor));
                rows.add(new Slider("Отражения", 10, 100, () -> c.wetReflect, v -> c.wetReflect = v, v -> v + "%")
                         .sub(() -> c.wetFloor));
                rows.add(new Toggle("Свечение блоков", () -> c.bloom, v -> c.bloom = v));
                rows.add(new Slider("Сила свечения", 10, 150, () -> c.bloomPower, v -> c.bloomPower = v, v -> v + "%")
                         .sub(() -> c.bloom));
            }
            case 18 -> {
                rows.add(new Toggle("Звуки сезона", () -> c.seasonSounds, v -> c.seasonSounds = v));
                rows.add(new Slider("Громкость", 0, 100, () -> c.ambientVolume, v -> c.ambientVolume = v, v -> v + "%")
                        .sub(() -> c.seasonSounds));
            }
            case 19 -> {
                rows.add(new Toggle("Статус в Discord", () -> c.discordRpc, v -> c.discordRpc = v));
                rows.add(new Toggle("Показывать сервер", () -> c.discordServer, v -> c.discordServer = v)
                        .sub(() -> c.discordRpc));
            }
            case 20 -> {
                rows.add(new Toggle("Стеклянный хотбар", () -> c.uiHotbar, v -> c.uiHotbar = v));
                rows.add(new Toggle("Плавные полоски здоровья и голода", () -> c.uiBars, v -> c.uiBars = v));
                rows.add(new Toggle("Цифры на полосках", () -> c.uiBarNums, v -> c.uiBarNums = v)
                         .sub(() -> c.uiBars));
                rows.add(new Toggle("Чат в стиле клиента", () -> c.uiChat, v -> c.uiChat = v));
                rows.add(new Toggle("Склеивать повторы  ×N", () -> c.uiChatStack, v -> c.uiChatStack = v)
                         .sub(() -> c.uiChat));
                rows.add(new Toggle("Время сообщений", () -> c.uiChatTime, v -> c.uiChatTime = v)
                         .sub(() -> c.uiChat));
                rows.add(new Toggle("Плавное появление", () -> c.uiChatFade, v -> c.uiChatFade = v)
                         .sub(() -> c.uiChat));
                rows.add(new Toggle("Список игроков (Tab)", () -> c.uiTab, v -> c.uiTab = v));
                rows.add(new Toggle("Табло справа", () -> c.uiScore, v -> c.uiScore = v));
                rows.add(new Toggle("Скрывать красные цифры", () -> c.uiScoreNums, v -> c.uiScoreNums = v)
                         .sub(() -> c.uiScore));
                rows.add(new Toggle("Полоса босса", () -> c.uiBoss, v -> c.uiBoss = v));
                rows.add(new Toggle("Уведомления вместо плашек", () -> c.uiToasts, v -> c.uiToasts = v));
                rows.add(new Toggle("Предупреждать о поломке", () -> c.uiDurability, v -> c.uiDurability = v)
                         .sub(() -> c.uiToasts));
            }
            case 21 -> {
                rows.add(new Toggle("Зум", () -> c.zoom, v -> c.zoom = v));
                rows.add(new Choice("Клавиша", Zoom.KEY_NAMES, () -> c.zoomKey, v -> c.zoomKey = v, null)
                         .sub(() -> c.zoom));
                rows.add(new Slider("Сила", 2, 10, () -> c.zoomLevel, v -> c.zoomLevel = v, v -> "×" + v)
                         .sub(() -> c.zoom));
                rows.add(new Toggle("Плавный", () -> c.zoomSmooth, v -> c.zoomSmooth = v)
                         .sub(() -> c.zoom));
                rows.add(new Toggle("Колесо меняет силу", () -> c.zoomScroll, v -> c.zoomScroll = v)
                         .sub(() -> c.zoom));
                rows.add(new Toggle("Точная мышь при зуме", () -> c.zoomSens, v -> c.zoomSens = v)
                         .sub(() -> c.zoom));
            }
            case 22 -> {
                // The setter is Perf::apply rather than a field write, so choosing a profile goes
                // through Perf and can change other values shown in this tab.
                rows.add(new Choice("Профиль", Perf.PRESETS, () -> c.perfPreset, Perf::apply, null));
                rows.add(new Choice("Качество эффектов", Perf.QUALITY,
                         () -> c.fxQuality, v -> { c.fxQuality = v; Perf.touched(); }, null));
                rows.add(new Slider("Дальность эффектов", 16, 128,
                         () -> c.fxDistance, v -> { c.fxDistance = v; Perf.touched(); },
                         v -> v + " бл."));
                rows.add(new Toggle("Ореолы частиц", () -> c.fxHalos,
                         v -> { c.fxHalos = v; Perf.touched(); }));
                // Getter and setter are both Perf methods, so these rows edit values held by Perf
                // rather than fields of c.
                rows.add(new Slider("Дальность прорисовки", 2, 32,
                         Perf::view, Perf::view, v -> v + " чанк."));
                rows.add(new Slider("Дальность симуляции", 5, 32,
                         Perf::sim, Perf::sim, v -> v + " чанк."));
                rows.add(new Choice("Графика", new String[]{"Быстрая", "Красивая"},
                         Perf::graphics, Perf::graphics, null));
                rows.add(new Choice("Облака", new String[]{"Выкл", "Быстрые", "Красивые"},
                         Perf::clouds, Perf::clouds, null));
                rows.add(new Choice("Частицы Minecraft", new String[]{"Все", "Меньше", "Минимум"},
                         Perf::particles, Perf::particles, null));
                rows.add(new Toggle("Тени существ", Perf::shadows, Perf::shadows));
                rows.add(new Slider("Смешивание биомов", 0, 7, Perf::blend, Perf::blend, String::valueOf));
                // Toggles can bind to method references as well as to field lambdas.
                rows.add(new Toggle("Меньше кадров, когда не играешь", Perf::bgSave, Perf::bgSave));
            }
            default -> {
            }
        }
        return rows;
    }

    private void openEditor() {
        // Opens HudEditor with this screen as its argument.
        field_22787.method_1507(new HudEditor(this));
    }

    /**
     * Starts at -9 so the hint test t - lockT < 3.5 is false when the screen opens with t at 0.
     */
    private double lockT = -9;
    /**
     * 5 becomes "+5", while 0 and -5 stay as they are.
     */
    private static String signed(int v) { return v > 0 ? "+" + v : String.valueOf(v); }

    private void preview() {
        // When field_22787 is absent, the master factor falls back to 1.
        float master = field_22787 != null
                ? field_22787.field_1690.method_1630(class_3419.field_15250) : 1f;
        // A floor of 0.15 keeps the preview audible even at 0%: 0% plays at 0.15 and 60% at 0.6,
        // each times master.
        HitSound.play(c.hitSoundType, Math.max(0.15f, c.hitVolume / 100f) * master);
    }

    private void setTab(int i) {
        // Picking the current tab does nothing unless a search is active; then it clears the
        // search and shows that tab.
        if (i == tab && query.isEmpty()) return;
        tab = i;
        for (int k = 0; k < CAT_TABS.length; k++)
            for (int j : CAT_TABS[k]) if (j == tab) cat = k;
        query = "";
        searchFocus = false;
        // Scroll resets instantly rather than easing, so the new tab starts at its top.
        scrollTo = 0; scroll = 0;
        // Stamps the start of the 0.25 s fade and slide that content applies.
        tabT = t;
        // vis -1 makes the new tab's rows snap to their visibility instead of animating open.
        for (Row r : all[tab]) r.vis = -1;
        Pix.click();
    }

    /**
     * Горизонтальный градиент со скруглёнными краями: рисуется в пиксельных координатах
     * по одной колонке, скругление срезает верх и низ крайних колонок.
     */
    static void gradient(class_332 ctx, int x, int y, int w, int h, int r, int a, int b, int alpha) {
        // Works in device pixels: coordinates are multiplied by SmoothFont.scale() and the matrix
        // is scaled by 1/s, so each column is one pixel wide.
        int s = SmoothFont.scale();
        int X = x * s, Y = y * s, W = w * s, H = h * s;
        // The radius is capped at half the smaller side, so a 2 px wide bar with r 1 stays a pill.
        double R = Math.min(r * s, Math.min(W, H) / 2.0);
        // The global Ui.alpha multiplies the given alpha; at zero nothing is drawn and the matrix
        // is never pushed.
        alpha = Math.round(alpha * Math.max(0f, Math.min(1f, Ui.alpha)));
        if (alpha <= 0) return;

        class_4587 mat = ctx.method_51448();
        mat.method_22903();
        mat.method_22905(1f / s, 1f / s, 1f);
        for (int i = 0; i < W; i++) {
            // Column colour runs from a at the first column to b at the last; a one-column
            // gradient uses a.
            int col = alpha << 24 | Fx.mix(a, b, W <= 1 ? 0 : (double) i / (W - 1));
            int in = 0;
            if (R > 0) {
                // d is the horizontal distance from the corner's centre for columns within R of
                // either end; middle columns get -1 and stay full height.
                double d = i < R ? R - i - 0.5 : i >= W - R ? i - (W - R) + 0.5 : -1;
                // The inset is R minus the circle's height at d. For example, R 4 and d 3.5 give 4
                // - sqrt(3.75) ≈ 2.06, so 2 px are cut from top and bottom.
                if (d >= 0) in = (int) Math.round(R - Math.sqrt(Math.max(0, R * R - d * d)));
            }
            ctx.method_25294(X + i, Y + in, X + i + 1, Y + H - in, col);
        }
        // Pops the 1/s scale so the caller's coordinates are unaffected.
        mat.method_22909();
    }

    /**
     * Rounds text width up so layouts built on it never clip the last glyph.
     */
    private static int tw(String s) { return (int) Math.ceil(Ui.w(s)); }
    /**
     * Frame-rate independent exponential approach. With k 20 and dt 0.05 the gap shrinks by 1 -
     * e^-1 ≈ 63%, and a dt of 0 leaves cur unchanged.
     */
    private static double ease(double k, double dt, double cur, double target) {
        return cur + (target - cur) * (1 - Math.exp(-dt * k));
    }

    /**
     * Opening progress over the first 0.28 s of t, shaped by Ui.ease.
     */
    private double openK() { return Ui.ease(t / 0.28); }

    /** Обратная трансформация тоже, иначе всё, что кликается, едет с анимацией. */
    private double ux(double mx) { double s = 0.96 + 0.04 * openK(); return field_22789 / 2.0 + (mx - field_22789 / 2.0) / s; }
    /**
     * Applies the same inverse scale about the centre vertically; at scale 0.96 a pointer 48 px
     * below centre maps to 50 px below.
     */
    private double uy(double my) { double s = 0.96 + 0.04 * openK(); return field_22790 / 2.0 + (my - field_22790 / 2.0) / s; }

    // ------- render -------

    @Override
    public void method_25394(class_332 ctx, int rmx, int rmy, float delta) {
        long now = System.nanoTime();
        // The delta is capped at 0.05 s, so a stall does not make eased values jump; the first
        // frame gets 0.
        double dt = last == 0 ? 0 : Math.min(0.05, (now - last) / 1e9);
        last = now;
        t += dt;

        // With field_1687 null, SpaceBg is drawn; otherwise a fill whose alpha rises with openK up
        // to 112.
        if (field_22787.field_1687 == null) {
            SpaceBg.INSTANCE.render(ctx, field_22789, field_22790, rmx, rmy, dt, 0.3);
        } else {
            ctx.method_25294(0, 0, field_22789, field_22790, ((int) (112 * openK())) << 24);
        }

        double e = openK();
        double sc = 0.96 + 0.04 * e;
        // The pointer is mapped into the unscaled layout so hover tests here match the click tests
        // in method_25402.
        int mx = (int) Math.floor(ux(rmx)), my = (int) Math.floor(uy(rmy));

        class_4587 mat = ctx.method_51448();
        mat.method_22903();
        // The panel is scaled about the screen centre from 0.96 to 1 while opening; ux and uy undo
        // exactly this.
        mat.method_46416(field_22789 / 2f, field_22790 / 2f, 0);
        mat.method_22905((float) sc, (float) sc, 1);
        mat.method_46416(-field_22789 / 2f, -field_22790 / 2f, 0);

        float baseA = (float) e;
        // Ui.alpha is global state read by Ui and gradient. It starts from the opening progress
        // here, content lowers it per row, and it is reset to 1 at the end.
        Ui.alpha = baseA;
        int A = Fx.themeA(), B = Fx.themeB();

        // Four stacked rounded rectangles shifted 3 px down form a soft shadow, with inner layers
        // more opaque: alpha 19 for i=1 and 10 for i=4.
        for (int i = 4; i >= 1; i--)
            Ui.rect(ctx, px - i, py - i + 3, pw + i * 2, ph + i * 2, 12 + i, (22 - i * 3) << 24);
        Ui.rect(ctx, px, py, pw, ph, 12, PANEL);
        Ui.rect(ctx, px, py, SIDE_W, ph, 12, 0x06ffffff);
        Ui.border(ctx, px, py, pw, ph, 12, 0x1cffffff);
        Ui.vline(ctx, px + SIDE_W, py + 10, py + ph - 10, 0x12ffffff);
        Ui.glow(ctx, px + 30, py + 14, 90, 40, Ui.withA(A, 0.07));

        // sidebar runs before content, and content then refills hits and links for this frame.
        sidebar(ctx, mx, my, dt, A, B);
        content(ctx, mx, my, dt, A, B, baseA);

        // content leaves Ui.alpha at its fade value, so the footer restores the opening alpha.
        Ui.alpha = baseA;
        String hint = query.isEmpty()
                ? "Right Shift — закрыть · Tab — категории · Ctrl+F — поиск"
                : "Esc — очистить поиск";
        // For 3.5 s after a refused locked item, the footer shows the subscription hint
        // highlighted in place of the key help.
        boolean lm = (t - lockT) < 3.5;
        if (lm) hint = "Это с подпиской — shop.example";
        Ui.text(ctx, Ui.fit(hint, pw - SIDE_W - 110), conX, py + ph - 20,
                lm ? Ui.TX : Ui.DIM);
        // The done button rectangle must match the one tested in method_25402.
        int dw = 70, dx = px + pw - PAD - dw, dy = py + ph - 24;
        boolean hd = Ui.in(mx, my, dx, dy, dw, 17);
        if (hd) Ui.glow(ctx, dx + dw / 2.0, dy + 8, 56, 22, 0x1effffff);
        Ui.rect(ctx, dx, dy, dw, 17, 8.5, hd ? 0xffffffff : 0xfff2f2f2);
        String d = "Готово";
        Ui.textB(ctx, d, dx + (dw - Ui.wB(d)) / 2f, dy + 4, 0xff050506);

        // Pops the opening scale, then resets Ui.alpha so other screens draw opaque.
        mat.method_22909();
        Ui.alpha = 1;
    }

    private void sidebar(class_332 ctx, int mx, int my, double dt, int A, int B) {
        // Every position in this method is repeated in method_25402 and method_25401, so moving
        // any part here needs the same change there.
        int sx = px + 10, sw = SIDE_W - 20;

        Ui.logo(ctx, sx + 8, py + 17, 13);
        Ui.textB(ctx, "SUPERSONIC", sx + 20, py + 9, Ui.TX);
        Ui.text(ctx, "визуальный клиент", sx + 20, py + 18, Ui.DIM);

        int fy = py + 34;
        boolean fh = Ui.in(mx, my, sx, fy, sw, 16);
        Ui.rect(ctx, sx, fy, sw, 16, 8, searchFocus ? 0x14ffffff : fh ? 0x0effffff : 0x09ffffff);
        Ui.border(ctx, sx, fy, sw, 16, 8, searchFocus ? 0x90000000 | A : Ui.BD);
        Ui.border(ctx, sx + 7, fy + 4, 7, 7, 3.5, 0xff8b8b90);
        Ui.rect(ctx, sx + 13, fy + 10, 2, 2, 1, 0xff8b8b90);
        if (query.isEmpty()) Ui.text(ctx, searchFocus ? "" : "Поиск", sx + 20, fy + 4, Ui.DIM);
        else Ui.text(ctx, Ui.fit(query, sw - 28), sx + 20, fy + 4, Ui.TX);
        // The caret blinks with a 1 s period and shows while (2t mod 2) < 1.2, which is 60% of the
        // time.
        if (searchFocus && ((t * 2) % 2) < 1.2) {
            // The caret follows the text end but stops at the field's fitted width.
            float cx = sx + 20 + (query.isEmpty() ? 0 : Math.min(sw - 28, Ui.w(query))) + 1f;
            Ui.vline(ctx, cx, fy + 4, fy + 12, 0xfff2f2f2);
        }

        int cy = py + 56;
        // Integer segment width: 112 / 3 = 37, leaving 1 px of the track unassigned.
        int seg = sw / CATS.length;
        Ui.rect(ctx, sx, cy, sw, 16, 8, SEG);
        Ui.border(ctx, sx, cy, sw, 16, 8, 0x12ffffff);
        // catAnim starts unset at -1 and snaps on the first frame, then slides at rate 16.
        if (catAnim < 0) catAnim = cat;
        catAnim = ease(16, dt, catAnim, cat);
        double ix = sx + 1 + catAnim * seg;
        // The last segment's highlight is widened by sw - 3*seg, here 1 px, so it reaches the
        // track end.
        Ui.rect(ctx, ix, cy + 1, seg - 2 + (cat == CATS.length - 1 ? sw - seg * CATS.length : 0), 14, 7, 0x1fffffff);
        for (int k = 0; k < CATS.length; k++) {
            boolean on = k == cat && query.isEmpty();
            boolean h = Ui.in(mx, my, sx + k * seg, cy, seg, 16);
            String s = Ui.fit(CATS[k], seg - 4);
            Ui.text(ctx, s, sx + k * seg + (seg - Ui.w(s)) / 2f, cy + 4,
                    on ? Ui.TX : h ? 0xffc8c8cc : Ui.MUT);
        }

        int[] list = CAT_TABS[cat];
        int selIdx = -1;
        for (int j = 0; j < list.length; j++) if (list[j] == tab) selIdx = j;
        // The highlight is hidden while searching or when the selected tab is not in the shown
        // category.
        if (selIdx >= 0 && query.isEmpty()) {
            if (selAnim < 0) selAnim = selIdx;
            selAnim = ease(18, dt, selAnim, selIdx);
            // Slides between list slots, so jumping across several tabs animates through the ones
            // between.
            double y = listTop + selAnim * listRow;
            Ui.rect(ctx, sx, y, sw, listRow - 1, 6, 0x12ffffff);
            gradient(ctx, sx + 3, (int) Math.round(y + (listRow - 1) / 2.0 - 4), 2, 8, 1, A, B, 0xff);
        }
        for (int j = 0; j < list.length; j++) {
            int i = list[j];
            int ty = listTop + j * listRow;
            boolean on = i == tab && query.isEmpty();
            boolean h = Ui.in(mx, my, sx, ty, sw, listRow - 1);
            if (h && !on) Ui.rect(ctx, sx, ty, sw, listRow - 1, 6, 0x08ffffff);
            Ui.text(ctx, TABS[i], sx + 11, ty + (listRow - 1 - 9) / 2f + 1, on || h ? Ui.TX : Ui.MUT);
            List<Row> rows = all[i];
            // Tabs whose first row is a Toggle get a status dot showing that toggle's value; other
            // tabs get none.
            if (!rows.isEmpty() && rows.get(0) instanceof Toggle tg) {
                boolean v = tg.get.getAsBoolean();
                double dx = sx + sw - 9, dy = ty + (listRow - 1) / 2.0 - 2;
                if (v) {
                    Ui.glow(ctx, dx + 2, dy + 2, 7, 7, Ui.withA(A, 0.5));
                    Ui.rect(ctx, dx, dy, 4, 4, 2, 0xff000000 | Fx.mix(A, B, 0.5));
                } else Ui.rect(ctx, dx, dy, 4, 4, 2, 0xff2e2e33);
            }
        }

        String hovTheme = null;
        // Grid constants must match the theme hit test in method_25402.
        int sz = 13, gap = 5, per = 6;
        int gx = sx + (sw - (per * sz + (per - 1) * gap)) / 2;
        if (swH.length != Fx.THEMES.length) swH = new double[Fx.THEMES.length];
        for (int i = 0; i < Fx.THEMES.length; i++) {
            int x = gx + (i % per) * (sz + gap);
            int y = themeTop + 13 + (i / per) * 18;
            boolean h = Ui.in(mx, my, x - 2, y - 2, sz + 4, sz + 4);
            if (h) hovTheme = Fx.THEMES[i];
            // Each swatch eases its own hover amount, which both the ring alpha and the size bump
            // read.
            swH[i] = ease(18, dt, swH[i], h ? 1 : 0);
            double scx = x + sz / 2.0, scy = y + sz / 2.0;
            boolean sel = i == c.theme;
            if (sel) {
                Ui.glow(ctx, scx, scy, 12, 12, Ui.withA(Fx.mix(Fx.THEME_A[i], Fx.THEME_B[i], 0.5), 0.35));
                Ui.ring(ctx, scx, scy, sz + 4, 0xfff2f2f2);
            } else if (swH[i] > 0.02) Ui.ring(ctx, scx, scy, sz + 4, Ui.withA(0x8b8b90, swH[i] * 0.8));
            // The selected swatch is 1 px larger than the others, and hover adds up to 1.2 px.
            double d = (sel ? sz - 1 : sz - 2) + swH[i] * 1.2;
            // Locked themes are drawn at 0.28 opacity but still respond to hover.
            Ui.swatch(ctx, scx, scy, d, Fx.THEME_A[i], Fx.THEME_B[i], themeLocked(i) ? 0.28 : 1);
        }
        Ui.text(ctx, "Тема", sx + 2, themeTop, Ui.DIM);
        // Shows the hovered theme's name while hovering, otherwise the current theme.
        String tn = hovTheme != null ? hovTheme : Fx.THEMES[c.theme];
        for (int i = 0; i < Fx.THEMES.length; i++) if (themeLocked(i) && hovTheme == Fx.THEMES[i]) tn = hovTheme + " · с подпиской";
        Ui.text(ctx, tn, sx + sw - 2 - Ui.w(tn), themeTop, hovTheme != null ? Ui.MUT : Ui.TX);

        profile(ctx, mx, my, dt, sx, sw, A, B);
    }

    private double prH;

    private void profile(class_332 ctx, int mx, int my, double dt,
                         int sx, int sw, int A, int B) {
        int y = prTop, h = PROF_H;
        boolean free = !Premium.ok();
        // Hover reacts only on free accounts, since only then does the card open a page on click.
        boolean hov = free && Ui.in(mx, my, sx, y, sw, h);
        prH = ease(16, dt, prH, hov ? 1 : 0);

        Ui.rect(ctx, sx, y, sw, h, 9, Ui.withA(0xffffff, 0.035 + prH * 0.03));
        Ui.border(ctx, sx, y, sw, h, 9, Ui.withA(0xffffff, 0.09 + prH * 0.08));

        int hs = 16, hx = sx + 7, hy = y + (h - hs) / 2;
        // Any exception while fetching or drawing the skin falls back to a plain square of the
        // same size.
        try {
            class_310 mc = class_310.method_1551();
            class_8685 skin = mc.method_1582().method_52862(mc.method_53462());
            // Голова рисуется в пикселях экрана, поэтому матрица уменьшена на масштаб.
            int s = SmoothFont.scale();
            class_4587 m = ctx.method_51448();
            m.method_22903();
            try {
                m.method_22905(1f / s, 1f / s, 1f);
                // Drawn at s times the coordinates because the matrix above was scaled by 1/s.
                class_7532.method_44445(ctx, skin.comp_1626(), hx * s, hy * s, hs * s, true, false,
                        Ui.withA(0xffffff, Math.max(0, Ui.alpha)));
            } finally {
                m.method_22909();
            }
        } catch (Exception ex) {
            Ui.rect(ctx, hx, hy, hs, hs, 4, OFF);
        }

        String name = class_310.method_1551().method_1548().method_1676();
        int tx = hx + hs + 7, tw = sw - (tx - sx) - 6;
        Ui.textB(ctx, Ui.fit(name, tw), tx, y + 5, Ui.TX);

        int days = Premium.daysLeft();
        String sub;
        // On a free account the caption switches to the call to action once the hover easing
        // passes 0.5.
        if (free) sub = prH > 0.5 ? "Открыть Плюс →" : "Бесплатная версия";
        else if (Premium.forever()) sub = "Плюс навсегда";
        else sub = "Плюс · " + days + " " + Ui.plural(days, "день", "дня", "дней");
        Ui.text(ctx, Ui.fit(sub, tw), tx, y + 15, free
                ? (prH > 0.5 ? Ui.TX : Ui.DIM) : Ui.MUT);

        if (!free) {
            // The bar fill is days/30 clamped to 0.04..1, and full for forever; for example, 15
            // days fill half.
            double k = Premium.forever() ? 1 : Math.max(0.04, Math.min(1, days / 30.0));
            int bx = tx, bw = tw, by = y + h - 4;
            Ui.rect(ctx, bx, by, bw, 1.5, 0.75, 0x14ffffff);
            // At least 1 px wide, so even 0.04 of a narrow bar stays visible.
            gradient(ctx, bx, by, Math.max(1, (int) Math.round(bw * k)), 1, 0, A, B, 200);
        }
    }

    /**
     * Errors while opening are ignored, so the click only plays its sound.
     */
    private void openSite() { try { class_156.method_668().method_670("https://shop.example/#price"); } catch (Exception ignored) {} }

    /**
     * In normal view header is null and link is -1; in search mode they name the matching tab, and
     * content turns them into links.
     */
    private record Group(String header, int link, List<Row> rows) {}

    private List<Group> groups() {
        List<Group> out = new ArrayList<>();
        if (!query.isEmpty()) {
            // Case-insensitive substring match. A tab title match includes all of its rows;
            // otherwise only rows whose label matches. Tabs are visited in category order.
            String q = query.toLowerCase();
            for (int[] list : CAT_TABS) for (int i : list) {
                boolean tabHit = TABS[i].toLowerCase().contains(q);
                List<Row> rs = new ArrayList<>();
                for (Row r : all[i]) if (tabHit || r.label.toLowerCase().contains(q)) rs.add(r);
                // Tabs with no match add no group, so links stays empty when nothing matches and
                // content shows the empty message.
                if (!rs.isEmpty()) out.add(new Group(TABS[i], i, rs));
            }
            return out;
        }
        List<Row> cur = null;
        for (Row r : all[tab]) {
            // Starts a new card at every non-sub row, so a parent and the sub rows after it share
            // one card. For example, Toggle, sub, sub, Toggle gives cards of 3 and 1.
            if (!r.sub || cur == null) { cur = new ArrayList<>(); out.add(new Group(null, -1, cur)); }
            cur.add(r);
        }
        return out;
    }

    /**
     * Eased selected-slot index in the tab list; -1 until first use, and set to 0 on category
     * switches so it snaps to the first slot.
     */
    private double selAnim = -1;
    /**
     * Eased category index for the sliding highlight; -1 until the first frame.
     */
    private double catAnim = -1;

    private void content(class_332 ctx, int mx, int my, double dt, int A, int B, float baseA) {
        // Both are rebuilt from scratch on every frame, so input only ever sees what was last
        // drawn.
        hits.clear();
        links.clear();

        // The tab fade lasts 0.25 s from tabT, while off slides the title, notes and rows in from
        // 10 px to the right.
        double tk = tabT < 0 ? 1 : Ui.ease((t - tabT) / 0.25);
        float ca = (float) (baseA * tk);
        int off = (int) Math.round((1 - tk) * 10);
        Ui.alpha = ca;

        String title = query.isEmpty() ? TABS[tab] : "Поиск";
        Ui.draw(ctx, SmoothFont.St.DISP, 18, title, conX + off, py + 25, Ui.TX);

        String eb = "Редактор HUD";
        int ebw = (int) Ui.w(eb) + 18;
        int ebx = px + pw - PAD - ebw, eby = py + 12;
        boolean eh = Ui.in(mx, my, ebx, eby, ebw, 15);
        // The editor button draws at the opening alpha, unaffected by the tab fade, and the fade
        // alpha is set again after it.
        Ui.alpha = baseA;
        Ui.rect(ctx, ebx, eby, ebw, 15, 7.5, eh ? 0x22ffffff : 0x0dffffff);
        Ui.border(ctx, ebx, eby, ebw, 15, 7.5, eh ? 0x40ffffff : 0x1cffffff);
        Ui.text(ctx, eb, ebx + 9, eby + 3, eh ? Ui.TX : 0xffc8c8cc);
        Ui.alpha = ca;

        int ny = py + 33;
        String note = query.isEmpty()
                ? NOTES[tab]
                : "Найдено по запросу «" + query + "». Нажми на название раздела, чтобы перейти.";
        List<String> lines = SmoothFont.wrap(SmoothFont.St.UI, Ui.BODY, note, conW - 4);
        for (int i = 0; i < Math.min(2, lines.size()); i++)
            Ui.text(ctx, lines.get(i), conX + off, ny + i * 10, Ui.DIM);
        // conTop follows the number of note lines actually drawn (0 to 2), so short notes move the
        // list up.
        conTop = ny + Math.min(2, lines.size()) * 10 + 6;
        Ui.hline(ctx, conX, conX + conW, conTop - 3, 0x0cffffff);

        // Зажим к границам
        scrollTo = Math.max(0, Math.min(Math.max(0, contentH - (conBot - conTop)), scrollTo));
        // scrollTo was clamped using the previous frame's contentH, since this frame's is measured
        // only at the end.
        scroll = ease(20, dt, scroll, scrollTo);

        // Paired with the method_44380 call after the loop; the per-card call inside nests within
        // it.
        ctx.method_44379(conX - 2, conTop, conX + conW + 2, conBot);
        // Rows start 2 px below conTop and shift up by the eased scroll.
        double y = conTop + 2 - scroll;
        double y0 = y;
        int cx = conX + off, cw = conW;
        for (Group gr : groups()) {
            if (gr.header != null) {
                // Header hover also requires the pointer inside the visible band, so a header
                // scrolled out of view cannot light up.
                boolean lh = Ui.in(mx, my, cx, y, cw, 12) && my >= conTop && my < conBot;
                Ui.text(ctx, gr.header + "  ›", cx + 2, (float) y + 1, lh ? Ui.TX : Ui.MUT);
                links.add(new int[] { cx, (int) y, cw, 12, gr.link });
                y += 14;
            }
            double h = 0;
            for (Row r : gr.rows) {
                // In search mode every row counts as visible whatever its condition.
                double target = query.isEmpty() && !r.on.getAsBoolean() ? 0 : 1;
                r.vis = r.vis < 0 ? target : ease(16, dt, r.vis, target);
                // The card height is the sum of the row heights scaled by vis, so cards grow and
                // shrink as sub rows appear.
                h += ROW_H * r.vis;
            }
            // Cards collapsed below half a pixel are skipped entirely, without the 6 px gap.
            if (h < 0.5) continue;
            int ih = (int) Math.round(h), iy = (int) Math.round(y);
            Ui.rect(ctx, cx, iy, cw, ih, 7, 0x0affffff);
            Ui.border(ctx, cx, iy, cw, ih, 7, 0x15ffffff);
            // Nested clip to the card, so rows animating closed are cut at its rounded edge.
            ctx.method_44379(cx, iy, cx + cw, iy + ih);
            double ry = y;
            boolean first = true;
            for (Row r : gr.rows) {
                if (r.vis < 0.01) continue;
                int rY = (int) Math.round(ry);
                // Row alpha reaches full at vis ≈ 0.86; for example, vis 0.5 gives 0.5 of the tab
                // alpha.
                Ui.alpha = (float) (ca * Math.min(1, r.vis * 1.4 - 0.2));
                if (!first) Ui.hline(ctx, cx + 10, cx + cw - 10, rY, 0x0bffffff);
                // Rows scrolled outside the visible band do not count as hovered.
                boolean hv = Ui.in(mx, my, cx, rY, cw, ROW_H) && my >= conTop && my < conBot;
                r.hov = (float) ease(18, dt, r.hov, (hv || drag == r) ? 1 : 0);
                if (r.hov > 0.02) Ui.rect(ctx, cx + 2, rY + 1, cw - 4, ROW_H - 2, 5,
                        Ui.withA(0xffffff, 0.035 * r.hov));
                // Indentation and the dot are dropped while searching, because there rows appear
                // without their parent.
                boolean sub = r.sub && query.isEmpty();
                int lx = cx + (sub ? 20 : 10);
                if (sub) Ui.rect(ctx, cx + 11, rY + ROW_H / 2.0 - 1.5, 3, 3, 1.5, 0xff3a3a40);
                boolean lk = r.locked();
                Ui.text(ctx, Ui.fit(r.label, cw / 2f - 10), lx, rY + 6,
                        lk ? Ui.MUT : sub ? 0xffb4b4b9 : Ui.TX);
                // Locked rows show the pill in place of the control; the label stays and is drawn
                // dimmed.
                if (lk) lockPill(ctx, cx, rY, cw, ROW_H, mx, my);
                else r.draw(ctx, cx, rY, cw, ROW_H, mx, my, dt);
                // Only rows more than 0.6 shown are clickable, which keeps half-collapsed rows
                // from catching clicks.
                if (r.vis > 0.6) hits.add(new Hit(r, cx, rY, cw, ROW_H));
                first = false;
                ry += ROW_H * r.vis;
            }
            ctx.method_44380();
            Ui.alpha = ca;
            // Cards are separated by 6 px.
            y += h + 6;
        }

        // The crosshair preview follows the rows only on tab 4 outside search, and counts toward
        // contentH.
        if (query.isEmpty() && tab == 4) y = crosshairPreview(ctx, cx, y, cw) + 6;

        if (!query.isEmpty() && links.isEmpty()) Ui.text(ctx, "Ничего не нашлось", cx + 2, (float) y + 4, Ui.MUT);

        // Measured from the unscrolled start plus 2 px; next frame's clamp and the scrollbar use
        // it.
        contentH = y - y0 + 2;
        ctx.method_44380();

        double view = conBot - conTop;
        if (contentH > view + 1) {
            // The thumb length is proportional to the visible share with an 18 px minimum; for
            // example, a 200 px view of 400 px content gives 100.
            double bh = Math.max(18, view * view / contentH);
            // Thumb position maps scroll over its full range onto the free track length.
            double by = conTop + (view - bh) * (scroll / (contentH - view));
            Ui.rect(ctx, px + pw - 7, by, 2, bh, 1, 0x30ffffff);
        }
        // Мягкая верхняя кайма от скролла
        if (scroll > 1)
            for (int i = 0; i < 6; i++)
                ctx.method_25294(conX - 2, conTop + i, conX + conW + 2, conTop + i + 1,
                        ((int) ((6 - i) * 12 * baseA)) << 24 | 0x070708);
    }

    /**
     * Returns y0 + 58 so the caller continues below the box.
     */
    private double crosshairPreview(class_332 ctx, int x, double y0, int w) {
        int h = 58, y = (int) Math.round(y0);
        Ui.rect(ctx, x, y, w, h, 7, 0x40000000);
        Ui.border(ctx, x, y, w, h, 7, 0x15ffffff);
        int A = Fx.themeA(), B = Fx.themeB();
        Ui.glow(ctx, x + w / 2.0, y + h / 2.0, w * 0.35, h * 0.7, Ui.withA(Fx.mix(A, B, 0.5), 0.14));
        Ui.text(ctx, "Пример", x + 8, y + 6, Ui.DIM);
        if (c.crosshair) Fx.drawCrosshair(ctx, x + w / 2, y + h / 2, c);
        else {
            String s = "обычный прицел игры";
            Ui.text(ctx, s, x + (w - tw(s)) / 2f, y + h / 2f - 4, Ui.MUT);
        }
        return y0 + h;
    }

    // ------- input -------

    @Override
    public boolean method_25402(double rmx, double rmy, int button) {
        // The pointer is mapped through the opening-scale inverse first; non-left buttons go to
        // the superclass unchanged.
        double mx = ux(rmx), my = uy(rmy);
        if (button != 0) return super.method_25402(rmx, rmy, button);

        int sx = px + 10, sw = SIDE_W - 20;
        // Every left click sets focus from whether it hit the search field, so a click anywhere
        // else drops focus.
        searchFocus = Ui.in(mx, my, sx, py + 34, sw, 16);
        if (searchFocus) return true;

        int seg = sw / CATS.length;
        if (Ui.in(mx, my, sx, py + 56, sw, 16)) {
            // Clamped because the 1 px left over after 3*seg would otherwise give index 3.
            int k = Math.min(CATS.length - 1, (int) ((mx - sx) / seg));
            if (k != cat || !query.isEmpty()) {
                cat = k;
                setTab(CAT_TABS[k][0]);
                // After a category switch the selected tab is the category's first, so the list
                // highlight snaps to slot 0.
                selAnim = 0;
            }
            return true;
        }
        // Checks follow the sidebar drawing order, and the first match wins.
        int[] list = CAT_TABS[cat];
        for (int j = 0; j < list.length; j++) {
            if (Ui.in(mx, my, sx, listTop + j * listRow, sw, listRow - 1)) {
                setTab(list[j]);
                return true;
            }
        }
        // The account card is clickable only on free accounts, matching its hover rule.
        if (!Premium.ok() && Ui.in(mx, my, sx, prTop, sw, PROF_H)) { Pix.click(); openSite(); return true; }

        int sz = 13, gap = 5, per = 6;
        int gx = sx + (sw - (per * sz + (per - 1) * gap)) / 2;
        for (int i = 0; i < Fx.THEMES.length; i++) {
            int x = gx + (i % per) * (sz + gap), y = themeTop + 13 + (i / per) * 18;
            if (Ui.in(mx, my, x - 2, y - 2, sz + 4, sz + 4)) {
                // A locked theme is refused and starts the hint instead of changing c.theme.
                if (themeLocked(i)) { locked(); return true; }
                c.theme = i;
                Pix.click();
                Cfg.save();
                return true;
            }
        }
        String eb = "Редактор HUD";
        int ebw = (int) Ui.w(eb) + 18;
        if (Ui.in(mx, my, px + pw - PAD - ebw, py + 12, ebw, 15)) {
            Pix.click();
            openEditor();
            return true;
        }
        // Same rectangle as the done button in render; it saves and returns to the parent.
        if (Ui.in(mx, my, px + pw - PAD - 70, py + ph - 24, 70, 17)) { Pix.click(); method_25419(); return true; }

        // Content clicks count only inside the visible band; links are tested before rows so a
        // search header takes priority.
        if (my >= conTop && my < conBot) {
            for (int[] l : links)
                if (Ui.in(mx, my, l[0], l[1], l[2], l[3])) { setTab(l[4]); return true; }
            for (Hit h : hits) {
                if (Ui.in(mx, my, h.x, h.y, h.w, h.h)) {
                    // A click on a locked row only shows the hint, whichever part of the row was
                    // hit.
                    if (h.r.locked()) locked(); else h.r.click(mx, my, h.x, h.y, h.w, h.h);
                    return true;
                }
            }
        }
        return super.method_25402(rmx, rmy, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // Only x is needed, since sliders are horizontal; the rectangle comes from the slider's
        // last draw.
        if (drag != null) { drag.dragTo(ux(mx)); return true; }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // The one save for a whole slider drag happens here, on release.
        if (drag != null) { drag = null; Cfg.save(); return true; }
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double rmx, double rmy, double h, double v) {
        double mx = ux(rmx), my = uy(rmy);
        // Rows get the wheel first. If none consumes it, the list scrolls 24 px per notch, with
        // positive v scrolling up.
        if (my >= conTop && my < conBot && mx >= conX) {
            for (Hit hit : hits)
                if (Ui.in(mx, my, hit.x, hit.y, hit.w, hit.h) && !hit.r.locked()
                        && hit.r.scroll(mx, hit.x, hit.w, v))
                    return true;
            scrollTo -= v * 24;
            return true;
        }
        // A wheel over the tab list moves to the neighbouring tab, clamped at both ends.
        if (mx < px + SIDE_W && Ui.in(mx, my, px, listTop, SIDE_W, CAT_TABS[cat].length * listRow)) {
            int[] list = CAT_TABS[cat];
            int j = 0;
            // j stays 0 when the current tab is not in the shown category, so the wheel then goes
            // from the first slot.
            for (int k = 0; k < list.length; k++) if (list[k] == tab) j = k;
            j = Math.max(0, Math.min(list.length - 1, j + (v > 0 ? -1 : 1)));
            setTab(list[j]);
            return true;
        }
        return super.method_25401(rmx, rmy, h, v);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        boolean ctrl = (mods & GLFW.GLFW_MOD_CONTROL) != 0;
        if (key == GLFW.GLFW_KEY_F && ctrl) {
            searchFocus = true;
            return true;
        }
        // Esc first clears the search or its focus; only when neither is active does it fall
        // through to the superclass.
        if (key == GLFW.GLFW_KEY_ESCAPE && (!query.isEmpty() || searchFocus)) {
            query = "";
            searchFocus = false;
            scrollTo = 0;
            scroll = 0;
            return true;
        }
        if (searchFocus || !query.isEmpty()) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                // Ctrl+Backspace clears the whole query, and Backspace on an empty query is still
                // consumed.
                if (!query.isEmpty()) query = ctrl ? "" : query.substring(0, query.length() - 1);
                scrollTo = 0;
                return true;
            }
            // Enter opens the first result link recorded in the last frame.
            if (key == GLFW.GLFW_KEY_ENTER && !links.isEmpty()) {
                setTab(links.get(0)[4]);
                return true;
            }
        }
        // The press that closes the screen counts as held, so the next tick does not reopen it.
        if (key == GLFW.GLFW_KEY_RIGHT_SHIFT) { Fx.shiftWas = true; method_25419(); return true; }
        if (key == GLFW.GLFW_KEY_TAB) {
            // Shift+Tab adds CATS.length - 1 instead of subtracting 1, so the modulo never goes
            // negative.
            cat = (cat + ((mods & GLFW.GLFW_MOD_SHIFT) != 0 ? CATS.length - 1 : 1)) % CATS.length;
            setTab(CAT_TABS[cat][0]);
            selAnim = 0;
            return true;
        }
        // Keys 1 onward pick the n-th tab of the shown category, and are ignored while typing in
        // search.
        if (!searchFocus && key >= GLFW.GLFW_KEY_1 && key < GLFW.GLFW_KEY_1 + CAT_TABS[cat].length) {
            setTab(CAT_TABS[cat][key - GLFW.GLFW_KEY_1]);
            return true;
        }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25400(char ch, int mods) {
        if (Character.isISOControl(ch)) return false;
        // Without focus, digits and spaces fall through so the number keys keep selecting tabs;
        // any other character starts a search.
        if (!searchFocus && (Character.isDigit(ch) || ch == ' ')) return false;
        // The query is capped at 24 characters, and further input is swallowed.
        if (query.length() >= 24) return true;
        searchFocus = true;
        query = query + ch;
        scrollTo = 0;
        scroll = 0;
        return true;
    }

    /**
     * Also saves here, in addition to the save in method_25419.
     */
    @Override
    public void method_25432() { Cfg.save(); }

    @Override
    public void method_25419() {
        // Saves before handing control back to parent.
        Cfg.save();
        field_22787.method_1507(parent);
    }
}
