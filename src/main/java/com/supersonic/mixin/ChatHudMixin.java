/*
 * Reshapes chat while the uiChat setting is on. Each incoming message is rewritten before the chat
 * stores it: a repeat of the previous text replaces the stored line and gets a count, and an HH:mm
 * stamp may be prefixed. Pure-black background fills are swapped for a tinted panel with a
 * theme-colored left edge. The opacity curve is replaced by one that eases in and squares the
 * fade-out. Every hook is optional (require = 0), and the message hook returns the untouched
 * message on any failure.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;

import java.time.LocalTime;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The chat as a pane: themed background, eased fade, a stamp on each line, repeats counted instead of stacked. */
@Mixin(class_338.class)
public abstract class ChatHudMixin {
    @Shadow private List<class_303> field_2061;
    @Shadow public abstract void method_44813();

    /**
     * Plain text of the previous message and how many times in a row it has arrived, shared across
     * calls to the message hook.
     */
    @Unique private String supersonic$lastBase;
    @Unique private int supersonic$count;

    /**
     * Rewrites the Text argument of addMessage at its head, so the chat stores and shows the
     * returned value instead.
     */
    @ModifyVariable(method = "addMessage(Lnet/minecraft/text/Text;Lnet/minecraft/network/message/MessageSignatureData;Lnet/minecraft/client/gui/hud/MessageIndicator;)V", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private class_2561 supersonic$message(class_2561 msg) {
        Cfg c = Cfg.get();
        if (!c.uiChat || msg == null) return msg;
        try {
            // The base text is taken before the time stamp is added, so a change of minute does
            // not keep a repeat from matching.
            String base = msg.getString();
            class_5250 out = msg.method_27661();
            // The same line again replaces the last one and carries a repeat count.
            if (c.uiChatStack && base.equals(supersonic$lastBase) && !field_2061.isEmpty()) {
                // Three identical lines in a row give counts 1, 2 and 3, so the third replaces the
                // stored line and ends in " ×3".
                supersonic$count++;
                field_2061.remove(0);
                method_44813();
                out.method_10852(class_2561.method_43470("  \u00d7" + supersonic$count).method_27692(class_124.field_1080));
            } else {
                // Runs even when stacking is off, so lastBase keeps tracking and stacking can
                // resume as soon as it is turned back on.
                supersonic$count = 1;
                supersonic$lastBase = base;
            }
            // An HH:mm stamp in front of the line.
            if (c.uiChatTime) {
                LocalTime t = LocalTime.now();
                out = class_2561.method_43470(String.format("%02d:%02d ", t.getHour(), t.getMinute()))
                        .method_27692(class_124.field_1063).method_10852(out);
            }
            return out;
        } catch (Throwable ignored) { return msg; }
    }

    // The dark panel behind the messages, recolored, with a theme-colored line on its left edge.
    @Redirect(method = "render", require = 0, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;fill(IIIII)V"))
    private void supersonic$fill(class_332 g, int x1, int y1, int x2, int y2, int color) {
        // Only fills whose rgb is zero, the dark panel, are restyled; any colored fill is passed
        // through unchanged.
        if (!Cfg.get().uiChat || (color & 0xFFFFFF) != 0) { g.method_25294(x1, y1, x2, y2, color); return; }
        int a = color >>> 24;
        if (a == 0) return;
        // A fill of 0x80000000 has a = 128, which becomes alpha 134 over 0x08080D; the edge line
        // gets min(255, 384) = 255, fully opaque.
        g.method_25294(x1, y1, x2, y2, (Math.min(255, (int)(a * 1.05)) << 24) | 0x08080D);
        int la = Math.min(255, a * 3);
        g.method_25294(x1, y1, x1 + 1, y2, (la << 24) | (Fx.mix(Fx.themeA(), Fx.themeB(), 0.4) & 0xFFFFFF));
    }

    // Eases the fade at both ends: the fade-out is squared, and the start swells in
    // rather than showing up all at once.
    @Inject(method = "getMessageOpacityMultiplier", at = @At("HEAD"), cancellable = true, require = 0)
    private static void supersonic$fade(int age, CallbackInfoReturnable<Double> cir) {
        Cfg c = Cfg.get();
        if (!c.uiChat || !c.uiChatFade) return;
        // The fade-out starts at age 180 and ends at 200. At age 190, (1 - 0.95) * 10 = 0.5, which
        // squares to 0.25.
        double d = Math.max(0, Math.min(1, (1 - age / 200.0) * 10));
        // Reaches 1 from age 3 on. At age 0, in = 0.25, and the smoothstep turns it into about
        // 0.156.
        double in = Math.min(1.0, (age + 1) / 4.0);
        in = in * in * (3 - 2 * in);                  // smoothstep, an ease rather than a snap
        cir.setReturnValue(d * d * in);
    }
}
