/*
 * Rewrites fog for a camera whose submersion type is field_27888, which the comments call air.
 * When Sky is active, the fog color's rgb is first swapped for Sky.fogColor(). The color is then
 * tinted by Atmosphere and Seasons and pushed to SkyGpu as the horizon, so sky and fog meet on one
 * color. A second hook lets Atmosphere replace the fog ramp unless the fog is thick. Every hook
 * but the first is marked require = 0, so a missing target skips that hook instead of failing to
 * load.
 */
package com.supersonic.mixin;

import com.supersonic.client.fx.Atmosphere;
import com.supersonic.client.fx.Seasons;
import com.supersonic.client.fx.Sky;
import com.supersonic.client.fx.SkyGpu;

import net.minecraft.class_4184;
import net.minecraft.class_5636;
import net.minecraft.class_638;
import net.minecraft.class_758;
import net.minecraft.class_9958;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fog color and fog ramp hooks. The fog color is replaced by the sky's own when our sky is
 * active, then tinted, and the result is handed to the sky as its horizon color.
 */
@Mixin(class_758.class)
public class BackgroundRendererMixin {
    // Replaces the fog rgb with the sky's fog color when the camera is in air; alpha stays vanilla's.
    @Inject(method = "getFogColor", at = @At("RETURN"))
    private static void supersonic$fog(class_4184 camera, float td, class_638 world, int viewDistance,
                                       float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        if (!Sky.active() || camera.method_19334() != class_5636.field_27888) return;
        int c = Sky.fogColor();
        Vector4f v = cir.getReturnValue();
        // Unpacks a 0xRRGGBB int into 0..1 channels; for example 0x336699 gives 0.2, 0.4 and 0.6.
        // The vector is mutated in place, so no setReturnValue is needed, and a null return is
        // left untouched.
        if (v != null) v.set(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f, v.w);
    }

    // Atmosphere and season tints on the returned color, in air only.
    @Inject(method = "getFogColor", at = @At("RETURN"), require = 0)
    private static void supersonic$tint(class_4184 camera, float td, class_638 world, int viewDistance,
                                        float skyDarkness, CallbackInfoReturnable<Vector4f> cir) {
        Vector4f v = cir.getReturnValue();
        // Runs whether or not Sky is active, so the tint and horizon update also apply over
        // vanilla's fog color.
        if (v == null || camera.method_19334() != class_5636.field_27888) return;
        Atmosphere.tint(v);
        Seasons.tintFog(v);
        // The final fog color becomes the sky's horizon color.
        SkyGpu.horizon(v.x, v.y, v.z);
    }

    // The fog ramp, replaced by Atmosphere's when the camera is in air and the fog is not thick.
    @Inject(method = "applyFog", at = @At("RETURN"), cancellable = true, require = 0)
    private static void supersonic$haze(class_4184 camera, class_758.class_4596 type, Vector4f color,
                                        float viewDistance, boolean thick, float td,
                                        CallbackInfoReturnable<class_9958> cir) {
        // Thick fog and non-air cameras return before Atmosphere is asked, so vanilla's ramp stays
        // in those cases.
        if (camera.method_19334() != class_5636.field_27888 || thick) return;
        class_9958 f = Atmosphere.fog(camera, type == class_758.class_4596.field_20945,
                viewDistance, cir.getReturnValue());
        // A null from Atmosphere.fog means no replacement, and vanilla's result is kept.
        if (f != null) cir.setReturnValue(f);
    }
}
