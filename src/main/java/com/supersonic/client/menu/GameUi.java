/*
 * Draws a replacement HUD from several public entry points: hotbar, life bars, sidebar card, tab
 * grid, boss bars and a stacked toast overlay. The animated parts (hotbar, bars, overlay) call
 * step() first, which refreshes the shared frame delta dt; ease() and the spring maths read dt, so
 * it must be refreshed before they run. Animated values live in static fields that persist between
 * frames, and several use a negative sentinel to snap to the real value on first use. Toasts enter
 * through notify(), which queues its work through execute(), and overlay() ages and removes them;
 * the durability watcher feeds notify() from inside overlay().
 */
package com.supersonic.client.menu;

import static com.supersonic.client.menu.SmoothFont.St.UI_B;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_1259;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_345;
import net.minecraft.class_3486;
import net.minecraft.class_4587;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_9011;
import net.minecraft.class_9022;
import net.minecraft.class_9025;
import net.minecraft.class_9779;

/** Whole-HUD rework: gradient hotbar, life bars, sidebar/tab/boss bar cards and a status toaster. */
public final class GameUi {

    private GameUi() {}

    /**
     * Shared card fill and outline colours reused by the hotbar, offhand slot, sidebar, tab and
     * toast cards.
     */
    private static final int GLASS = 0xB4080809;
    private static final int EDGE = 0x24FFFFFF;

    // ===== frame time =====
    private static long last;
    /**
     * Seconds since the previous accepted step() call, shared by every eased value in this class.
     */
    private static float dt;

    /**
     * Returns dt, recomputing it at most once per millisecond so several entry points called in
     * the same frame share one delta instead of the later ones seeing almost zero. The very first
     * call yields 0 because last is still 0. Gaps are capped at 0.1 s so a pause doesn't make
     * animations jump; a 16.7 ms gap gives dt ≈ 0.0167.
     */
    private static float step() {
        long now = System.nanoTime();
        if (now - last < 1_000_000L) return dt; // collapse hud + screen calls within the same frame
        dt = last == 0 ? 0f : Math.min(0.1f, (now - last) / 1_000_000_000f);
        last = now;
        return dt;
    }

    /**
     * Exponential smoothing that is independent of frame rate: each call closes the fraction 1 -
     * e^(-dt·k) of the remaining gap. With k = 18 and dt = 0.0167 that is about 26%, and with dt =
     * 0 nothing moves.
     */
    private static double ease(double k, double cur, double target) {
        return cur + (target - cur) * (1.0 - Math.exp(-dt * k));
    }

    // ===== hotbar =====
    private static double selPos = -1, selVel;

