/*
 * Joins the world renderer to the mod's world effects. While Sky.active(), the sky pass runs
 * Sky.draw on a fresh matrix stack (the camera sits in the model-view matrix, as for vanilla's own
 * sky) and the entity buffers instead of vanilla's sky; with skyClouds off the game's clouds are
 * skipped too, since the sky shader is told they are off. After the entities, the eight per-frame
 * effects emit camera-relative vertices into the entity buffers, which are drawn out after them.
 * The game's block outline is skipped while Outline.active(). Effect calls are wrapped, so a
 * failure leaves vanilla's behavior.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.GlowFx;
import com.supersonic.client.fx.Impact;
import com.supersonic.client.fx.KillFx;
import com.supersonic.client.fx.Orbit;
import com.supersonic.client.fx.Outline;
import com.supersonic.client.fx.Sky;
import com.supersonic.client.fx.Steps;
import com.supersonic.client.fx.Wardrobe;
import com.supersonic.client.fx.Weather;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4599;
import net.minecraft.class_761;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The sky, the clouds, the per-frame world effects and the block outline. */
@Mixin(class_761.class)
public abstract class WorldRendererMixin {
    @Shadow @Final private class_4599 field_20951;

    // The sky pass's renderer is wrapped: whether our sky draws is decided when the pass runs.
    @ModifyArg(method = "renderSky", require = 0, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/render/FramePass;setRenderer(Ljava/lang/Runnable;)V"))
    private Runnable supersonic$sky(Runnable vanilla) {
        return () -> {
            if (Sky.active()) {
                // Vanilla's pass is skipped only after Sky.draw returned; if it throws, vanilla
                // draws the sky for that frame.
                try {
                    class_4597.class_4598 vcp = field_20951.method_23000();
                    Sky.draw(new class_4587(), vcp);
                    vcp.method_22993();
                    return;
                } catch (Throwable ignored) {}
            }
            vanilla.run();
        };
    }

    // The sky shader draws its own clouds when skyClouds ("Обычные облака") is off.
    @Inject(method = "renderClouds", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$clouds(CallbackInfo ci) {
        try { if (Sky.active() && !Cfg.get().skyClouds) ci.cancel(); } catch (Throwable ignored) {}
    }

    // After the entities: each effect checks its own settings and none flushes the buffers, so
    // they are drawn out once after the last one.
    @Inject(method = "renderEntities", at = @At("TAIL"), require = 0)
    private void supersonic$effects(class_4587 matrices, class_4597.class_4598 vcp, class_4184 cam,
                                    class_9779 counter, List<class_1297> entities, CallbackInfo ci) {
        float td = counter.method_60637(false);
        try { Weather.render(cam, vcp); } catch (Throwable ignored) {}
        try { Steps.render(cam, vcp); } catch (Throwable ignored) {}
        try { GlowFx.render(cam, td, vcp); } catch (Throwable ignored) {}
        try { Impact.render(cam, vcp); } catch (Throwable ignored) {}
        try { KillFx.render(cam, vcp); } catch (Throwable ignored) {}
        try { Orbit.render(cam, td, vcp); } catch (Throwable ignored) {}
        try { Outline.render(cam, vcp); } catch (Throwable ignored) {}
        try { Wardrobe.renderAura(cam, td, vcp); } catch (Throwable ignored) {}
        try { vcp.method_22993(); } catch (Throwable ignored) {}
    }

    // The springy outline replaces vanilla's; Outline.render draws it with the effects above.
    @Inject(method = "drawBlockOutline", at = @At("HEAD"), cancellable = true, require = 0)
    private void supersonic$outline(CallbackInfo ci) {
        try { if (Outline.active()) ci.cancel(); } catch (Throwable ignored) {}
    }
}
