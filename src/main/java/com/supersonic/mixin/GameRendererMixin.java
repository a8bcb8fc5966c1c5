/*
 * Connects the frame's render path to the mod's effect modules. The projection matrix is reshaped
 * by Aspect, and Aspect.handPass tells it when the hand is being drawn. PostFx runs once before
 * the hand pass and once after it, held items are drawn through PostFx, and Bench marks the end of
 * each frame. The changing FOV goes through Zoom, and the hand projection's FOV is scaled by the
 * handFov setting. Hooks wrap their effect calls or are optional, so a failure leaves vanilla's
 * behavior.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Aspect;
import com.supersonic.client.fx.Bench;
import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.PostFx;
import com.supersonic.client.fx.Zoom;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_759;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hooks into vanilla rendering for every pipeline module this mod ships. */
@Mixin(class_757.class)
public abstract class GameRendererMixin {

    // Aspect reshape of the projection matrix.
    @Inject(method = "getBasicProjectionMatrix", at = @At("RETURN"))
    private void supersonic$aspect(float fov, CallbackInfoReturnable<Matrix4f> cir) {
        // Aspect mutates the returned matrix in place. If it throws, the error is swallowed and
        // the vanilla matrix is used.
        try { Aspect.apply(cir.getReturnValue()); } catch (Throwable ignored) {}
    }

    // Post effects run between the world and first-person items.
    @Inject(method = "renderWorld",
            at = @At(value = "CONSTANT", args = "stringValue=hand"), require = 0)
    private void supersonic$post(class_9779 counter, CallbackInfo ci) { PostFx.afterWorld(); }

    // The tail of the frame: post effects after the hand, and Bench closes out its frame interval.
    @Inject(method = "renderWorld", at = @At("TAIL"), require = 0)
    private void supersonic$afterHand(class_9779 counter, CallbackInfo ci) {
        // PostFx.afterHand runs before Bench.frame, so the measured frame interval includes the
        // post work.
        PostFx.afterHand();
        Bench.frame();
    }

    // Held item rendering handed to PostFx.
    @Redirect(method = "renderHand", require = 0,
              at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/item/HeldItemRenderer;renderItem(FLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider$Immediate;Lnet/minecraft/client/network/ClientPlayerEntity;I)V"))
    private void supersonic$glow(class_759 r, float td, class_4587 m,
            class_4597.class_4598 vcp, class_746 pl, int light) {
        // The vanilla renderItem call is replaced outright, so PostFx is responsible for drawing
        // the held item itself.
        PostFx.renderHand(r, td, m, vcp, pl, light);
    }

    /**
     * renderHand calls getBasicProjectionMatrix, so this flag is set while supersonic$aspect runs
     * for the hand projection and cleared again at RETURN.
     */
    @Inject(method = "renderHand", at = @At("HEAD"), require = 0)
    private void supersonic$handStart(CallbackInfo ci) { Aspect.handPass = true; }
    @Inject(method = "renderHand", at = @At("RETURN"), require = 0)
    private void supersonic$handEnd(CallbackInfo ci) { Aspect.handPass = false; }

    // Zoom applied to the changing FOV.
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true, require = 0)
    private void supersonic$zoom(class_4184 cam, float td, boolean changing, CallbackInfoReturnable<Float> cir) {
        // Only the changing FOV is zoomed; a call with changing false keeps vanilla's value.
        if (!changing) return;
        try { cir.setReturnValue(Zoom.apply(cir.getReturnValueF())); } catch (Throwable ignored) {}
    }

    @ModifyArg(method = "renderHand", require = 0,
               at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/GameRenderer;getBasicProjectionMatrix(F)Lorg/joml/Matrix4f;"))
    private float supersonic$handFov(float fov) {
        int f = Cfg.get().handFov;
        // At a handFov of 90, a fov of 70 becomes 90 and a fov of 80 becomes about 102.9; the
        // value 70 leaves the fov unchanged.
        return f == 70 ? fov : fov * f / 70f;
    }
}
