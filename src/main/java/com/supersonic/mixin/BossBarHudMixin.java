/*
 * Takes over boss bar drawing. When the uiBoss setting is on and at least one bar exists, the bars
 * from field_2060 go to GameUi.boss and vanilla's render is cancelled.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.menu.GameUi;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The boss bar, drawn by our own UI instead of vanilla's. */
@Mixin(class_337.class)
public abstract class BossBarHudMixin {
    @Shadow @Final private class_310 field_2058;
    @Shadow @Final Map<UUID, class_345> field_2060;

    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$render(class_332 g, CallbackInfo ci) {
        // With the setting off or no bars, vanilla renders as usual; an empty map never reaches
        // GameUi.
        if (!Cfg.get().uiBoss || field_2060.isEmpty()) return;
        // ci.cancel() runs only after GameUi.boss returns. If it throws, the cancel is skipped and
        // vanilla draws the bars for that frame instead of nothing.
        try { GameUi.boss(g, field_2058, field_2060.values()); ci.cancel(); } catch (Throwable ignored) {}
    }
}
