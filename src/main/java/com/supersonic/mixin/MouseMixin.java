/*
 * Joins the mouse to the zoom. In game (no screen open) the wheel goes to Zoom.scroll first, and
 * when it takes the notch vanilla's scroll handling (the hotbar slot, the spectator speed) is
 * skipped. Mouse look passes both turn amounts through Zoom.sens(), so looking slows down with the
 * zoom. Calls are wrapped, so a failure leaves vanilla's behavior.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Zoom;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The mouse wheel and mouse look, through the zoom. */
@Mixin(class_312.class)
public abstract class MouseMixin {

    // Screens keep the wheel; Zoom.scroll only takes it while the zoom key is held.
    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$scroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        try {
            if (class_310.method_1551().field_1755 == null && Zoom.scroll(vertical)) ci.cancel();
        } catch (Throwable ignored) {}
    }

    // Yaw change of the look.
    @ModifyArg(method = "updateMouse", index = 0, require = 0, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/network/ClientPlayerEntity;changeLookDirection(DD)V"))
    private double supersonic$yaw(double dx) {
        try { return dx * Zoom.sens(); } catch (Throwable ignored) { return dx; }
    }

    // Pitch change of the look.
    @ModifyArg(method = "updateMouse", index = 1, require = 0, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/network/ClientPlayerEntity;changeLookDirection(DD)V"))
    private double supersonic$pitch(double dy) {
        try { return dy * Zoom.sens(); } catch (Throwable ignored) { return dy; }
    }
}
