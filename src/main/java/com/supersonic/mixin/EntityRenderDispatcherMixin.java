/*
 * Lets KillFx lift an entity that died under the telekinesis kill style: before each entity is
 * drawn, KillFx.transform may push a lift onto the matrix stack, and only then the matching pop
 * follows that entity's drawing. The pushes are remembered in a stack, one entry per render call,
 * so nested calls pop only their own.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.KillFx;

import java.util.ArrayDeque;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The kill lift around each entity's drawing. */
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {
    @Unique private final ArrayDeque<Boolean> supersonic$lifts = new ArrayDeque<>();

    @Inject(method = "render(Lnet/minecraft/entity/Entity;DDDFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("HEAD"), require = 0)
    private void supersonic$lift(class_1297 e, double x, double y, double z, float td, class_4587 m,
                                 class_4597 vcp, int light, CallbackInfo ci) {
        boolean pushed = false;
        // transform pushes only when it returns true; a throw leaves pushed false, so no pop is owed.
        try { pushed = KillFx.transform(e, x, y, z, m); } catch (Throwable ignored) {}
        supersonic$lifts.push(pushed);
    }

    @Inject(method = "render(Lnet/minecraft/entity/Entity;DDDFLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At("RETURN"), require = 0)
    private void supersonic$drop(class_1297 e, double x, double y, double z, float td, class_4587 m,
                                 class_4597 vcp, int light, CallbackInfo ci) {
        Boolean pushed = supersonic$lifts.poll();
        if (pushed != null && pushed) m.method_22909();
    }
}
