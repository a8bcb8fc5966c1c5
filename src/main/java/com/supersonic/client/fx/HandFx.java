/*
 * First-person arm effects, each gated by Cfg. sway changes the caller's matrix stack in place
 * without pushing or popping, so the caller owns scoping: first a lag tilt from the gap between
 * the current look and interpolated values, then a walk bob. arm pushes, moves to a shoulder
 * pivot, draws one skinned arm through the player's renderer, optionally draws the worn chest
 * armor on that arm, then pops. The armor path keeps a model and renderer in static fields and
 * rebuilds them when the loaded model set changes.
 */
package com.supersonic.client.fx;

import com.supersonic.mixin.EntityRenderDispatcherAccessor;

import net.minecraft.class_10034;
import net.minecraft.class_1007;
import net.minecraft.class_10186;
import net.minecraft.class_10192;
import net.minecraft.class_10197;
import net.minecraft.class_1304;
import net.minecraft.class_1664;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_9334;

/**
 * Hand & arm feel. {@link #sway} gives the arm inertia behind camera turns plus a walk bob.
 * {@link #arm} renders the player's skinned arm, optionally with the worn chest armor. Config-driven.
 */
public final class HandFx {

    private HandFx() {}

    /**
     * side is used as a sign: it flips the sideways drift and roll of the bob.
     */
    public static void sway(class_4587 matrices, class_742 player, float tickDelta, float side) {
        Cfg cfg = Cfg.get();
        if (!cfg.handAnim || !(player instanceof class_746 cp)) return;

        if (cfg.armInertia) {
            // ry and rp interpolate field_3931/field_3932 and field_3914/field_3916 by tickDelta;
            // their differences from the current yaw and pitch drive the lag.
            float ry = class_3532.method_16439(tickDelta, cp.field_3931, cp.field_3932);
            float rp = class_3532.method_16439(tickDelta, cp.field_3914, cp.field_3916);
            // Both differences are clamped to ±30, so with the 0.25 factor the tilt is at most 7.5
            // degrees and the drift at most 0.075.
            float dy = class_3532.method_15363(class_3532.method_15393(cp.method_5705(tickDelta) - ry), -30f, 30f);
            float dp = class_3532.method_15363(cp.method_5695(tickDelta) - rp, -30f, 30f);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(dp * 0.25f));
            matrices.method_22907(class_7833.field_40716.rotationDegrees(dy * 0.25f));
            matrices.method_46416(dy * -0.0025f, dp * 0.0025f, 0f);  // drift with the turn
        }

        if (cfg.walkSway) {
            float amp = class_3532.method_16439(tickDelta, cp.field_7505, cp.field_7483);
            // Returning here skips only the walk bob; the inertia transforms above are already
            // applied.
            if (amp <= 0.001f) return;
            // ph is scaled by π, so sx completes one cycle per 2 units of unscaled phase, while cy
            // (the absolute cosine) peaks twice as often.
            float ph = (cp.field_5994 + tickDelta * (float) cp.method_18798().method_37267()) * (float) Math.PI;
            float sx = class_3532.method_15374(ph);
            float cy = Math.abs(class_3532.method_15362(ph));
            // For example, amp 1, sx 1 and side 1 give an x shift of 0.06 and a 4 degree roll.
            matrices.method_46416(side * sx * amp * 0.06f, -cy * amp * 0.07f, 0f);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(side * sx * amp * 4.0f));
            matrices.method_22907(class_7833.field_40714.rotationDegrees(cy * amp * 3.0f));
        }
    }

    public static void arm(class_4587 matrices, class_4597 vcs, int light,
                           class_742 player, float side) {
        class_310 client = class_310.method_1551();
        // The return comes before the push, so there is nothing to pop.
        if (!(client.method_1561().method_3953(player) instanceof class_1007 renderer)) return;
        matrices.method_22903();
        // Place the arm in front of the camera, then move to the shoulder pivot.
        matrices.method_46416(side * 0.07f, -0.14f, -0.05f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * 35f));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(-85f));
        // Applied after the rotations, so the 6/16 = 0.375 offset is taken in the rotated frame.
        matrices.method_46416(side * 6f / 16f, -0.75f, 0f);         // shoulder pivot
        class_2960 tex = player.method_52814().comp_1626();
        // side > 0 selects method_4220; any other value selects method_4221.
        if (side > 0) renderer.method_4220(matrices, vcs, light, tex, player.method_7348(class_1664.field_7570));
        else renderer.method_4221(matrices, vcs, light, tex, player.method_7348(class_1664.field_7568));
        // The armor is drawn with the same transformed stack, so it lines up with the arm.
        if (Cfg.get().armorOnArms) armor(client, matrices, vcs, light, player, side);
        matrices.method_22909();
    }

    /**
     * equip and armorModel are built together on first use and rebuilt whenever method_31974
     * returns a different object than lastModels.
     */
    private static class_10197 equip;
    private static class_572<class_10034> armorModel;
    private static class_5599 lastModels;
    /**
     * Set on the first failure so the message prints once; later calls still try to render and
     * fail silently.
     */
    private static boolean armorErr = false;

    /** First-person chestplate rendering: draw the equipped chest armor onto this arm. */
    private static void armor(class_310 client, class_4587 matrices, class_4597 vcs,
                              int light, class_742 player, float side) {
        class_1799 chest = player.method_6118(class_1304.field_6174);
        class_10192 eq = chest.method_57824(class_9334.field_54196);
        // Returns unless the chest item carries field_54196 data whose slot is field_6174 and
        // whose comp_3176 value is present.
        if (eq == null || eq.comp_3174() != class_1304.field_6174
                || eq.comp_3176().isEmpty()) return;
        try {
            // Rebuild when the loaded entity models change.
            class_5599 models = client.method_31974();
            // This is a reference comparison, so any new models object triggers a rebuild of both
            // the model and equip.
            if (armorModel == null || lastModels != models) {
                lastModels = models;
                armorModel = new class_572<>(models.method_32072(class_5602.field_27580));
                equip = new class_10197(
                        ((EntityRenderDispatcherAccessor) client.method_1561()).supersonic$equipmentModels(),
                        client.method_1554().method_24153(class_4722.field_42071));
            }
            // The model is shared across calls, so visibility and the part's field_3654,
            // field_3675 and field_3674 are reset every time, so nothing from an earlier call
            // carries over.
            armorModel.method_2805(false); // hide all parts; only the chosen arm is shown
            class_630 part = side > 0 ? armorModel.field_3401 : armorModel.field_27433;
            part.field_3665 = true;
            part.field_3654 = 0f; part.field_3675 = 0f; part.field_3674 = 0f;
            equip.method_64077(class_10186.class_10190.field_54125,
                    eq.comp_3176().get(), armorModel, chest, matrices, vcs, light);
        } catch (Throwable t) {
            // Catching Throwable also covers errors, not just exceptions.
            if (!armorErr) { armorErr = true; System.out.println("[supersonic] armor on arm failed: " + t); }
        }
    }
}
