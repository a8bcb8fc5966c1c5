/*
 * Gives read access to the entity render dispatcher's private equipment model loader through an
 * accessor named supersonic$equipmentModels.
 */
package com.supersonic.mixin;

import net.minecraft.class_10201;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the entity render dispatcher's private {@code equipmentModelLoader}.
 */
@Mixin(class_898.class)
public interface EntityRenderDispatcherAccessor {
    @Accessor("equipmentModelLoader")
    class_10201 supersonic$equipmentModels();
}