    /**
     * Draws the 182-pixel bar centred on the screen, nine 20-pixel slots plus a 1-pixel inset on
     * each side. It returns early unless method_1560() is a class_1657.
     */
    public static void hotbar(class_332 g, class_310 mc, class_9779 tc) {
        if (!(mc.method_1560() instanceof class_1657 p)) return;
        step();
        // Resets the shared Ui.alpha so a value left over from earlier drawing doesn't fade this
        // bar.
        Ui.alpha = 1f;
        int W = g.method_51421(), H = g.method_51443();
        int cx = W / 2;
        int x0 = cx - 91, y0 = H - 22;
        int A = Fx.themeA(), B = Fx.themeB();
        int sel = p.method_31548().field_7545;

        // selector slides smoothly between slots
        if (selPos < 0 || Math.abs(selPos - sel) > 8.5) { selPos = sel; selVel = 0; }
        // Damped spring in slot units: the pull is 420 × the distance to the target slot and the
        // velocity decays by e^(-26·dt), so the selector glides with little overshoot. The guard
        // above snaps it when it is still at the -1 sentinel or more than 8.5 slots away.
        selVel += (sel - selPos) * 420.0 * dt;
        selVel *= Math.exp(-26.0f * dt);
        selPos += selVel * dt;

        Ui.rect(g, x0, y0, 182, 22, 7, GLASS);
        Ui.border(g, x0, y0, 182, 22, 7, EDGE);
        for (int i = 1; i < 9; i++) Ui.vline(g, x0 + 1 + i * 20, y0 + 6, y0 + 16, 0x0CFFFFFF);

        // selPos is fractional while the selector moves, so the highlight x is fractional too;
        // with selPos = 2.5 it sits at x0 + 51, halfway between slots 2 and 3.
        double sx = x0 + 1 + selPos * 20;
        Ui.glow(g, sx + 10, y0 + 11, 18, 16, Ui.withA(A, 0.22));
        Ui.rect(g, sx, y0 + 1, 20, 20, 6, 0x1EFFFFFF);
        Ui.border(g, sx, y0 + 1, 20, 20, 6, Ui.withA(Fx.mix(A, B, 0.5), 0.75));
        VisualsScreen.gradient(g, (int) Math.round(sx + 5), y0 + 19, 10, 1, 0, A, B, 255);

        // The tick delta is passed to slotItem and compared there with each stack's method_7965()
        // value.
        float td = tc.method_60637(false);
        for (int i = 0; i < 9; i++) {
            class_1799 st = p.method_31548().method_5438(i);
            // Seeds are i + 1 for the nine slots and 10 for the offhand slot, so each slot gets
            // its own seed.
            slotItem(g, mc, p, st, x0 + 3 + i * 20, y0 + 3, td, i + 1);
        }

        // offhand
        class_1799 off = p.method_6079();
        if (!off.method_7960()) {
            // The offhand card goes 27 px left of the bar (22-wide card plus a 5 px gap) when
            // method_5928() equals field_6182; otherwise it goes 5 px past the bar's right end.
            boolean left = p.method_6068().method_5928() == class_1306.field_6182;
            int ox = left ? x0 - 27 : x0 + 182 + 5;
            Ui.rect(g, ox, y0, 22, 22, 7, GLASS);
            Ui.border(g, ox, y0, 22, 22, 7, EDGE);
            slotItem(g, mc, p, off, ox + 3, y0 + 3, td, 10);
        }

        // xp bar
        if (mc.field_1761 != null && mc.field_1761.method_2913()) {
            int ly = H - 26;
            Ui.rect(g, x0 + 2, ly, 178, 2, 1, 0x38000000);
            Ui.rect(g, x0 + 2, ly, 178, 2, 1, 0x14FFFFFF);
            // Progress is clamped to [0, 1] before scaling to the 178-pixel track; 0.5 gives 89 px
            // and 0 draws no fill.
            int xw = Math.round(178 * Math.max(0, Math.min(1, p.field_7510)));
            if (xw > 0) VisualsScreen.gradient(g, x0 + 2, ly, xw, 2, 1, A, B, 255);
            if (p.field_7520 > 0) {
                String lv = String.valueOf(p.field_7520);
                float w = SmoothFont.width(UI_B, 8, lv, 0);
                Ui.glow(g, cx, ly - 6, w + 6, 8, Ui.withA(A, 0.18));
                Ui.draw(g, UI_B, 8, lv, cx - w / 2f, ly - 3, 0xFF000000 | Fx.mix(A, 0xFFFFFF, .45));
            }
        }
    }

    /**
     * Skips empty stacks. While bob is positive it scales the item about (x + 8, y + 12): s = 1 +
     * bob/5, so bob = 5 gives s = 2, width ×0.5 and height ×1.5. This eases back to normal as bob
     * reaches 0.
     */
    private static void slotItem(class_332 g, class_310 mc, class_1657 p, class_1799 st, int x, int y, float td, int seed) {
        if (st.method_7960()) return;
        float bob = st.method_7965() - td;
        class_4587 m = g.method_51448();
        if (bob > 0) {
            float s = 1 + bob / 5f;
            // The push here and the pop below are guarded by the same bob > 0 test, so the matrix
            // stack stays balanced.
            m.method_22903();
            m.method_46416(x + 8, y + 12, 0);
            m.method_22905(1 / s, (s + 1) / 2f, 1);
            m.method_46416(-(x + 8), -(y + 12), 0);
        }
        g.method_51423(p, st, x, y, seed);
        if (bob > 0) m.method_22909();
        // Runs after the pop, so this method_51431 call is never squashed.
        g.method_51431(mc.field_1772, st, x, y);
    }

    // ===== life bars =====
    private static double hpShown = -1, hpTrail = -1, foodShown = -1, absShown, armorShown, airShown = 1;
    private static long hurtAt;

