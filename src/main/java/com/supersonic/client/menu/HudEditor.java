/*
 * Runs a full-screen editor where the entries of Hud.MODS are drawn live, moved by dragging with
 * edge magnetism, resized with the wheel, toggled from a central panel and hidden with a right
 * click. Each frame the render pass derives a clamped time step, picks the hovered entry, then
 * draws entries, guide lines, the scale toast and the fading panel in that order. Mouse handlers
 * write results into the Cfg.Pos returned by Hud.pos and call Cfg.save. Drag state (drag, grabX,
 * grabY, guides) lives from a left press until release. Hud.editing is set in init and cleared on
 * either close path.
 */
package com.supersonic.client.menu;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/** Overlay editor: drag HUD elements anywhere on screen, wheel = size.
 *
 *  Feel design:
 *  - Drag uses the raw visual size (layout * scale) and no pivot math, so the
 *    grabbed point maps 1:1 to the cursor; the whole screen is one coordinate space.
 *  - Magnetism: while dragging, the element edges snap to screen edges and to
 *    the edges of other elements within a few px, plus guide lines are drawn.
 *    Shift disables it.
 *  - Wheel scaling keeps the element centered, with a fading % toast on the element.
 *  - The options panel fades out while an element hovers/drags; the world is
 *    dimmed with a flat overlay. */
public class HudEditor extends class_437 {
    /**
     * Screen switched back to when the editor closes.
     */
    private final class_437 parent;
    /**
     * drag is set only between a left press on an entry and the release; hover is recomputed every
     * frame and equals drag while dragging.
     */
    private Hud.Mod drag, hover;
    /**
     * Cursor offset from rx/ry at the moment of the press, subtracted on every drag event so the
     * grabbed point stays under the cursor.
     */
    private float grabX, grabY;
    /**
     * Filled by snap and emptied at the start of every drag event and on release, so only the
     * current frame's snaps are shown.
     */
    private final List<float[]> guides = new ArrayList<>(); // {x1,y1,x2,y2} magnet guides
    private long last;
    /**
     * t sums the clamped frame times and is the clock for the toast; panelA eases toward a target
     * each frame and also gates panel input above 0.5.
     */
    private double t, panelA = 1, scaleTipT;
    private Hud.Mod scaleTip;
    private int px, py, pw, ph;
    /**
     * ROW is the row pitch of the panel list; a candidate line snaps only when its distance is
     * below SNAP + 1.
     */
    private static final int ROW = 15, SNAP = 4;

    public HudEditor(class_437 parent) { super(class_2561.method_43470("Редактор HUD")); this.parent = parent; }

    @Override protected void method_25426() {
        Hud.editing = true;
        // Panel height is a 30 px header, one ROW per entry and 26 px for the buttons; with 5
        // entries that is 30 + 75 + 26 = 131, centered on screen.
        pw = 150; ph = 30 + Hud.MODS.size() * ROW + 26;
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2;
    }
    @Override public boolean method_25421() { return false; }
    @Override public void method_25420(class_332 g, int mx, int my, float delta) { /* we draw our own */ }

    private boolean inPanel(double mx, double my) {
        // Once the panel has faded below half opacity it stops taking hover and clicks, so entries
        // beneath it become reachable.
        return panelA > 0.5 && Ui.in(mx, my, px, py, pw, ph);
    }

    private Hud.Mod modAt(double mx, double my) {
        // Walks backwards so that where boxes overlap the entry later in MODS wins; the box
        // reaches 2 px past the scaled size on every side, and disabled entries are never hit.
        for (int i = Hud.MODS.size() - 1; i >= 0; i--) {
            Hud.Mod m = Hud.MODS.get(i);
            if (!m.enabled()) continue;
            if (Ui.in(mx, my, m.rx - 2, m.ry - 2, m.w * m.rs + 4, m.h * m.rs + 4)) return m;
        }
        return null;
    }

    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        long now = System.nanoTime();
        // Frame time in seconds, 0 on the first frame and capped at 0.05, so a 200 ms stall
        // advances animations by only 50 ms.
        double dt = last == 0 ? 0 : Math.min(0.05, (now - last) / 1e9);
        last = now;
        t += dt;
        float hdt = Hud.tick(field_22787);

