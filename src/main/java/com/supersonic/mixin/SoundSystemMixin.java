/*
 * Lets HitMute silence vanilla's hit sounds while the mod's own hit sound plays. Every sound the
 * game starts goes through the sound system's play, including the delayed and next-tick ones, so
 * the check sits at its head; a sound HitMute picks is skipped. The check is wrapped, so a failure
 * lets the sound play.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.HitMute;

import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Vanilla sounds about to play, skipped when HitMute mutes them. */
@Mixin(class_1140.class)
public abstract class SoundSystemMixin {

    // The one-argument play starts the sound now; play(sound, delay) only queues it for this one.
    @Inject(method = "play(Lnet/minecraft/client/sound/SoundInstance;)V", at = @At("HEAD"),
            cancellable = true, require = 0)
    private void supersonic$mute(class_1113 sound, CallbackInfo ci) {
        try { if (HitMute.shouldMute(sound)) ci.cancel(); } catch (Throwable ignored) {}
    }
}
