/*
 * Builds and draws an animated main menu. method_25426 computes every layout position once from
 * field_22789 and field_22790. method_25394 then redraws each frame and advances a clock t that
 * drives staggered fade-and-slide animations through appear, enter and leave. Each draw step
 * records its clickable rectangles into hits as it paints, so method_25402 acts on exactly what
 * the last frame showed, and hover changes play a sound. QuickServers is loaded during layout,
 * ticked in method_25393 and closed in method_25432, and method_25404 routes shortcut keys to the
 * same navigation methods as the buttons.
 */
package com.supersonic.client.menu;

import com.supersonic.client.Premium;
import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_155;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_412;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_500;
import net.minecraft.class_526;
import net.minecraft.class_639;
import net.minecraft.class_642;
import net.minecraft.class_7532;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SupersonicTitleScreen extends class_437 {
    public static final String VERSION = "0.2";
    /**
     * Static, so the slow intro timing in appear applies only to the first instance built in the
     * process; later instances get the short variant.
     */
    private static boolean introPlayed = false;
    private static final Logger LOG = LoggerFactory.getLogger("SUPERSONIC");

    private final SpaceBg bg = SpaceBg.INSTANCE;
    private final QuickServers servers = new QuickServers();
    private final boolean intro;
    /**
     * Layout values are all assigned in method_25426 and only read while drawing, so they stay
     * zero until it has run.
     */
    private int worlds, cx, cardW;
    private int frameL, frameR, chipY, headY, btnY, linkY, quickY;
    private float headSize;
    private boolean showChip, showQuick, showFrags;
    /**
     * last holds the previous frame's nanoTime, with 0 meaning no frame yet; t is the accumulated
     * seconds that every animation reads.
     */
    private long last;
    private double t;

    /**
     * Holds one clickable area recorded during drawing; entries in hits follow draw order.
     */
    private record Hit(int x, int y, int w, int h, Runnable act) {}
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Index into hits of the area under the cursor on the previous frame, or -1; used only to
     * detect a change of hover.
     */
    private int hoverId = -1;

    private static final int BTN_H = 22, CARD_H = 30, GAP = 8;

    public SupersonicTitleScreen() {
        super(class_2561.method_43470("SUPERSONIC"));
        // Read once per instance, so a screen built after the first keeps the short animation even
        // if it is reopened.
        intro = !introPlayed;
        introPlayed = true;
    }

    @Override
    protected void method_25426() {
        cx = field_22789 / 2;
        // The frame leaves 20 on each side and is capped at 520. For width 854: fw = 520, min(520,
        // 420) = 420, (420 - 16) / 3 = 134, and the min caps cardW at 132.
        int fw = Math.min(field_22789 - 40, 520);
        frameL = cx - fw / 2; frameR = cx + fw / 2;
        cardW = Math.min(132, (Math.min(fw, 420) - 2 * GAP) / 3);

        // заголовок масштабируется по высоте окна, чип и быстрый вход скрываются, если не помещаются
        headSize = (float) Math.max(30, Math.min(64, field_22790 * 0.16));
        int top = 34, bottom = field_22790 - 20, avail = bottom - top;
        int chipH = 28, headH = Math.round(headSize * 1.5f), quickH = CARD_H + 30;
        // The core height covers the title, a 16 gap, the button row and two 12 gaps for the links
        // row.
        int core = headH + 16 + BTN_H + 12 + 12;
        // The chip is tested first, so the quick-join row only appears if it still fits after the
        // chip. At height 480: headH = 96, core = 158, avail = 426, so 186 and then 246 both fit,
        // and y starts at 34 + 90 = 124.
        showChip = core + chipH <= avail;
        int need = core + (showChip ? chipH : 0);
        showQuick = need + quickH <= avail;
        if (showQuick) need += quickH;

        int y = top + Math.max(0, (avail - need) / 2);
        chipY = y; if (showChip) y += chipH;
        headY = y; y += headH + 16;
        btnY = y; y += BTN_H + 12;
        linkY = y; y += 30;
        quickY = y;

        // The side columns need a wide window; frag additionally drops a column that would overlap
        // the title.
        showFrags = field_22789 >= 540 && fw >= 470;
        LOG.info("Меню SUPERSONIC: {}x{}, заголовок {}, быстрый вход {}", field_22789, field_22790, headSize, showQuick);

        worlds = countWorlds();
        servers.load(field_22787);
    }

    private int countWorlds() {
        // listFiles returns null when saves is missing or unreadable, and that yields 0. Only
        // subdirectories holding a level.dat file are counted.
        File[] ds = new File(field_22787.field_1697, "saves").listFiles(File::isDirectory);
        if (ds == null) return 0;
        int n = 0;
        for (File d : ds) if (new File(d, "level.dat").isFile()) n++;
        return n;
    }

    @Override
    public void method_25393() { servers.tick(); }

    @Override
    public void method_25432() { servers.close(field_22787); }

    @Override
    public boolean method_25422() { return false; }

    /**
     * Left empty, so nothing is drawn here; the background comes from bg.render at the start of
     * method_25394.
     */
    @Override
    public void method_25420(class_332 g, int mx, int my, float delta) {}

    private double appear(double delay) {
        // In intro mode each element waits 0.15 s plus its delay and then ramps over 0.55 s.
        // Otherwise delays shrink to 40% and the ramp takes 0.25 s. For delay 0.36: intro progress
        // runs from t = 0.51 to 1.06, the short mode from 0.144 to 0.394.
        double p = intro ? (t - 0.15 - delay) / 0.55 : (t - delay * 0.4) / 0.25;
        return Ui.ease(p);
    }

    /**
     * Registers the area whether or not it is hovered, so clicks work for everything drawn this
     * frame, and returns whether the cursor is inside now.
     */
    private boolean hit(int x, int y, int w, int h, int mx, int my, Runnable act) {
        hits.add(new Hit(x, y, w, h, act));
        return Ui.in(mx, my, x, y, w, h);
    }

    /**
     * Sets the shared alpha, pushes the matrix stack and shifts content down by (1 - p) * 8, so p
     * = 0.5 gives 4. Every call must be followed by leave, which pops the stack and resets alpha.
     */
    private int enter(class_332 g, double p) {
        Ui.alpha = (float) p;
        int dy = (int) Math.round((1.0 - p) * 8);
        g.method_51448().method_22903();
        g.method_51448().method_46416(0, dy, 0);
        return dy;
    }

    private void leave(class_332 g) {
        g.method_51448().method_22909();
        Ui.alpha = 1f;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        long now = System.nanoTime();
        // The first frame gets dt = 0, and dt is capped at 0.05 so a stall does not make the
        // animations jump.
        double dt = last == 0 ? 0 : Math.min(0.05, (now - last) / 1e9);
        last = now; t += dt;
        // Cleared before drawing so that only this frame's areas can be hovered or clicked.
        hits.clear();

        bg.render(g, field_22789, field_22790, mx, my, dt, 0);
        drawFrame(g);
        drawTop(g, mx, my);
        if (showChip) drawChip(g);
        drawHead(g);
        if (showFrags) drawFrags(g, mx, my);
        drawButtons(g, mx, my);
        drawLinks(g, mx, my);
        if (showQuick) drawQuick(g, mx, my);
        drawFooter(g);

        // When areas overlap, the loop keeps the last match, which is the one drawn later.
        int hov = -1;
        for (int i = 0; i < hits.size(); i++) {
            Hit h = hits.get(i);
            if (Ui.in(mx, my, h.x, h.y, h.w, h.h)) hov = i;
        }
        // The sound plays only when the cursor moves onto a different target, not when it leaves
        // all targets.
        if (hov != hoverId) { if (hov >= 0) Pix.hover(); hoverId = hov; }
    }

    private void drawFrame(class_332 g) {
        Ui.alpha = (float) appear(0);
        Ui.vline(g, frameL, 0, field_22790, Ui.LINE);
        Ui.vline(g, frameR, 0, field_22790, Ui.LINE);
        Ui.hline(g, 0, field_22789, 30, 0x0AFFFFFF);
        Ui.alpha = 1f;
    }

    private void drawTop(class_332 g, int mx, int my) {
        Ui.alpha = (float) appear(0.05);
        Ui.logo(g, 18.5, 14.5, 11);
        Ui.draw(g, SmoothFont.St.UI_B, 10, "Supersonic", 28, 18.5f, Ui.TX);
        String name = field_22787.method_1548().method_1676();
        // The pill holds 22 for the head icon, the name width and 9 of padding, and it is
        // right-aligned 10 from the edge.
        int nw = (int) Math.ceil(Ui.w(name)), w = 22 + nw + 9, x = field_22789 - 10 - w, y = 7;
        Ui.glass(g, x, y, w, 17, 8.5, false);
        class_7532.method_52722(g, field_22787.method_1582().method_52862(field_22787.method_53462()), x + 5, y + 3, 11);
        Ui.text(g, name, x + 21, y + 4.5f, Ui.TX);

        Cfg c = Cfg.get();
        String tn = Fx.THEMES[c.theme];
        int tw = (int) Math.ceil(Ui.w(tn)), w2 = 21 + tw + 9, x2 = x - 6 - w2;
        // The theme pill sits 6 left of the name pill. A click cycles the theme index modulo
        // THEMES.length with Plus, or Cfg.FREE_THEMES without it, and saves the config.
        boolean hov = hit(x2, y, w2, 17, mx, my, () -> {
            c.theme = (c.theme + 1) % (Premium.ok() ? Fx.THEMES.length : Cfg.FREE_THEMES); Cfg.save(); });
        Ui.glass(g, x2, y, w2, 17, 8.5, hov);
        Ui.glow(g, x2 + 11.5, y + 8.5, 9, 9, Ui.withA(Fx.themeA(), 0.5));
        Ui.rect(g, x2 + 8, y + 5, 7, 7, 3.5, 0xFF000000 | Fx.themeA());
        Ui.text(g, tn, x2 + 21, y + 4.5f, hov ? Ui.TX : Ui.MUT);
        Ui.alpha = 1f;
    }

    private void drawChip(class_332 g) {
        double p = appear(0.1);
        enter(g, p);
        String s = "Новое: визуалы настраиваются прямо в лаунчере";
        // Width is 33 for the version badge and gap, plus the text and 10 of padding, centred on
        // cx.
        int w = (int) Math.ceil(33 + Ui.w(s) + 10), x = cx - w / 2, y = chipY;
        Ui.glass(g, x, y, w, 15, 7.5, false);
        Ui.rect(g, x + 3, y + 3, 22, 9, 4.5, 0xFFF2F2F2);
        float vw = SmoothFont.width(SmoothFont.St.UI_B, 7.5f, VERSION, 0);
        Ui.draw(g, SmoothFont.St.UI_B, 7.5f, VERSION, x + 3 + (22 - vw) / 2, y + 10.2f, 0xFF050506);
        Ui.text(g, s, x + 32, y + 3.5f, 0xFFB4B4BA);
        leave(g);
    }

    private void drawHead(class_332 g) {
        double p = appear(0.18);
        enter(g, p);
        // Letter spacing eases from 0.045 at p = 0 to -0.015 at p = 1, so the title tightens as it
        // appears.
        float track = (float) (-0.015 + (1 - p) * 0.06);
        String a = "Supersonic";
        float aw = SmoothFont.width(SmoothFont.St.DISP, headSize, a, track);
        float baseline = headY + headSize * 0.82f;
        Ui.glow(g, cx, baseline - headSize * 0.3, aw * 0.75, headSize * 0.9, 0x0CFFFFFF);
        Ui.drawT(g, SmoothFont.St.DISP, headSize, a, cx - aw / 2, baseline, Ui.TX, track);

        // The subtitle fades on its own later schedule by overriding Ui.alpha, while staying
        // inside the translation pushed by enter.
        Ui.alpha = (float) appear(0.3);
        String b = "видно каждый удар";
        float s2 = headSize * 0.56f;
        float bw = SmoothFont.width(SmoothFont.St.DISP_I, s2, b, 0);
        Ui.draw(g, SmoothFont.St.DISP_I, s2, b, cx - bw / 2, baseline + headSize * 0.62f, 0xFFA3A3AA);
        leave(g);
    }

    private void drawFrags(class_332 g, int mx, int my) {
        double p = appear(0.45);
        if (p <= 0) return;
        Cfg c = Cfg.get();
        // The third cell of each row is the tab index that frag parses and stores in
        // VisualsScreen.tab before opening visuals.
        String[][] L = {
            {"Частицы", c.hitParticles ? Fx.HIT_STYLES[c.hitStyle] : "выкл", "0"},
            {"Количество", String.valueOf(c.hitAmount), "0"}
        };
        String[][] R = {
            {"След", c.trail ? Fx.TRAILS[c.trailStyle] : "выкл", "1"},
            {"Взмах", Fx.SWINGS[c.swing], "2"},
            {"Прицел", c.crosshair ? Fx.CROSS[c.chStyle] : "обычный", "4"}
        };
        int y0 = headY + 2;
        frag(g, L, frameL + 12, y0, false, p, mx, my);
        // The right column is anchored at the right frame line and grows leftward, starting 4
        // higher than the left column.
        frag(g, R, frameR - 12, y0 - 4, true, p, mx, my);
    }

    private void frag(class_332 g, String[][] rows, int x, int y, boolean right,
                      double p, int mx, int my) {
        // half is half the resting title width plus a 12 margin. The whole column is skipped if
        // its widest row would cross that boundary.
        float half = SmoothFont.width(SmoothFont.St.DISP, headSize, "Supersonic", -0.015f) / 2 + 12;
        float maxTot = 0;
        for (String[] r : rows)
            maxTot = Math.max(maxTot, Ui.w(r[0]) + 6 + Ui.w(r[1]) + 8);
        // колонка налезает на заголовок — не рисуем её
        if (right ? (x - maxTot) < cx + half : (x + maxTot) > cx - half) return;
        for (int i = 0; i < rows.length; i++) {
            // Each row bobs by up to ±1.5, with its own phase and an extra offset for the right
            // column so the two sides do not move together.
            double f = Math.sin(t * 0.6 + i * 1.7 + (right ? 2 : 0)) * 1.5;
            int ry = (int) Math.round(y + i * 17 + f);
            String l = rows[i][0], value = rows[i][1];
            float lw = Ui.w(l), vw = Ui.w(value);
            // Each row is the label, a 6 gap, then a bordered box as wide as the value plus 8.
            int bw = (int) Math.ceil(vw + 8), tot = (int) Math.ceil(lw + 6 + bw);
            int x0 = right ? x - tot : x;
            int tab = Integer.parseInt(rows[i][2]);
            boolean hov = hit(x0 - 2, ry - 2, tot + 4, 15, mx, my,
                () -> { VisualsScreen.tab = tab; openVisuals(); });
            Ui.alpha = (float) (p * (hov ? 1.0 : 0.55));
            Ui.text(g, l, x0, ry + 2, hov ? Ui.TX : Ui.MUT);
            int bx = (int) (x0 + lw + 6);
            Ui.border(g, bx, ry, bw, 12, 3, hov ? Ui.BD_H : Ui.BD);
            Ui.text(g, value, bx + 4, ry + 2, hov ? Ui.TX : Ui.MUT);
        }
        Ui.alpha = 1f;
    }

    private void drawButtons(class_332 g, int mx, int my) {
        String[][] B = {{"Одиночная", "1"}, {"Сетевая", "2"}, {"Визуалы", "V"}};
        Runnable[] acts = {this::openSingle, this::openMulti, this::openVisuals};
        int[] w = new int[3];
        int total = 0;
        for (int i = 0; i < 3; i++) {
            // Width is 16 of left padding, the label (bold only for the first button), an 8 gap,
            // the key hint and 14 of right padding. For centring, total adds two 6 gaps.
            w[i] = (int) Math.ceil(16 + (i == 0 ? Ui.wB(B[i][0]) : Ui.w(B[i][0])) + 8 + Ui.w(B[i][1]) + 14);
            total += w[i];
        }
        total += 2 * 6;
        int x = cx - total / 2;
        for (int i = 0; i < 3; i++) {
            // Each button starts 0.05 later than the previous one.
            double p = appear(0.36 + i * 0.05);
            enter(g, p);
            boolean hov = hit(x, btnY, w[i], BTN_H, mx, my, acts[i]);
            int y = btnY;
            String k = B[i][1];
            float kx = x + w[i] - 14 - Ui.w(k);
            if (i == 0) {
                if (hov) Ui.glow(g, x + w[i] / 2.0, y + 11, w[i] * 0.9, 35.2, 0x26FFFFFF);
                Ui.rect(g, x, y, w[i], BTN_H, 11, hov ? 0xFFFFFFFF : 0xFFF2F2F2);
                Ui.textB(g, B[i][0], x + 16, y + 7.5f, 0xFF050506);
                Ui.text(g, k, kx, y + 7.5f, 0xFF8E8E94);
            } else {
                Ui.glass(g, x, y, w[i], BTN_H, 11, hov);
                Ui.text(g, B[i][0], x + 16, y + 7.5f, Ui.TX);
                Ui.text(g, k, kx, y + 7.5f, hov ? Ui.MUT : Ui.DIM);
            }
            leave(g);
            x += w[i] + 6;
        }
    }

    private void drawLinks(class_332 g, int mx, int my) {
        double p = appear(0.5);
        enter(g, p);
        String[] L = {"Настройки", "Гардероб", "Выход"};
        Runnable[] acts = {this::openOptions, this::openWardrobe, () -> {
            LOG.info("Выход по кнопке «Выход»");
            field_22787.method_1592();
        }};
        // Centring width is the three labels plus two 14 gaps; a 2×2 dot is drawn in the middle of
        // each gap.
        float dot = 14, total = dot * 2;
        for (String s : L) total += Ui.w(s);
        float x = cx - total / 2f;
        for (int i = 0; i < 3; i++) {
            float lw = Ui.w(L[i]);
            boolean hov = hit((int) x - 3, linkY - 2, (int) lw + 6, 13, mx, my, acts[i]);
            Ui.text(g, L[i], x, linkY, hov ? Ui.TX : Ui.MUT);
            if (hov) Ui.hline(g, x, x + lw, linkY + 10.5, 0x66FFFFFF);
            x += lw;
            if (i < 2) {
                Ui.rect(g, x + dot / 2 - 1, linkY + 4, 2, 2, 1, 0xFF56565C); // разделитель-точка
                x += dot;
            }
        }
        leave(g);
    }

    private void drawQuick(class_332 g, int mx, int my) {
        double p = appear(0.6);
        enter(g, p);
        int n = servers.list.size();
        // With no servers cols is forced to 1, so a single "add server" card is centred and opens
        // the multiplayer screen instead of joining.
        int cols = Math.max(1, n), total = cols * cardW + (cols - 1) * GAP, x0 = cx - total / 2;
        Ui.draw(g, SmoothFont.St.UI_B, 7.5f, "БЫСТРЫЙ ВХОД", x0, quickY + 6, Ui.DIM);
        int cy = quickY + 12;

        if (n == 0) {
            boolean hov = hit(x0, cy, cardW, CARD_H, mx, my, this::openMulti);
            Ui.glass(g, x0, cy, cardW, CARD_H, 7, hov);
            Ui.border(g, x0 + 6, cy + 6, 18, 18, 5, hov ? Ui.BD_H : Ui.BD);
            Ui.rect(g, x0 + 14.5, cy + 10, 1, 10, 0, hov ? 0xFFF2F2F2 : 0xFF8B8B90);
            Ui.rect(g, x0 + 10, cy + 14.5, 10, 1, 0, hov ? 0xFFF2F2F2 : 0xFF8B8B90);
            Ui.text(g, "Добавить", x0 + 30, cy + 6, Ui.TX);
            Ui.text(g, "сервер", x0 + 30, cy + 16, Ui.MUT);
            leave(g);
            return;
        }

        for (int i = 0; i < n; i++) {
            class_642 s = servers.list.get(i);
            int x = x0 + i * (cardW + GAP);
            boolean hov = hit(x, cy, cardW, CARD_H, mx, my, () -> join(s));
            Ui.glass(g, x, cy, cardW, CARD_H, 7, hov);
            // иконка сервера
            class_2960 icon = servers.icon(field_22787, i);
            int sz = servers.iconSize(i);
            // The full sz×sz icon texture is scaled into an 18×18 square, with the shared alpha
            // applied.
            g.method_25293(class_1921::method_62277, icon, x + 6, cy + 6,
                    0f, 0f, 18, 18, sz, sz, sz, sz, Ui.a(0xFFFFFFFF));
            Ui.border(g, x + 6, cy + 6, 18, 18, 0, 0x14FFFFFF);

            int tx = x + 30, tw = cardW - 36;
            String go = "Войти";
            float gw = Ui.wB(go);
            Ui.text(g, Ui.fit(s.field_3752, hov ? tw - gw - 6 : tw), tx, cy + 6, Ui.TX);
            // A negative value shows an error text, 0 shows an ellipsis, and a positive value
            // shows the two counts from field_41861 or, if that is null, field_3758 in ms.
            int b = QuickServers.bars(s);
            String info;
            if (b < 0) info = "нет связи";
            else if (b == 0) info = "…";
            else if (s.field_41861 != null)
                info = s.field_41861.comp_1280() + " / " + s.field_41861.comp_1279();
            else info = s.field_3758 + " мс";
            // When the value is 0 no bars are drawn and the text shifts left by 16.
            if (b != 0) bars(g, tx, cy + 24, b);
            Ui.text(g, Ui.fit(info, tw - 16), tx + (b != 0 ? 16 : 0),
                    cy + 16, b < 0 ? 0xFFE5726B : Ui.MUT);
            if (hov) Ui.textB(g, go, x + cardW - 7 - gw, cy + 6, Ui.TX);
        }
        leave(g);
    }

    private void bars(class_332 g, int x, int baseY, int n) {
        // A negative n draws a single red dot. Otherwise five bars rise in height from 2 to 6.8,
        // and the first n are lit.
        if (n < 0) { Ui.rect(g, x + 2, baseY - 5, 4, 4, 2, 0xFFE5726B); return; }
        for (int i = 0; i < 5; i++) {
            double h = 2 + i * 1.2;
            int col = i < n ? 0xDDFFFFFF : 0x22FFFFFF;
            Ui.rect(g, x + i * 2.4, baseY - h - 1, 1.5, h, 0, col);
        }
    }

    private void drawFooter(class_332 g) {
        Ui.alpha = (float) appear(0.7);
        String mc = "Minecraft " + class_155.method_16673().method_48019() + "  ·  Supersonic " + VERSION;
        Ui.text(g, mc, 12, field_22790 - 15, Ui.DIM);
        String r = "Не официальный продукт Minecraft";
        Ui.text(g, r, field_22789 - 12 - Ui.w(r), field_22790 - 15, Ui.DIM);
        Ui.alpha = 1f;
    }

    // навигация
    private void openSingle() { field_22787.method_1507(new class_526(this)); }
    private void openMulti() { field_22787.method_1507(new class_500(this)); }
    private void openOptions() { field_22787.method_1507(new class_429(this, field_22787.field_1690)); }
    private void openVisuals() { field_22787.method_1507(new VisualsScreen(this)); }

    private void openWardrobe() {
        field_22787.method_1507(new InfoScreen(this, "Гардероб",
                "Шляпы, следы, кольца и плащи. Надеть можно уже сейчас — в лаунчере, раздел «Гардероб».",
                "Скоро вещи будут видны всем игрокам с Supersonic."));
    }

    private void join(class_642 s) {
        // The address string field_3761 is parsed by class_639.method_2950 before
        // class_412.method_36877 is called with this screen.
        class_412.method_36877(this, field_22787, class_639.method_2950(s.field_3761), s, false, null);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled. It checks the areas from the last drawn frame, runs the first
        // match with a click sound and consumes the event; anything else goes to super.
        if (button == 0) for (Hit h : hits) if (Ui.in(mouseX, mouseY, h.x, h.y, h.w, h.h)) {
            Pix.click(); h.act.run(); return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Four key codes map to the same navigation actions as the buttons. Any other key falls
        // through to super.
        Runnable a = switch (keyCode) {
            case GLFW.GLFW_KEY_1 -> this::openSingle;
            case GLFW.GLFW_KEY_2 -> this::openMulti;
            case GLFW.GLFW_KEY_V -> this::openVisuals;
            case GLFW.GLFW_KEY_O -> this::openOptions;
            default -> null;
        };
        if (a != null) { Pix.click(); a.run(); return true; }
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}