    /**
     * Draws the health capsule on the left, food on the right, and thin absorption, armor and air
     * strips stacked 4 px above them. Every displayed amount is an eased copy of the live value.
     */
    public static void bars(class_332 g, class_310 mc) {
        if (!(mc.method_1560() instanceof class_1657 p)) return;
        step();
        Ui.alpha = 1f;
        Cfg c = Cfg.get();
        int W = g.method_51421(), H = g.method_51443();
        int cx = W / 2, y = H - 35;
        int bw = 80, bh = 7;

        // health + ghost trail
        float hp = Math.max(0, p.method_6032()), max = Math.max(1, p.method_6063());
        if (hpShown < 0) hpShown = hpTrail = hp;
        // hurtAt is refreshed on every frame while the eased value is still more than 0.01 above
        // hp. The 450 ms hold on the trail therefore counts from when the fast bar has settled,
        // not from the hit.
        if (hp < hpShown - .01) hurtAt = System.currentTimeMillis();
        hpShown = ease(18, hpShown, hp);
        // When healing, the trail tracks the fast bar at once; when damaged, it waits for the hold
        // and then drains at the slower rate 5. The white strip between the two fractions shows
        // the health just lost.
        if (hp >= hpTrail) hpTrail = hpShown;
        else if (System.currentTimeMillis() - hurtAt > 450) hpTrail = ease(5, hpTrail, hp);
        double f = Math.min(1, hpShown / max);
        double ft = Math.min(1, hpTrail / max);

        int hiCol, loCol;
        // Colour checks run in priority order: field_5920, then field_5899, then method_32314(),
        // and the plain colours only when none apply.
        if (p.method_6059(class_1294.field_5920)) { hiCol = 0x5A5A62; loCol = 0x2A2A30; }
        else if (p.method_6059(class_1294.field_5899)) { hiCol = 0xA6D84A; loCol = 0x5E9A2C; }
        else if (p.method_32314()) { hiCol = 0xB4E4FF; loCol = 0x5AA8E0; }
        else { hiCol = 0xFF6B7D; loCol = 0xE0304E; }

        int hx = cx - 91;
        // 'low' needs both at most a quarter of max and above zero; with max 20, hp 5 qualifies
        // and hp 0 doesn't. The glow pulses at 6 rad/s, with alpha between 0.18 and 0.40.
        boolean low = hp / max <= 0.25f && hp > 0;
        if (low) {
            double pulse = 0.5 + 0.5 * Math.sin(System.nanoTime() / 1e9 * 6);
            Ui.glow(g, hx + bw / 2.0, y + bh / 2.0, bw * 0.7, 12, Ui.withA(0xFF3048, 0.18 + 0.22 * pulse));
        }
        capsule(g, hx, y, bw, bh);
        if (ft > f) Ui.rect(g, hx + 1 + f * (bw - 2), y + 1, (ft - f) * (bw - 2), bh - 2, 2.5, 0xB0FFFFFF);
        // The fill uses the 78-pixel interior (bw − 2) and grows from the left. The highlight line
        // needs more than 2 px so its width fw − 2 stays positive.
        int fw = (int) Math.round(f * (bw - 2));
        if (fw > 0) VisualsScreen.gradient(g, hx + 1, y + 1, fw, bh - 2, 3, loCol, hiCol, 255);
        if (fw > 2) Ui.rect(g, hx + 2, y + 1.5, fw - 2, 1, .5, 0x30FFFFFF);
        if (c.uiBarNums) num(g, String.valueOf((int) Math.ceil(hp)), hx + bw - 3, y);

        float abs = p.method_6067();
        absShown = ease(12, absShown, abs);
        // ty climbs 4 px for each thin strip drawn, so armor sits directly above absorption, or
        // takes its place when no absorption is shown.
        int ty = y - 4;
        if (absShown > .05) {
            double af = Math.min(1, absShown / max);
            Ui.rect(g, hx, ty, bw, 2, 1, 0x40000000);
            VisualsScreen.gradient(g, hx, ty, (int) Math.max(1, Math.round(af * bw)), 2, 1, 0xFFE27A, 0xF0B43C, 255);
            ty -= 4;
        }

        int armor = p.method_6096();
        armorShown = ease(12, armorShown, armor);
        if (armorShown > .05) {
            Ui.rect(g, hx, ty, bw, 2, 1, 0x40000000);
            // Armor is scaled against 20 without clamping and drawn at least 1 px wide while
            // visible.
            Ui.rect(g, hx, ty, Math.max(1, armorShown / 20.0 * bw), 2, 1, 0xFFD9E1EA);
        }

        // food (hidden while riding a living mount)
        int fx = cx + 11;
        class_1297 veh = p.method_5854();
        // Food is hidden when method_5854() is a class_1309 with positive method_6063() that is
        // not itself a class_1657.
        boolean mountHp = veh instanceof class_1309 le && le.method_6063() > 0 && !(veh instanceof class_1657);
        if (!mountHp) {
            int food = p.method_7344().method_7586();
            float sat = p.method_7344().method_7589();
            // foodShown isn't eased while hidden, so after the mount ends it resumes from its last
            // shown value.
            if (foodShown < 0) foodShown = food;
            foodShown = ease(14, foodShown, food);
            boolean hunger = p.method_6059(class_1294.field_5903);
            int fa = hunger ? 0xB7C95A : 0xFFC66E, fb = hunger ? 0x6E8A2E : 0xF08A36;
            capsule(g, fx, y, bw, bh);
            int w = (int) Math.round(Math.min(1, foodShown / 20) * (bw - 2));
            // Food fills from the right edge inward: with w = 39 the bar starts at fx + 40 and
            // ends at fx + 79, mirroring health.
            if (w > 0) VisualsScreen.gradient(g, fx + (bw - 1) - w, y + 1, w, bh - 2, 3, fa, fb, 255);
            if (w > 2) Ui.rect(g, fx + (bw - w), y + 1.5, w - 2, 1, .5, 0x30FFFFFF);
            // saturation hairline
            int sw = Math.round(Math.min(1, sat / 20f) * (bw - 4));
            if (sw > 0) Ui.rect(g, fx + (bw - 2) - sw, y + bh - 2, sw, 1, .5, 0x80FFF2C8);
            // At 6 food or less, the outline pulses at 4 rad/s.
            if (food <= 6) {
                double pulse = 0.5 + 0.5 * Math.sin(System.nanoTime() / 1e9 * 4);
                Ui.border(g, fx, y, bw, bh, 3.5, Ui.withA(0xF08A36, 0.25 + 0.35 * pulse));
            }
            // num right-aligns at the given edge, so passing fx + 3 + text width places the food
            // number's left edge at fx + 3.
            if (c.uiBarNums) num(g, String.valueOf(food), fx + 3 + SmoothFont.width(UI_B, 7, String.valueOf(food), 0), y);
        }

        // air
        int air = p.method_5669(), maxAir = Math.max(1, p.method_5748());
        // The strip shows when method_5777(field_15517) is true or air is below max. airShown
        // keeps easing while hidden, so it appears already near the right value.
        boolean under = p.method_5777(class_3486.field_15517) || air < maxAir;
        // Negative air is clamped to 0 before it becomes a fraction of maxAir.
        airShown = ease(10, airShown, Math.max(0, air) / (double) maxAir);
        if (under) {
            Ui.rect(g, fx, y - 4, bw, 2, 1, 0x40000000);
            double aw = airShown * bw;
            if (aw > .5) Ui.rect(g, fx + bw - aw, y - 4, aw, 2, 1, 0xFF7FD0FF);
        }
    }

