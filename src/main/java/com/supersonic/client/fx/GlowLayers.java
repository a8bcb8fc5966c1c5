/*
 * Builds custom layers from arrays of state phases: a sky layer made fresh on every call, and an
 * additive glow layer per texture that is kept in a static map, so repeated calls for one texture
 * return the same instance. Each layer's setup runnable calls method_23516 on its phases in array
 * order, and its clear runnable calls method_23518 in reverse order, so the last phase set up is
 * the first one cleared. additiveVanilla does not build a layer; it fetches a factory through the
 * accessor and applies it with field_21366.
 */
package com.supersonic.client.fx;

import com.supersonic.mixin.RenderLayerAccessor;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_4668;
import net.minecraft.class_9851;

/** Custom layers: a sky layer and a cached additive emissive layer per texture. */
final class GlowLayers extends class_1921 {
    private GlowLayers() { super("supersonic_never", class_290.field_1592, class_293.class_5596.field_27382, 0, false, false, () -> {}, () -> {}); }

    private GlowLayers(String name, class_293 fmt, int buf, Runnable set, Runnable clear) {
        super(name, fmt, class_293.class_5596.field_27382, buf, false, false, set, clear);
    }

    static class_1921 sky(class_2960 tex) {
        class_4668 textured = new class_4668.class_4683(tex, class_9851.field_52394, false);
        class_4668[] phases = new class_4668[]{
                textured, field_53128, field_55137, field_21350, field_21345
        };
        // Every call makes a new layer with a 4096 buffer size, so a caller that wants one shared
        // instance has to keep the result.
        return new GlowLayers("supersonic_sky", class_290.field_1575, 4096,
                () -> { for (class_4668 p : phases) p.method_23516(); },
                () -> { for (int i = phases.length - 1; i >= 0; i--) phases[i].method_23518(); });
    }

    /**
     * One entry per distinct texture id, never removed, so each layer lives as long as the class
     * does.
     */
    private static final Map<class_2960, class_1921> ADD = new HashMap<>();
    static class_1921 additive(class_2960 tex) {
        return ADD.computeIfAbsent(tex, t -> {
            class_4668 textured = new class_4668.class_4683(t, class_9851.field_52394, true);
            class_4668[] phases = new class_4668[]{
                    textured, field_29414, field_21366,
                    field_21350, field_21344
            };
            // The name embeds the texture path with slashes replaced, e.g. path fx/beam.png gives
            // supersonic_glow_fx_beam.png, so each cached layer gets its own name.
            return new GlowLayers("supersonic_glow_" + t.method_12832().replace('/', '_'),
                    class_290.field_1580, 8192,
                    () -> { for (class_4668 p : phases) p.method_23516(); },
                    () -> { for (int i = phases.length - 1; i >= 0; i--) phases[i].method_23518(); });
        });
    }

    /** Vanilla eyes layer built through the accessor, for comparison. */
    static class_1921 additiveVanilla(class_2960 tex) {
        // field_21366 also appears in the phase list of additive, so both layers share that phase.
        return RenderLayerAccessor.supersonic$eyes().apply(tex, field_21366);
    }
}
