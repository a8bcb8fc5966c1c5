/*
 * Scales the local player's hand-swing duration by the swingSpeed setting (percent of the game's
 * speed): 100 keeps the game's ticks, 200 halves them (twice as fast), 50 doubles them. Every
 * other entity keeps the game's duration. The duration drives both the swing's progress and when
 * a new swing may restart, so both follow the setting.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;

import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The local player's hand-swing duration, following Cfg.swingSpeed. */
@Mixin(class_1309.class)
public abstract class LivingEntityMixin {

    @Inject(method = "getHandSwingDuration", at = @At("RETURN"), cancellable = true, require = 0)
    private void supersonic$swingSpeed(CallbackInfoReturnable<Integer> cir) {
        try {
            if ((Object) this != class_310.method_1551().field_1724) return;
            int s = Cfg.get().swingSpeed;
            if (s == 100) return;
            // 6 ticks at 200 % become 3, at 50 % 12; never below one tick.
            cir.setReturnValue(Math.max(1, Math.round(cir.getReturnValueI() * 100f / s)));
        } catch (Throwable ignored) {}
    }
}