    /**
     * A corner radius of h/2 turns the rectangle into a pill; a 7 px bar gets radius 3.5.
     */
    private static void capsule(class_332 g, int x, int y, int w, int h) {
        Ui.rect(g, x, y, w, h, h / 2.0, 0x8C000000);
        Ui.border(g, x, y, w, h, h / 2.0, 0x22FFFFFF);
    }

    /**
     * Right-aligns s so it ends at 'right', with a darker copy offset half a pixel down and right
     * as a shadow.
     */
    private static void num(class_332 g, String s, float right, int y) {
        float w = SmoothFont.width(UI_B, 7, s, 0);
        Ui.draw(g, UI_B, 7, s, right - w + .5f, y + 6.5f, 0x70000000);
        Ui.draw(g, UI_B, 7, s, right - w, y + 6, 0xFFFFFFFF);
    }

    // ===== sidebar (compact card) =====
    public static void sidebar(class_332 g, class_310 mc, class_266 obj) {
        // Card size comes from the content, so rows are measured before anything is drawn. Entries
        // filtered by method_55385() are dropped; the rest are sorted by comp_2128 descending,
        // ties broken by comp_2127 ignoring case, and at most 15 are kept.
        Ui.alpha = 1f;
        Cfg c = Cfg.get();
        class_327 tr = mc.field_1772;
        class_269 sb = obj.method_1117();
        class_9022 nf = obj.method_55380(class_9025.field_47567);
        Collection<class_9011> raw = sb.method_1184(obj);
        List<class_9011> es = raw.stream()
                .filter(e -> !e.method_55385())
                .sorted(Comparator.comparingInt(class_9011::comp_2128).reversed()
                        .thenComparing(class_9011::comp_2127, String.CASE_INSENSITIVE_ORDER))
                .limit(15L).toList();
        class_2561 title = obj.method_1114();

        // build rows first so the card sizes to content
        List<class_2561> names = new ArrayList<>(), scores = new ArrayList<>();
        int nameW = 0, scoreW = 0;
        for (class_9011 e : es) {
            class_268 team = sb.method_1164(e.comp_2127());
            class_2561 n = class_268.method_1142(team, e.method_55387());
            // When uiScoreNums is set and neither the objective's method_55384() nor the entry's
            // comp_2130 is present, the score becomes empty text. Empty scores add no width here
            // and are skipped when drawing.
            boolean hide = c.uiScoreNums && obj.method_55384() == null && e.comp_2130() == null;
            class_2561 s = hide ? class_2561.method_43473() : e.method_55386(nf);
            names.add(n); scores.add(s);
            nameW = Math.max(nameW, tr.method_27525(n));
            scoreW = Math.max(scoreW, tr.method_27525(s));
        }

        int W = g.method_51421(), H = g.method_51443();
        // The name column gets 10 px of spacing plus the widest score only when some score has
        // width. The 14 px added next is 7 px padding on each side, matching x + 7 and x + w − 7
        // below.
        int inner = Math.max(tr.method_27525(title), nameW + (scoreW > 0 ? 10 + scoreW : 0));
        int w = inner + 14;
        int rowH = 10, head = 16;
        // Height is a 16 px header, 10 px per row and 5 px bottom padding, so three rows give 51
        // px.
        int h = head + es.size() * rowH + 5;
        int x = W - w - 4;
        // The card is right-aligned 4 px from the edge and vertically centred 8 px low, but never
        // above y = 4.
        int y = Math.max(4, H / 2 - h / 2 + 8);

        Ui.rect(g, x, y, w, h, 7, GLASS);
        Ui.border(g, x, y, w, h, 7, EDGE);
        int A = Fx.themeA(), B = Fx.themeB();
        Ui.glow(g, x + w / 2.0, y + 7, w * 0.4, 9, Ui.withA(A, 0.10));
        g.method_51439(tr, title, x + (w - tr.method_27525(title)) / 2, y + 4, 0xFFFFFFFF, true);
        VisualsScreen.gradient(g, x + w / 2 - 9, y + head - 2, 18, 1, 0, A, B, 255);

        int ry = y + head + 2;
        for (int i = 0; i < es.size(); i++) {
            // Every second row gets a faint band to make long lists easier to follow.
            if (i % 2 == 1) Ui.rect(g, x + 3, ry - 1, w - 6, rowH, 3, 0x07FFFFFF);
            g.method_51439(tr, names.get(i), x + 7, ry, 0xFFFFFFFF, false);
            class_2561 s = scores.get(i);
            if (!s.getString().isEmpty()) g.method_51439(tr, s, x + w - 7 - tr.method_27525(s), ry, 0xFFFFFFFF, false);
            ry += rowH;
        }
    }

