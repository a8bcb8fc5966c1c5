/*
 * The hit tint, as the client tick calls HitTint.sync: with the option on the overlay texture's
 * hurt rows (0-7) become the theme colour at alpha 0x80 and are uploaded, off they go back to
 * vanilla's 0xB2FF0000, and an unchanged setting writes nothing. A texture whose image is not
 * there yet is tried again on the next call. The test's overlay implements OverlayTextureAccessor,
 * standing in for what Mixin does to the game's overlay class.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.supersonic.mixin.OverlayTextureAccessor;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;
import net.minecraft.class_4608;

import org.junit.jupiter.api.Test;

class HitTintTest {
    /** The game's overlay texture with the accessor Mixin would add. */
    private static final class Overlay extends class_4608 implements OverlayTextureAccessor {
        @Override public class_1043 supersonic$texture() { return texture; }
    }

    @Test
    void syncWritesTheHurtRowsOnlyWhenTheTintChanges() {
        class_310 mc = class_310.method_1551();
        Overlay o = new Overlay();
        mc.field_1773.overlayTexture = o;
        class_1011 img = o.texture.image;
        o.texture.image = null;
        Cfg c = Cfg.get();
        c.hitTint = true;
        c.theme = 1;
        HitTint.sync(mc);                       // no image yet: nothing written, tried again below
        o.texture.image = img;

        HitTint.sync(mc);
        int tint = 0x80 << 24 | Fx.THEME_A[1];
        assertEquals(tint, img.pixels[0]);
        assertEquals(tint, img.pixels[7 * 16 + 15]);
        assertEquals(0, img.pixels[8 * 16]);
        assertEquals(1, o.texture.uploads);
        HitTint.sync(mc);
        assertEquals(1, o.texture.uploads);

        c.hitTint = false;
        HitTint.sync(mc);
        assertEquals(0xB2FF0000, img.pixels[5 * 16 + 3]);
        assertEquals(2, o.texture.uploads);
    }
}
