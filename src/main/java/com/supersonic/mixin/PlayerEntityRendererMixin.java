/*
 * Adds the mod's halo and wardrobe (cape and wings) to the player model's feature list when a
 * player renderer is built. Both features filter to the local player themselves.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.HaloFeature;
import com.supersonic.client.fx.WardrobeFeature;

import net.minecraft.class_1007;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The player renderer's extra features. */
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {
    @Inject(method = "<init>", at = @At("TAIL"), require = 0)
    private void supersonic$features(CallbackInfo ci) {
        class_1007 self = (class_1007) (Object) this;
        try { self.method_4046(new HaloFeature(self)); } catch (Throwable ignored) {}
        try { self.method_4046(new WardrobeFeature(self)); } catch (Throwable ignored) {}
    }
}
