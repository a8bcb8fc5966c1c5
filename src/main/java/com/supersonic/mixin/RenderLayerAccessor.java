/*
 * Gives read access to the render layer's private static eyes-layer factory, which builds an
 * emissive layer for a texture and a transparency phase, through an accessor named
 * supersonic$eyes.
 */
package com.supersonic.mixin;

import java.util.function.BiFunction;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4668;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the render layer's private static {@code EYES} factory.
 */
@Mixin(class_1921.class)
public interface RenderLayerAccessor {
    @Accessor("EYES")
    static BiFunction<class_2960, class_4668.class_4685, class_1921> supersonic$eyes() {
        throw new AssertionError();
    }
}