    // ===== tab (centered, columns, pings) =====
    public static void tab(class_332 g, class_310 mc, List<class_640> list, Function<class_640, class_2561> nameOf, class_2561 header, class_2561 footer) {
        // Draws the list as a centred grid filled column by column, with header and footer text
        // wrapped above and below it.
        Ui.alpha = 1f;
        class_327 tr = mc.field_1772;
        int W = g.method_51421();
        int n = list.size();
        // With n = 45, cols = 3 and rows = 15. An empty list gives rows = 0, so the cell loop
        // never runs and never divides by zero.
        int cols = Math.max(1, (n + 19) / 20); // up to 20 per column
        int rows = n == 0 ? 0 : (n + cols - 1) / cols;

        int nameW = 0;
        List<class_2561> names = new ArrayList<>(n);
        for (class_640 e : list) {
            class_2561 t = nameOf.apply(e);
            names.add(t);
            nameW = Math.max(nameW, tr.method_27525(t));
        }
        int pingW = 26;
        // A cell holds 14 px for the icon, the widest name, 6 px spacing and a 26 px ping area,
        // capped at 150 px.
        int cellW = Math.min(150, 14 + nameW + 6 + pingW);
        int cellH = 11, gap = 3;
        // shrink cells until the grid fits, but never below the minimum width
        while (cols > 1 && cols * (cellW + gap) > W - 30 && cellW > 60) cellW = Math.max(60, cellW - 4);
        int gridW = cols * cellW + (cols - 1) * gap;

        // Header and footer wrap to W − 60; a null header or footer becomes an empty list and
        // takes no space.
        List<class_5481> hl = header == null ? List.of() : tr.method_1728(header, W - 60);
        List<class_5481> fl = footer == null ? List.of() : tr.method_1728(footer, W - 60);

        int textW = 0;
        for (var o : hl) textW = Math.max(textW, tr.method_30880(o));
        for (var o : fl) textW = Math.max(textW, tr.method_30880(o));
        int w = Math.max(gridW, textW) + 16;
        // Height adds an 8 px top, 9 px per header line, a 5 px gap when there is a header, rows ×
        // 12 for the grid, and a 5 px gap plus 9 px per footer line when there is a footer, then 7
        // px at the bottom.
        int h = 8 + hl.size() * 9 + (hl.isEmpty() ? 0 : 5) + rows * (cellH + 1) + (fl.isEmpty() ? 0 : 5 + fl.size() * 9) + 7;
        int x = (W - w) / 2, y = 10;

        Ui.rect(g, x, y, w, h, 8, GLASS);
        Ui.border(g, x, y, w, h, 8, EDGE);
        int A = Fx.themeA(), B = Fx.themeB();
        VisualsScreen.gradient(g, x + w / 2 - 14, y, 28, 1, 0, A, B, 255);

        int cy = y + 8;
        for (var o : hl) {
            g.method_35720(tr, o, x + (w - tr.method_30880(o)) / 2, cy, 0xFFFFFFFF);
            cy += 9;
        }
        if (!hl.isEmpty()) cy += 5;

        int gx = x + (w - gridW) / 2;
        for (int i = 0; i < n; i++) {
            // Column-major placement: with rows = 15, entry 17 goes to column 1, row 2.
            int col = i / rows, row = i % rows;
            int ex = gx + col * (cellW + gap), ey = cy + row * (cellH + 1);
            class_640 e = list.get(i);
            // The local entry is found by comparing the entry's method_2966() id with field_1724's
            // method_5667(), and its cell takes a theme tint.
            boolean me = mc.field_1724 != null && e.method_2966().getId().equals(mc.field_1724.method_5667());
            Ui.rect(g, ex, ey, cellW, cellH, 3, me ? Ui.withA(A, 0.16) : 0x0AFFFFFF);
            class_7532.method_52722(g, e.method_52810(), ex + 2, ey + 2, 7);
            // A latency of 0 or less shows no number and reserves no width, leaving more room for
            // the name.
            String ping = e.method_2959() <= 0 ? "" : "" + e.method_2959();
            float pw = ping.isEmpty() ? 0 : SmoothFont.width(UI_B, 7, ping, 0);
            // The name is trimmed to the space left after the icon, the ping text and 6 px of
            // spacing.
            class_5348 trimmed = tr.method_1714(names.get(i), cellW - 14 - (int) pw - 6);
            g.method_51430(tr, class_2477.method_10517().method_30934(trimmed), ex + 12, ey + 2, 0xFFFFFFFF, false);
            if (!ping.isEmpty()) {
                int lat = e.method_2959();
                // Latency colour steps at 80, 150 and 300; 120 picks the second colour and 300 or
                // more the last.
                int pc = lat < 80 ? 0xFF7CE38B : lat < 150 ? 0xFFE3D27C : lat < 300 ? 0xFFF0A25A : 0xFFFF6B6B;
                Ui.draw(g, UI_B, 7, ping, ex + cellW - 3 - pw, ey + 8, pc);
            }
        }
        cy += rows * (cellH + 1);

        if (!fl.isEmpty()) {
            cy += 5;
            for (var o : fl) {
                g.method_35720(tr, o, x + (w - tr.method_30880(o)) / 2, cy, 0xFFFFFFFF);
                cy += 9;
            }
        }
    }

