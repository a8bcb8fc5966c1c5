/*
 * The crosshair as the HUD's crosshair hook draws it at the screen centre: every style is centred on
 * the centre pixel, the hit marker set by Fx.onAttack fades over its ticks (and a dead target does
 * not set it), and the cooldown bar shows the recharge only while the attack is not ready.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.supersonic.Host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1296;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class CrosshairTest {
    private static final int CX = 200, CY = 150;

    private static List<class_332.Fill> fills(class_332 g) {
        return g.ops.stream().map(o -> (class_332.Fill) o).toList();
    }

    @Test
    void everyStyleIsCentredOnTheCentrePixel() {
        Cfg c = Cfg.get();
        c.chSize = 8;
        c.chGap = 2;
        c.chThick = 1;
        c.chDynamic = false;
        for (int style = 0; style < Fx.CROSS.length; style++) {
            c.chStyle = style;
            class_332 g = new class_332(2 * CX, 2 * CY);
            Fx.drawCrosshair(g, CX, CY, c);
            List<class_332.Fill> f = fills(g);
            assertFalse(f.isEmpty());
            int x1 = f.stream().mapToInt(class_332.Fill::x1).min().orElseThrow();
            int x2 = f.stream().mapToInt(class_332.Fill::x2).max().orElseThrow();
            int y1 = f.stream().mapToInt(class_332.Fill::y1).min().orElseThrow();
            int y2 = f.stream().mapToInt(class_332.Fill::y2).max().orElseThrow();
            // As far left of pixel CX as right of it, and as far above CY as below.
            assertEquals(2 * CX + 1, x1 + x2, "style " + style);
            assertEquals(2 * CY + 1, y1 + y2, "style " + style);
        }
    }

    @Test
    void hitMarkerFadesOverItsTicksAfterAnAttack() {
        Host.gl();
        class_310 mc = Host.world();
        Cfg c = Cfg.get();
        c.hitSound = false;
        class_1296 mob = Host.mob(mc);
        Fx.onAttack(mob);
        List<Integer> alpha = new ArrayList<>();
        for (int t = 0; t < 8; t++) {
            class_332 g = new class_332(2 * CX, 2 * CY);
            Fx.drawMarker(g, CX, CY, c);
            alpha.add(g.ops.isEmpty() ? 0 : fills(g).get(0).color() >>> 24);
            Fx.tick(mc);
        }
        assertEquals(List.of(255, 255, 250, 200, 150, 100, 50, 0), alpha);
        // A dead target sets no marker.
        mob.health = 0;
        Fx.onAttack(mob);
        class_332 g = new class_332(2 * CX, 2 * CY);
        Fx.drawMarker(g, CX, CY, c);
        assertEquals(0, g.ops.size());
    }

    @Test
    void cooldownBarShowsRechargeOnlyWhileTheAttackIsNotReady() {
        class_310 mc = Host.world();
        Cfg c = Cfg.get();
        c.chStyle = 0;
        mc.field_1724.attackCooldownTicks = 5;
        mc.field_1724.ticksSinceAttack = 2;
        class_332 g = new class_332(2 * CX, 2 * CY);
        Fx.drawCooldown(g, mc, CX, CY, c);
        // Frame, track, then round(16 * 0.4) = 6 px of fill, below the crosshair's lower arm.
        class_332.Fill fill = fills(g).get(2);
        assertEquals(List.of(CX - 8, CX - 8 + 6, CY + c.chGap + c.chSize + 5), List.of(fill.x1(), fill.x2(), fill.y1()));
        mc.field_1724.ticksSinceAttack = 5;
        g = new class_332(2 * CX, 2 * CY);
        Fx.drawCooldown(g, mc, CX, CY, c);
        Fx.drawCooldown(g, Host.menu(), CX, CY, c);
        assertEquals(0, g.ops.size());
    }
}