        // backdrop: space background in the menu, dimmed world in game
        if (field_22787.field_1687 == null) SpaceBg.INSTANCE.render(g, field_22789, field_22790, mx, my, dt, 0.3);
        else g.method_25294(0, 0, field_22789, field_22790, 0x50000000);
        int A = Fx.themeA();
        Ui.vline(g, field_22789 / 2.0, 0, field_22790, 0x0CFFFFFF);
        Ui.hline(g, 0, field_22789, field_22790 / 2.0, 0x0CFFFFFF);

        // While dragging, hover stays pinned to the dragged entry even if the cursor slips off it;
        // otherwise an opaque panel shields what lies beneath.
        hover = drag != null ? drag : (inPanel(mx, my) ? null : modAt(mx, my));

        // elements — live rendering
        for (Hud.Mod m : Hud.MODS) {
            if (!m.enabled()) continue;
            Hud.place(g, m, field_22787, true, hdt, field_22789, field_22790);
            boolean h = (m == hover);
            double x = m.rx - 2, y = m.ry - 2, w = m.w * m.rs + 4, hh = m.h * m.rs + 4;
            Ui.border(g, x, y, w, hh, 6, h ? (0xC0000000 | A) : 0x26FFFFFF);
            if (h && drag == null) {
                String s = m.name + "  ·  " + Math.round(m.rs * 100) + "%";
                float sw = Ui.w(s);
                // The label sits 13 px above the box unless that puts it within 2 px of the top,
                // then just below it; tx keeps it inside the screen width.
                double ty = y - 13 < 2 ? y + hh + 3 : y - 13;
                double tx = Math.max(2, Math.min(field_22789 - sw - 10, x));
                Ui.rect(g, tx, ty, sw + 8, 11, 4, 0xE0080809);
                Ui.text(g, s, (float) tx + 4, (float) ty + 1, Ui.TX);
            }
        }

        // magnet guide lines during drag
        for (float[] l : guides) {
            // Equal x values mark a vertical guide.
            if (l[0] == l[2]) Ui.vline(g, l[0], l[1], l[3], 0xB0000000 | A);
            else Ui.hline(g, l[0], l[2], l[1], 0xB0000000 | A);
        }
        // scale % toast
        if (scaleTip != null && t - scaleTipT < 0.9) {
            // The toast lasts 0.9 s after the last wheel step; alpha stays 1 for the first 0.6 s
            // then falls linearly, e.g. 0.75 s after it is 0.5.
            double a = Math.min(1, (0.9 - (t - scaleTipT)) / 0.3);
            String s = Math.round(scaleTip.rs * 100) + "%";
            float sw = Ui.wB(s);
            double cx = scaleTip.rx + scaleTip.w * scaleTip.rs / 2, cy = scaleTip.ry + scaleTip.h * scaleTip.rs / 2;
            Ui.rect(g, cx - sw / 2 - 6, cy - 7, sw + 12, 14, 7, Ui.withA(0x080809, 0.92 * a));
            Ui.textB(g, s, (float) (cx - sw / 2), (float) cy - 5, Ui.withA(0xFFFFFF, a));
        }

        // panel fade
        double target = drag != null ? 0 : (Ui.in(mx, my, px - 20, py - 20, pw + 40, ph + 40) || hover == null ? 1 : 0.55);
        // Frame-rate independent easing: at 60 fps each frame closes about 21% of the gap, since 1
        // - e^(-14/60) ≈ 0.21.
        panelA += (target - panelA) * (1 - Math.exp(-dt * 14));
        // Ui.alpha is swapped in only for the panel and restored, so the hint drawn afterwards
        // keeps its own opacity.
        float old = Ui.alpha;
        Ui.alpha = (float) panelA;
        if (panelA > 0.02) panel(g, mx, my);
        Ui.alpha = old;

