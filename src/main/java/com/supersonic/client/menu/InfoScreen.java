/*
 * Shows a centered card with a tag, a heading, wrapped paragraphs and a back button over the
 * SpaceBg backdrop, returning to the parent screen on the button or on close. Init wraps the
 * paragraphs and fixes all geometry once; render only draws from those cached values, adding a
 * short slide-and-fade entry animation driven by the accumulated time t.
 */
package com.supersonic.client.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Info popup — glass card with a heading, text and a Back button. */
public class InfoScreen extends class_437 {
    private final class_437 parent;
    private final String head;
    private final String[] lines;
    /**
     * One wrapped line list per input paragraph, rebuilt on every init.
     */
    private final List<List<String>> wrapped = new ArrayList<>();
    private long last;
    private double t;
    private int px, py, pw, ph, bx, by, bw;
    private boolean hovBack;
    private static final int BH = 20, PAD = 16, LH = 12;
    private static final float HS = 22f;

    public InfoScreen(class_437 parent, String head, String... lines) {
        super(class_2561.method_43470(head));
        this.parent = parent;
        this.head = head;
        this.lines = lines;
    }

    @Override protected void method_25426() {
        // Card width is 300 px, or the screen width minus 40 when that is smaller.
        pw = Math.min(300, field_22789 - 40);
        wrapped.clear();
        int textH = 0;
        for (String l : lines) {
            List<String> w = SmoothFont.wrap(SmoothFont.St.UI, Ui.BODY, l, pw - PAD * 2);
            wrapped.add(w);
            // Each paragraph takes LH per wrapped line plus a 6 px gap.
            textH += w.size() * LH + 6;
        }
        // E.g. paragraphs wrapping to 2 and 3 lines give textH = 30 + 42 = 72, so ph = 72 + 72 + 8
        // + 20 + 16 = 188.
        ph = 72 + textH + 8 + BH + PAD;
        px = (field_22789 - pw) / 2; py = (field_22790 - ph) / 2;
        bw = (int) Math.ceil(Ui.wB("Назад") + 32f);
        bx = px + PAD; by = py + ph - PAD - BH;
    }

    @Override public void method_25420(class_332 g, int mx, int my, float delta) {}

    @Override public void method_25394(class_332 g, int mx, int my, float delta) {
        long now = System.nanoTime();
        // Capped at 0.05 s so a stall does not skip the entry animation.
        double dt = last == 0 ? 0 : Math.min(0.05, (now - last) / 1e9);
        last = now; t += dt;
        SpaceBg.INSTANCE.render(g, field_22789, field_22790, mx, my, dt, 0.25);
        // Over the first 0.3 s p eases toward 1, sliding the card up from 8 px to 0 and fading it
        // in through Ui.alpha, which is reset to 1 after drawing.
        double p = Ui.ease(t / 0.3);
        int dy = (int) Math.round((1 - p) * 8);
        Ui.alpha = (float) p;
        // The dy shift is scoped between this push and the pop at the end of render.
        g.method_51448().method_22903();
        g.method_51448().method_46416(0.0F, dy, 0.0F);

        Ui.glow(g, px + pw / 2.0, py, pw * 0.6, 60, 0x0AFFFFFF);
        Ui.rect(g, px, py, pw, ph, 10, 0xD00A0A0C);
        Ui.glass(g, px, py, pw, ph, 10, false);

        int y = py + PAD;
        Ui.border(g, px + PAD, y, Ui.w("скоро") + 14, 14, 7, 0x29FFFFFF);
        Ui.text(g, "скоро", px + PAD + 7, y + 3, Ui.MUT);
        y += 24;
        Ui.draw(g, SmoothFont.St.DISP, HS, head, px + PAD, y + 17.6f, Ui.TX);
        y += 32;
        for (int i = 0; i < wrapped.size(); i++) {
            // The first paragraph is drawn brighter than the rest.
            int col = i == 0 ? 0xFFC9C9CE : Ui.MUT;
            for (String l : wrapped.get(i)) { Ui.text(g, l, px + PAD, y, col); y += LH; }
            y += 6;
        }

        // dy is subtracted so the hover test matches the shifted drawing.
        boolean hov = Ui.in(mx, my - dy, bx, by, bw, BH);
        // The hover sound plays only when the cursor enters the button.
        if (hov && !hovBack) Pix.hover();
        hovBack = hov;
        Ui.rect(g, bx, by, bw, BH, 10, hov ? 0xFFFFFFFF : 0xFFF2F2F2);
        Ui.textB(g, "Назад", bx + (bw - Ui.wB("Назад")) / 2f, by + 6.5f, 0xFF050506);
        Ui.text(g, "Esc", bx + bw + 10, by + 6.5f, Ui.DIM);
        g.method_51448().method_22909();
        Ui.alpha = 1f;
    }

    @Override public boolean method_25402(double mx, double my, int button) {
        if (button == 0 && Ui.in(mx, my, bx, by, bw, BH)) { Pix.click(); method_25419(); return true; }
        return super.method_25402(mx, my, button);
    }

    @Override public void method_25419() { field_22787.method_1507(parent); }
}