    // ===== boss bars (segment ticks) =====
    public static void boss(class_332 g, class_310 mc, Collection<class_345> bars) {
        // Stacks boss bars from y = 12, 19 px apart, each with its name 9 px above a 182-pixel
        // track.
        Ui.alpha = 1f;
        class_327 tr = mc.field_1772;
        int W = g.method_51421(), H = g.method_51443();
        int y = 12;
        for (class_345 b : bars) {
            int x = W / 2 - 91;
            int col = color(b.method_5420());
            class_2561 name = b.method_5414();
            g.method_27535(tr, name, W / 2 - tr.method_27525(name) / 2, y - 9, 0xFFFFFFFF);

            Ui.rect(g, x, y, 182, 5, 2.5, 0x90000000);
            Ui.border(g, x, y, 182, 5, 2.5, 0x22FFFFFF);
            // Progress is clamped to [0, 1]; 0.25 fills 46 px.
            int fw = Math.round(182 * Math.max(0, Math.min(1, b.method_5412())));
            if (fw > 0) {
                Ui.glow(g, x + fw / 2.0, y + 2.5, fw / 2.0 + 4, 6, Ui.withA(col, 0.18));
                VisualsScreen.gradient(g, x, y, fw, 5, 2, Fx.mix(col, 0xFFFFFF, 0.35), col, 255);
            }
            // The method_5415() value picks the segment count; any other case gives 0 and draws no
            // ticks.
            int segs = switch (b.method_5415()) {
                case field_5796 -> 6;
                case field_5791 -> 10;
                case field_5793 -> 12;
                case field_5790 -> 20;
                default -> 0;
            };
            // segs segments need segs − 1 dividers, so 6 segments draw 5 ticks at sixths of the
            // width.
            for (int i = 1; i < segs; i++) Ui.vline(g, x + 182.0 * i / segs, y + 1, y + 4, 0x70000000);
            y += 19;
            // The check runs after drawing, so at least one bar always shows; later bars stop once
            // y reaches a third of the screen height.
            if (y >= H / 3) break;
        }
    }

