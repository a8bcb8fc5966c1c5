/*
 * The performance presets, as the settings screen calls them: Perf.apply writes the mod's effect
 * settings and the game's graphics options together, writes the options once and saves the mod's
 * file; without Plus a preset does not switch paid effects on. A single option changed through
 * Perf marks the preset custom, and applying the custom preset changes nothing but is saved.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.supersonic.Host;

import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_4066;
import net.minecraft.class_5365;
import net.minecraft.class_9927;

import org.junit.jupiter.api.Test;

class PerfTest {
    @Test
    void presetWritesBothSidesAndOneOptionMakesItCustom() throws Exception {
        class_315 g = class_310.method_1551().field_1690;
        Cfg c = Cfg.get();
        int writes = g.writes;
        Perf.apply(2);
        assertEquals(2, c.fxQuality);
        assertEquals(32, c.fxDistance);
        assertEquals(class_5365.field_25427, g.method_42534().method_41753());
        assertEquals(class_4066.field_18199, g.method_42475().method_41753());
        assertEquals(6, Perf.view());
        assertEquals(class_9927.field_52744, g.method_61970().method_41753());
        assertEquals(writes + 1, g.writes);
        assertEquals(2, Host.settings().get("perfPreset").getAsInt());
        assertEquals(2, Host.settings().get("fxQuality").getAsInt());

        Perf.sim(9);
        assertEquals(9, Perf.sim());
        assertEquals(Perf.CUSTOM, c.perfPreset);
        assertEquals(writes + 2, g.writes);
    }

    @Test
    void freeTierPresetKeepsPaidOffAndCustomOnlySaves() throws Exception {
        class_315 g = class_310.method_1551().field_1690;
        Cfg c = Cfg.get();
        Perf.apply(0);
        assertFalse(c.bloom);
        assertEquals(class_9927.field_52743, g.method_61970().method_41753());
        int writes = g.writes;
        Perf.apply(Perf.CUSTOM);
        assertEquals(0, c.fxQuality);
        assertEquals(16, Perf.view());
        assertEquals(writes, g.writes);
        assertEquals(Perf.CUSTOM, Host.settings().get("perfPreset").getAsInt());
    }
}
