/*
 * Joins the client's own loop to the mod: each tick (menus included) runs Fx.tick and then
 * DiscordPresence.tick, input handling runs Inspect.beforeInput before vanilla reads key-binding
 * presses, shutting down clears the Discord presence, and wherever the game opens its own title
 * screen, SupersonicTitleScreen opens instead. Effect calls are wrapped, so a failure leaves
 * vanilla's behavior.
 */
package com.supersonic.mixin;

import com.supersonic.client.DiscordPresence;
import com.supersonic.client.fx.Fx;
import com.supersonic.client.fx.Inspect;
import com.supersonic.client.menu.SupersonicTitleScreen;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The client's tick, input, shutdown and title screen. */
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    // Every client tick, with or without a world.
    @Inject(method = "tick", at = @At("HEAD"), require = 0)
    private void supersonic$tick(CallbackInfo ci) {
        class_310 mc = (class_310) (Object) this;
        try { Fx.tick(mc); } catch (Throwable ignored) {}
        try { DiscordPresence.tick(mc); } catch (Throwable ignored) {}
    }

    // Before vanilla reads the key-binding presses, so Inspect can take its own.
    @Inject(method = "handleInputEvents", at = @At("HEAD"), require = 0)
    private void supersonic$input(CallbackInfo ci) {
        try { Inspect.beforeInput((class_310) (Object) this); } catch (Throwable ignored) {}
    }

    @Inject(method = "stop", at = @At("HEAD"), require = 0)
    private void supersonic$stop(CallbackInfo ci) {
        try { DiscordPresence.shutdown(); } catch (Throwable ignored) {}
    }

    // The game's title screen is swapped for the mod's wherever it would open.
    @ModifyVariable(method = "setScreen", at = @At("HEAD"), argsOnly = true, require = 0)
    private class_437 supersonic$title(class_437 screen) {
        return screen instanceof class_442 ? new SupersonicTitleScreen() : screen;
    }
}