    /**
     * Maps each class_1260 constant to an RGB fill colour, with a neutral colour for any other
     * value.
     */
    private static int color(class_1259.class_1260 c) {
        return switch (c) {
            case field_5788 -> 0xFF6FB5;
            case field_5780 -> 0x4FA8FF;
            case field_5784 -> 0xFF4D5E;
            case field_5785 -> 0x5FE07A;
            case field_5782 -> 0xFFD84D;
            case field_5783 -> 0xB36BFF;
            default -> 0xE8E8EE;
        };
    }

    // ===== status toaster (also surfaces low-durability warnings) =====
    private static final class Note {
        final String title, text;
        final class_1799 icon;
        final int color;
        double born, x = 1, y = -1;
        int count = 1;
        Note(String title, String text, class_1799 icon, int color) {
            this.title = title; this.text = text; this.icon = icon; this.color = color;
        }
    }

    private static final List<Note> NOTES = new ArrayList<>();
    /**
     * Seconds of overlay time. It only advances while overlay() runs, and toast ages are measured
     * against it.
     */
    private static double clock;
    private static final double LIFE = 5.0;

    /**
     * The update is queued through execute() rather than applied here, so NOTES is changed only
     * inside that task and overlay().
     */
    public static void notify(String title, String text, class_1799 icon, int color) {
        class_310.method_1551().execute(() -> {
            // A duplicate title and text younger than LIFE − 0.8 s bumps the counter. It also
            // pulls born forward so the toast's age is at most 0.6 s: a toast aged 3 s drops to
            // 0.6 s and stays about 4.4 s longer.
            for (Note n : NOTES) if (n.title.equals(title) && n.text.equals(text) && clock - n.born < LIFE - 0.8) {
                n.count++; n.born = Math.max(n.born, clock - 0.6); return;
            }
            // New toasts go to the top. The icon is copied (field_8037 stands in when it is null),
            // and once there are more than four, the oldest at the end are dropped.
            NOTES.add(0, new Note(title, text, icon == null ? class_1799.field_8037 : icon.method_7972(), color));
            NOTES.get(0).born = clock;
            while (NOTES.size() > 4) NOTES.remove(NOTES.size() - 1);
        });
    }

