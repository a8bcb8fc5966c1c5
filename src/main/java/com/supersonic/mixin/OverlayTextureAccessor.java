/*
 * Gives read access to the overlay texture's private backing texture, whose image holds the hurt
 * and white-flash rows, through an accessor named supersonic$texture.
 */
package com.supersonic.mixin;

import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the overlay texture's private {@code texture} field.
 */
@Mixin(class_4608.class)
public interface OverlayTextureAccessor {
    @Accessor("texture")
    class_1043 supersonic$texture();
}
