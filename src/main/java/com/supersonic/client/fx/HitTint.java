/*
 * Keeps the hurt rows of the overlay texture matched to the config. sync computes the wanted ARGB
 * value, either the theme color with alpha 0x80 or the vanilla 0xB2FF0000, and rewrites the image
 * only when that value differs from the one last applied. It reaches the texture through the
 * accessor on the overlay object taken from field_1773.
 */
package com.supersonic.client.fx;

import com.supersonic.mixin.OverlayTextureAccessor;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;

/**
 * Recolors the hurt rows of the shared overlay texture with the theme color, or writes the vanilla
 * hurt tint back when the option is off.
 */
public final class HitTint {

    private HitTint() {}

    private static final int VANILLA = 0xB2FF0000;
    private static int applied = 0;
    /**
     * While attempted is false, the first call always writes, whatever the value of applied.
     */
    private static boolean attempted = false;

    /** Writes the wanted tint into the overlay's hurt rows when it differs from the last one applied. */
    public static void sync(class_310 client) {
        if (client.field_1773 == null) return;
        Cfg cfg = Cfg.get();
        // 0x80 << 24 is ORed onto Fx.themeA() to give alpha 128.
        int want = cfg.hitTint ? (0x80 << 24 | Fx.themeA()) : VANILLA;
        if (attempted && want == applied) return;          // already correct — no CPU work
        try {
            class_1043 t = ((OverlayTextureAccessor) client.field_1773.method_22975()).supersonic$texture();
            class_1011 img = t.method_4525();
            if (img == null) return;
            // Overwrites rows 0–7 across all 16 columns with the same value; the whole image is
            // written before method_4524 is called.
            for (int y = 0; y < 8; y++)
                for (int x = 0; x < 16; x++) img.method_61941(x, y, want);
            t.method_4524();
            applied = want;
            attempted = true;
        } catch (Exception ignored) {
            attempted = true;   // avoid retrying failures every call
            applied = want;
        }
    }
}