    /**
     * Advances the toast clock, runs the durability watcher when both config flags allow it, then
     * lays toasts out top-down and slides expired ones off to the right.
     */
    public static void overlay(class_332 g, class_310 mc) {
        step();
        clock += dt;
        if (mc.field_1724 != null && Cfg.get().uiToasts && Cfg.get().uiDurability) durability(mc.field_1724);
        if (NOTES.isEmpty()) return;

        Ui.alpha = 1f;
        int W = g.method_51421();
        int w = 168, h = 30;
        double ty = 6;
        for (int i = 0; i < NOTES.size(); i++) {
            Note n = NOTES.get(i);
            double age = clock - n.born;
            boolean out = age > LIFE;
            // Expired toasts head for 1.15 rather than 1, so the removal test x > 1.1 is reached
            // in finite time.
            n.x = ease(out ? 9 : 14, n.x, out ? 1.15 : 0);
            // On its first frame a toast starts at its slot instead of easing in from the -1
            // sentinel.
            if (n.y < 0) n.y = ty;
            n.y = ease(14, n.y, ty);
            // The slot advances before the removal check, so a toast being removed still holds its
            // place for that frame.
            ty += h + 4;
            // i-- undoes the loop increment, so the entry that slides into index i isn't skipped.
            if (out && n.x > 1.1) { NOTES.remove(i--); continue; }

            // Screen x is W − 174 when n.x = 0 and W + 4 (just off screen) when n.x = 1.
            int x = (int) Math.round(W - 6 - w + n.x * (w + 10));
            int y = (int) Math.round(n.y);
            Ui.rect(g, x, y, w, h, 8, 0xD0080809);
            Ui.border(g, x, y, w, h, 8, EDGE);
            Ui.glow(g, x + 15, y + 15, 16, 14, Ui.withA(n.color, 0.20));
            VisualsScreen.gradient(g, x, y + 8, 2, h - 16, 1, n.color, Fx.mix(n.color, 0xFFFFFF, 0.4), 255);
            if (!n.icon.method_7960()) g.method_51427(n.icon, x + 7, y + 7);
            int tx = x + (n.icon.method_7960() ? 10 : 29);
            String t = n.count > 1 ? n.title + "  ×" + n.count : n.title;
            Ui.text(g, Ui.fit(t, w - (tx - x) - 6), tx, y + 4, 0xFF000000 | Fx.mix(n.color, 0xFFFFFF, .55));
            Ui.textB(g, SmoothFont.fit(UI_B, 9, n.text, w - (tx - x) - 6), tx, y + 15, Ui.TX);
            // countdown bar
            double left = Math.max(0, 1 - age / LIFE);
            // The countdown shrinks from the full inner width to zero over LIFE seconds, and stays
            // at zero once expired.
            Ui.rect(g, x + 8, y + h - 2, (w - 16) * left, 1, .5, Ui.withA(n.color, 0.5));
        }
    }

    // durability watcher — warns once per item when an equipped item is about to break
    private static final class_1304[] SLOTS = {
            class_1304.field_6173, class_1304.field_6171,
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };
    /**
     * Per-slot flags and copied stacks, indexed like SLOTS, so each slot warns at most once until
     * its item changes or recovers.
     */
    private static final boolean[] WARNED = new boolean[SLOTS.length];
    private static final class_1799[] SEEN = new class_1799[SLOTS.length];
    private static int durTick;

    private static void durability(class_1657 p) {
        // Runs on every tenth overlay() call only.
        if (++durTick % 10 != 0) return;
        for (int i = 0; i < SLOTS.length; i++) {
            class_1799 st = p.method_6118(SLOTS[i]);
            // When method_7984 reports that the stored copy and the current stack differ, the
            // warning flag is cleared and a fresh copy is stored.
            if (SEEN[i] == null || !class_1799.method_7984(SEEN[i], st)) { WARNED[i] = false; SEEN[i] = st.method_7972(); }
            if (st.method_7960() || !st.method_7963()) continue;
            int max = st.method_7936(), left = max - st.method_7919();
            // Hysteresis: above 15% remaining re-arms, below 10% fires once, and between the two
            // nothing changes. With max 250 and 230 damage, left is 20 and f is 0.08, so it warns.
            // A stack with 0 left never warns.
            double f = left / (double) Math.max(1, max);
            if (f > 0.15) WARNED[i] = false;
            else if (f < 0.10 && !WARNED[i] && left > 0) {
                WARNED[i] = true;
                notify("Скоро сломается", st.method_7964().getString() + " · " + left, st, 0xF0A25A);
            }
        }
    }
}
