/*
 * Gives read access to the private advancement field of a live advancement toast, so other code
 * can tell which advancement a showing toast belongs to.
 */
package com.supersonic.mixin;

import net.minecraft.class_367;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the advancement toast's private {@code advancement} field so it can be read off a
 * live toast instance.
 */
@Mixin(class_367.class)
public interface AdvancementToastAccessor {
    @Accessor("advancement")
    class_8779 supersonic$advancement();
}
