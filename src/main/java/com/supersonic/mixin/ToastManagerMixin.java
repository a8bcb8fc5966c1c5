/*
 * Routes advancement toasts to the mod's toaster. With the uiToasts setting on, an advancement toast
 * about to be added is read through AdvancementToastAccessor, and the advancement's own title,
 * description and icon go to GameUi.notify, coloured as vanilla colours the toast's title (pink for a
 * challenge, yellow otherwise); the toast is then not added. Other toasts, and advancements without
 * a display, pass through untouched.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.menu.GameUi;

import net.minecraft.class_185;
import net.minecraft.class_189;
import net.minecraft.class_367;
import net.minecraft.class_368;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Advancement toasts, shown by our own toaster instead of vanilla's. */
@Mixin(class_374.class)
public abstract class ToastManagerMixin {
    @Inject(method = "add", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$add(class_368 toast, CallbackInfo ci) {
        if (!Cfg.get().uiToasts || !(toast instanceof class_367)) return;
        try {
            class_185 d = ((AdvancementToastAccessor) toast).supersonic$advancement().comp_1920().comp_1913().orElse(null);
            if (d == null) return;
            int color = d.method_815() == class_189.field_1250 ? 0xFF88FF : 0xFFFF00;
            GameUi.notify(d.method_811().getString(), d.method_817().getString(), d.method_821(), color);
            ci.cancel();
        } catch (Throwable ignored) {}
    }
}
