/*
 * Joins the mod's HUD to the game's in-game HUD. At the end of each HUD frame the mod's own modules
 * (Hud.render) and the toast overlay (GameUi.overlay) are drawn. In first person the crosshair hook
 * draws Fx.drawCrosshair at the screen centre in place of vanilla's when the crosshair setting is on,
 * and the hit marker and cooldown bar at the centre either way. Under uiHotbar, uiBars and uiScore
 * the hotbar, the status bars (health, food, armour, air) and the scoreboard sidebar are drawn by
 * GameUi instead; since GameUi's hotbar carries its own experience bar and level, vanilla's are
 * skipped in the frames where that hotbar was drawn. Every hook is optional and wraps the mod's call,
 * and vanilla's drawing is cancelled only after that call returned.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;
import com.supersonic.client.menu.GameUi;
import com.supersonic.client.menu.Hud;

import net.minecraft.class_266;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The in-game HUD: the mod's modules and toasts, its crosshair, and the replacement hotbar, bars and sidebar. */
@Mixin(class_329.class)
public abstract class InGameHudMixin {
    @Shadow @Final private class_310 field_2035;

    /** Set when GameUi drew the hotbar (with its experience bar) in this frame; cleared at the frame's start. */
    @Unique private boolean supersonic$ownHotbar;

    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void supersonic$frame(class_332 g, class_9779 tc, CallbackInfo ci) {
        supersonic$ownHotbar = false;
    }

    // Over everything else the HUD drew; each checks its own settings and game state.
    @Inject(method = "render", at = @At("TAIL"), require = 0)
    private void supersonic$hud(class_332 g, class_9779 tc, CallbackInfo ci) {
        try { Hud.render(g, field_2035); } catch (Throwable ignored) {}
        try { GameUi.overlay(g, field_2035); } catch (Throwable ignored) {}
    }

    @Inject(method = "renderCrosshair", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$crosshair(class_332 g, class_9779 tc, CallbackInfo ci) {
        // Vanilla shows no crosshair outside first person, and neither does the mod.
        if (!field_2035.field_1690.method_31044().method_31034()) return;
        Cfg c = Cfg.get();
        int cx = g.method_51421() / 2, cy = g.method_51443() / 2;
        if (c.crosshair) {
            try { Fx.drawCrosshair(g, cx, cy, c); ci.cancel(); } catch (Throwable ignored) {}
        }
        // Both check their own settings and state, with the mod's crosshair or vanilla's.
        try { Fx.drawMarker(g, cx, cy, c); } catch (Throwable ignored) {}
        try { Fx.drawCooldown(g, field_2035, cx, cy, c); } catch (Throwable ignored) {}
    }

    @Inject(method = "renderHotbar", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$hotbar(class_332 g, class_9779 tc, CallbackInfo ci) {
        if (!Cfg.get().uiHotbar) return;
        try { GameUi.hotbar(g, field_2035, tc); supersonic$ownHotbar = true; ci.cancel(); } catch (Throwable ignored) {}
    }

    // GameUi's hotbar draws the experience bar and level itself, at the same place.
    @Inject(method = "renderExperienceBar", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$xpBar(class_332 g, int x, CallbackInfo ci) {
        if (supersonic$ownHotbar) ci.cancel();
    }

    @Inject(method = "renderExperienceLevel", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$xpLevel(class_332 g, class_9779 tc, CallbackInfo ci) {
        if (supersonic$ownHotbar) ci.cancel();
    }

    // Health, food, armour and air.
    @Inject(method = "renderStatusBars", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$bars(class_332 g, CallbackInfo ci) {
        if (!Cfg.get().uiBars) return;
        try { GameUi.bars(g, field_2035); ci.cancel(); } catch (Throwable ignored) {}
    }

    // The overload given the objective the game chose for the sidebar.
    @Inject(method = "renderScoreboardSidebar(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/scoreboard/ScoreboardObjective;)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$sidebar(class_332 g, class_266 objective, CallbackInfo ci) {
        if (!Cfg.get().uiScore) return;
        try { GameUi.sidebar(g, field_2035, objective); ci.cancel(); } catch (Throwable ignored) {}
    }
}
