/*
 * Adjusts the first-person held item. renderFirstPersonItem records the stack being drawn, then
 * adds sway and the configured offset and rotation right after the first matrix push. renderItem
 * applies inspect, the optional arm and scaling, but only for the local player's first-person
 * items. The recorded stack decides the effective swing mode, which replaces vanilla's swing
 * offset and damps the swing translation; the main hand's stack decides whether the cooldown dip
 * stops.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.HandFx;
import com.supersonic.client.fx.Inspect;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First-person held item: hand offset and sway in renderFirstPersonItem, scale and inspect in
 * renderItem, and the custom attack swings.
 */
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    /**
     * Static, so all instances share it. It holds the last stack seen by renderFirstPersonItem,
     * and the swing hooks read it without being passed the stack.
     */
    private static class_1799 supersonic$cur = class_1799.field_8037;

    /** Effective swing for the held stack: sword mode is vanilla for everything else. */
    private static int supersonic$mode(class_1799 st) {
        Cfg c = Cfg.get();
        // With swingFor set to 1, stacks without either tag get mode 0, so only tagged items use
        // the custom swing.
        if (c.swingFor == 1) {
            boolean sword = st.method_31573(class_3489.field_42611) || st.method_31573(class_3489.field_42612);
            if (!sword) return 0;
        }
        return c.swing;
    }

    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"))
    private void supersonic$remember(class_742 player, float tickDelta, float pitch,
                                     class_1268 hand, float swingProgress, class_1799 item,
                                     float equipProgress, class_4587 m, class_4597 vcp, int light,
                                     CallbackInfo ci) {
        supersonic$cur = item;
    }

    /**
     * Injected after the first push, so the offset and rotations sit inside that pushed matrix and
     * are popped with it.
     */
    @Inject(method = "renderFirstPersonItem", at = @At(value = "INVOKE", target =
            "Lnet/minecraft/client/util/math/MatrixStack;push()V", shift = At.Shift.AFTER, ordinal = 0))
    private void supersonic$offset(class_742 player, float tickDelta, float pitch, class_1268 hand,
                                   float swingProgress, class_1799 item, float equipProgress,
                                   class_4587 m, class_4597 vcp, int light, CallbackInfo ci) {
        Cfg c = Cfg.get();
        // The off hand uses the arm opposite the player's main arm. side is +1 for field_6183 and
        // -1 otherwise, and it mirrors the X offset and the Y and Z rotations.
        var arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        float side = arm == class_1306.field_6183 ? 1 : -1;
        HandFx.sway(m, player, tickDelta, side);
        // Configured offset and rotation, mirrored for the left arm.
        if (c.handX != 0 || c.handY != 0 || c.handZ != 0) m.method_46416(side * c.handX * 0.04f, c.handY * 0.04f, c.handZ * 0.05f);
        if (c.handRotY != 0) m.method_22907(class_7833.field_40716.rotationDegrees(side * c.handRotY));
        if (c.handRotX != 0) m.method_22907(class_7833.field_40714.rotationDegrees(c.handRotX));
        if (c.handRotZ != 0) m.method_22907(class_7833.field_40718.rotationDegrees(side * c.handRotZ));
    }

    /** Scale the first-person item; third-person items untouched. */
    @Inject(method = "renderItem(Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/item/ItemStack;Lnet/minecraft/item/ModelTransformationMode;ZLnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V", at = @At("HEAD"))
    private void supersonic$scale(class_1309 entity, class_1799 stack, class_811 mode, boolean left,
            class_4587 m, class_4597 vcp, int light, CallbackInfo ci) {
        Cfg c = Cfg.get();
        // Only modes where method_29998 holds are handled, and only for the client's own player;
        // every other render is left alone.
        if (!mode.method_29998() || !(entity instanceof class_742 pl) || entity != class_310.method_1551().field_1724) return;
        // Inspect applies only to the main-hand stack of the local player.
        boolean rightHand = mode == class_811.field_4322;
        // main is true when the main arm is field_6183 and this is the field_4322 pass, or when
        // neither holds.
        boolean main = pl.method_6068() == class_1306.field_6183 == rightHand;
        // The stack is compared by reference with method_6047, so an equal but separate stack does
        // not count as the main hand.
        if (main && stack == pl.method_6047() && c.handAnim) {
            float side = rightHand ? 1 : -1;
            Inspect.applyHand(m, side);
            // The arm is drawn while inspecting or holding a sword, unless the item is in use.
            if ((Inspect.active() || stack.method_31573(class_3489.field_42611)) && !pl.method_6115())
                HandFx.arm(m, vcp, light, pl, side);
            Inspect.applySpin(m, side);
        }
        // A handScale of 100 skips scaling. A value of 150 scales the item by 1.5 on every axis.
        if (c.handScale == 100) return;
        float s = c.handScale / 100f; m.method_22905(s, s, s);
    }

    // Custom attack swings for modes above 1; modes 0 and 1 keep vanilla's. Mirrored for the off hand.
    @Inject(method = "applySwingOffset", at = @At("HEAD"), cancellable = true)
    private void supersonic$swing(class_4587 m, class_1306 arm, float p, CallbackInfo ci) {
        int mode = supersonic$mode(supersonic$cur);
        // Modes 0 and 1 return before cancelling, so vanilla's offset runs; from here on the
        // vanilla offset is always cancelled.
        if (mode <= 1) return;
        int i = arm == class_1306.field_6183 ? 1 : -1;
        float f = class_3532.method_15374(p * p * (float) Math.PI);
        // f and g rise and fall over the swing progress p. At p = 0.25, f = sin(0.0625π) ≈ 0.195
        // while g = sin(0.5π) = 1, so g peaks early.
        float g = class_3532.method_15374(class_3532.method_15355(p) * (float) Math.PI);
        // Every mode's rotations sit between this +45 yaw and the closing -45 yaw, so they act
        // about a turned axis.
        m.method_22907(class_7833.field_40716.rotationDegrees(i * 45f));
        switch (mode) {
            case 2:
                m.method_22907(class_7833.field_40716.rotationDegrees(i * f * -10f));
                m.method_22907(class_7833.field_40714.rotationDegrees(g * -45f));
                break;
            case 3:
                m.method_22907(class_7833.field_40718.rotationDegrees(i * g * -35f));
                m.method_22907(class_7833.field_40714.rotationDegrees(g * -115f));
                break;
            case 5:
                m.method_46416(0, g * 0.06f, g * -0.3f);
                m.method_22907(class_7833.field_40714.rotationDegrees(g * -25f));
                break;
            case 6:
                m.method_22907(class_7833.field_40716.rotationDegrees(i * g * 70f));
                m.method_22907(class_7833.field_40718.rotationDegrees(i * g * -40f));
                m.method_22907(class_7833.field_40714.rotationDegrees(g * -30f));
                break;
            case 7: {
                // up rises over p 0 to 0.35 and fades out by 0.6, and down spans 0.3 to 1. At p =
                // 0.35, up = 1 and down ≈ 0.22, for a pitch of about 40 - 26.7 = 13.3 degrees.
                float up = class_3532.method_15374(class_3532.method_15363(p / 0.35f, 0f, 1f) * (float) Math.PI * 0.5f)
                        * (1f - class_3532.method_15363((p - 0.35f) / 0.25f, 0f, 1f));
                float down = class_3532.method_15374(class_3532.method_15363((p - 0.3f) / 0.7f, 0f, 1f) * (float) Math.PI);
                m.method_22907(class_7833.field_40714.rotationDegrees(up * 40f - down * 120f));
                m.method_22907(class_7833.field_40718.rotationDegrees(i * down * -20f));
                break;
            }
            default: {
                // Mode 4 and any mode above 7 take this full ease-out spin. At p = 0.5, e = 0.75,
                // a pitch of -270 degrees.
                float e = 1f - (1f - p) * (1f - p);
                m.method_22907(class_7833.field_40718.rotationDegrees(i * g * -20f));
                m.method_22907(class_7833.field_40714.rotationDegrees(e * -360f));
                break;
            }
        }
        // Vanilla's resting orientation.
        m.method_22907(class_7833.field_40716.rotationDegrees(i * -45f));
        ci.cancel();
    }

    // Scales down vanilla's swing translation for the modes that move the hand themselves.
    @Redirect(method = "swingArm", at = @At(value = "INVOKE", target =
            "Lnet/minecraft/client/util/math/MatrixStack;translate(FFF)V"))
    private void supersonic$noJerk(class_4587 m, float x, float y, float z) {
        int md = supersonic$mode(supersonic$cur);
        // Every translate in swingArm is scaled: mode 2 keeps a quarter, modes 5 and 7 keep 0.4,
        // and the rest are unchanged, so an x of 0.4 under mode 2 becomes 0.1.
        float k = md == 2 ? 0.25f : (md == 5 || md == 7) ? 0.4f : 1f;
        m.method_46416(x * k, y * k, z * k);
    }

    // With a custom swing active, the held item no longer dips with the attack cooldown.
    @Redirect(method = "updateHeldItems", at = @At(value = "INVOKE", target =
            "Lnet/minecraft/client/network/ClientPlayerEntity;getAttackCooldownProgress(F)F"))
    private float supersonic$noDip(class_746 player, float baseTime) {
        // Any non-zero mode, including 1, reports a full cooldown. Mode reads the main hand's
        // stack, the one whose swing the custom mode replaces.
        if (supersonic$mode(player.method_6047()) != 0) return 1.0f;
        return player.method_7261(baseTime);
    }
}