        String hint = "Тащи мышью · колесо — размер · правая кнопка — спрятать · Esc — назад";
        Ui.text(g, hint, (field_22789 - Ui.w(hint)) / 2, field_22790 - 14, Ui.DIM);
    }

    private void panel(class_332 g, int mx, int my) {
        // shadow rim
        for (int i = 3; i >= 1; i--) Ui.rect(g, px - i, py - i + 2, pw + i * 2, ph + i * 2, 9 + i, (24 - i * 4) << 24);
        Ui.rect(g, px, py, pw, ph, 9, 0xF0080809);
        Ui.border(g, px, py, pw, ph, 9, 0x22FFFFFF);
        VisualsScreen.gradient(g, px + 10, py + 10, 3, 10, 1, Fx.themeA(), Fx.themeB(), 255);
        Ui.textB(g, "Редактор HUD", px + 18, py + 11, Ui.TX);

        // Row geometry must match the press handler: first row at py + 28, ROW apart, 14 px tall.
        int y = py + 28;
        for (Hud.Mod m : Hud.MODS) {
            boolean h = Ui.in(mx, my, px + 6, y, pw - 12, 14), on = m.enabled();
            if (h) Ui.rect(g, px + 6, y, pw - 12, 14, 4, 0x0EFFFFFF);
            Ui.text(g, m.name, px + 12, y + 3, on ? Ui.TX : Ui.MUT);
            // toggle
            int tw = 18, th = 10, tx = px + pw - 12 - tw, ty = y + (14 - th) / 2;
            if (on) VisualsScreen.gradient(g, tx, ty, tw, th, 5, Fx.themeA(), Fx.themeB(), (int) (255 * Ui.alpha));
            else Ui.rect(g, tx, ty, tw, th, 5, 0xFF26262A);
            Ui.rect(g, on ? tx + tw - 9 : tx + 1, ty + 1, 8, 8, 4, on ? 0xFFFFFFFF : 0xFF8B8B90);
            y += ROW;
        }

        // Two buttons share the bottom strip; with pw = 150, bw = (150 - 18) / 2 = 66, placed at
        // px + 6 and px + 12 + bw, and the press handler repeats these numbers.
        int by = py + ph - 22, bw = (pw - 18) / 2;
        boolean hr = Ui.in(mx, my, px + 6, by, bw, 16), hd = Ui.in(mx, my, px + 12 + bw, by, bw, 16);
        Ui.rect(g, px + 6, by, bw, 16, 8, hr ? 0x1CFFFFFF : 0x0CFFFFFF);
        Ui.border(g, px + 6, by, bw, 16, 8, 0x1AFFFFFF);
        String r = "Сбросить всё";
        Ui.text(g, r, px + 6 + (bw - Ui.w(r)) / 2, by + 4, hr ? Ui.TX : Ui.MUT);
        Ui.rect(g, px + 12 + bw, by, bw, 16, 8, hd ? 0xFFFFFFFF : 0xFFF2F2F2);
        String d = "Готово";
        Ui.textB(g, d, px + 12 + bw + (bw - Ui.wB(d)) / 2, by + 4, 0xFF050506);
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        if (inPanel(mx, my)) {
            // Non-left presses inside the panel are consumed so they never reach an entry behind
            // it.
            if (button != 0) return true;
            int y = py + 28;
            for (Hud.Mod m : Hud.MODS) {
                if (Ui.in(mx, my, px + 6, y, pw - 12, 14)) { m.enabled(!m.enabled()); Pix.click(); Cfg.save(); return true; }
                y += ROW;
            }
            int by = py + ph - 22, bw = (pw - 18) / 2;
            if (Ui.in(mx, my, px + 6, by, bw, 16)) {
                // Every entry is reset before a single save.
                for (Hud.Mod m : Hud.MODS) Hud.reset(m);
                Pix.click(); Cfg.save();
            } else if (Ui.in(mx, my, px + 12 + bw, by, bw, 16)) { Pix.click(); method_25419(); }
            return true;
        }
        Hud.Mod m = modAt(mx, my);
        // Presses on empty space fall through to the base handler.
        if (m == null) return super.method_25402(mx, my, button);
        if (button == 1) { m.enabled(false); Pix.click(); Cfg.save(); return true; } // right click hides
        if (button == 0) { drag = m; grabX = (float) mx - m.rx; grabY = (float) my - m.ry; return true; }
        // Other buttons on an entry are consumed without effect.
        return true;
    }

    @Override public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (drag == null) return super.method_25403(mx, my, button, dx, dy);
        guides.clear();
        float s = drag.rs, w = drag.w * s, h = drag.h * s;
        float x = (float) mx - grabX, y = (float) my - grabY;
        boolean free = method_25442(); // shift = free placement, no magnet
        // Each axis snaps independently, so x and y may lock to different lines.
        if (!free) {
            float[] sx = snap(x, w, true), sy = snap(y, h, false);
            x = sx[0]; y = sy[0];
        }
        // Clamping runs after snapping, so a snap that would push the entry off screen is
        // overridden.
        x = Math.max(0, Math.min(field_22789 - w, x)); // hard clamp: never offscreen
        y = Math.max(0, Math.min(field_22790 - h, y));
        // save as anchor + raw offset (rx = base(a) + off)
        Cfg.Pos p = Hud.pos(drag);
        float cx = x + w / 2, cy = y + h / 2;
        // The center's third of the screen picks the value: on a 300 px wide screen cx = 80 gives
        // 0, 150 gives 1, 250 gives 2; the offset is then measured from Hud.base for that value.
        p.ax = cx < field_22789 / 3f ? 0 : cx > field_22789 * 2 / 3f ? 2 : 1;
        p.ay = cy < field_22790 / 3f ? 0 : cy > field_22790 * 2 / 3f ? 2 : 1;
        p.ox = x - Hud.base(p.ax, field_22789, w);
        p.oy = y - Hud.base(p.ay, field_22790, h);
        return true;
    }

    /** Magnet: snap an edge of the dragged element to screen edges/center and to
     *  the edges of other elements. Returns corrected position; adds a guide line. */
    private float[] snap(float v, float size, boolean horiz) {
        int screen = horiz ? field_22789 : field_22790;
        List<Float> lines = new ArrayList<>();
        lines.add(4f); lines.add(screen - 4f); lines.add(screen / 2f); // screen edges + center
        for (Hud.Mod o : Hud.MODS) {
            if (o == drag || !o.enabled()) continue;
            float a = horiz ? o.rx : o.ry, b = a + (horiz ? o.w : o.h) * o.rs;
            lines.add(a); lines.add(b); lines.add(b + 4); lines.add(a - 4); // neighbors with 4px gap
        }
        // Only the single closest line over all three edges is used, ties keeping the first found;
        // width 400 gives 4, 396 and 200, and v = 193 with size 20 has edges 193, 203, 213, so 203
        // is 3 px from 200 and out = 190.
        float best = SNAP + 1, out = v, line = Float.NaN;
        float[] edges = { v, v + size / 2, v + size };
        for (int e = 0; e < 3; e++)
            for (float l : lines) {
                float d = Math.abs(edges[e] - l);
                if (d < best) { best = d; out = v + (l - edges[e]); line = l; }
            }
        // A NaN line means nothing was close enough, so out stays v and no guide is added.
        if (!Float.isNaN(line)) {
            if (horiz) guides.add(new float[]{ line, 0, line, field_22790 });
            else guides.add(new float[]{ 0, line, field_22789, line });
        }
        // The guide is added as a side effect, so the caller must clear guides before snapping.
        return new float[]{ out };
    }

    @Override public boolean method_25406(double mx, double my, int button) {
        // Saves once per drag rather than on every move event.
        if (drag != null) { drag = null; guides.clear(); Cfg.save(); return true; }
        return super.method_25406(mx, my, button);
    }

    @Override public boolean method_25401(double mx, double my, double h, double v) {
        // The wheel is ignored over an opaque panel and on empty space.
        Hud.Mod m = inPanel(mx, my) ? null : modAt(mx, my);
        if (m == null) return super.method_25401(mx, my, h, v);
        Cfg.Pos p = Hud.pos(m);
        // scale around the element's center, scale kept within 0.5..2
        float cx = m.rx + m.w * m.rs / 2, cy = m.ry + m.h * m.rs / 2;
        // Steps by 0.05 and rounds to the nearest twentieth to drop float drift: 1.0 goes to 1.05,
        // while 1.98 goes to 2.05 and is clamped to 2.0.
        p.s = Math.max(0.5f, Math.min(2.0f, Math.round((p.s + (v > 0 ? 0.05f : -0.05f)) * 20) / 20f));
        float w = m.w * p.s, hh = m.h * p.s;
        // Offsets are rebuilt from the center captured before the change, keeping ax/ay, so the
        // entry grows or shrinks around that center.
        p.ox = cx - w / 2 - Hud.base(p.ax, field_22789, w);
        p.oy = cy - hh / 2 - Hud.base(p.ay, field_22790, hh);
        scaleTip = m; scaleTipT = t;
        Cfg.save();
        return true;
    }

    @Override public boolean method_25404(int key, int scan, int mods) {
        // Esc or right shift closes the editor
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_RIGHT_SHIFT) { method_25419(); return true; }
        return super.method_25404(key, scan, mods);
    }

    @Override public void method_25432() { Hud.editing = false; Cfg.save(); }
    /**
     * Same cleanup as the other path, then switches to parent.
     */
    @Override public void method_25419() { Hud.editing = false; Cfg.save(); field_22787.method_1507(parent); }
}
