/*
 * Hands the local player's melee attacks to the hit effects. Fx.onAttack runs at the head of
 * attackEntity, before vanilla sends the attack and resets the attack cooldown, so Impact.isCrit
 * still reads the pre-attack state (fall distance, cooldown progress, sprinting). The call is
 * wrapped, so a failure leaves vanilla's attack as it is.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Fx;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The local player's attack on an entity, handed to the hit effects. */
@Mixin(class_636.class)
public abstract class ClientPlayerInteractionManagerMixin {

    // At HEAD: the player's cooldown and fall state are still those of the swing that attacks.
    @Inject(method = "attackEntity", at = @At("HEAD"), require = 0)
    private void supersonic$attack(class_1657 player, class_1297 target, CallbackInfo ci) {
        try { Fx.onAttack(target); } catch (Throwable ignored) {}
    }
}
