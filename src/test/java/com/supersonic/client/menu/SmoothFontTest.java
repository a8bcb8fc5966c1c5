/*
 * The menu font: every style bakes its Latin and Cyrillic glyphs from the bundled fonts (real
 * advances, not one box for all), wraps Latin and Cyrillic text under a column width, and draws
 * from its own atlas rather than falling back to the game's font.
 */
package com.supersonic.client.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;
import com.supersonic.client.menu.SmoothFont.St;

import java.util.List;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class SmoothFontTest {
    @Test
    void measuresWrapsAndDrawsLatinAndCyrillicFromTheBundledFonts() {
        Host.gl();
        for (St st : St.values()) {
            assertTrue(SmoothFont.width(st, 9, "W", 0) > SmoothFont.width(st, 9, "i", 0), st + " Latin");
            assertTrue(SmoothFont.width(st, 9, "Ж", 0) > SmoothFont.width(st, 9, "г", 0), st + " Cyrillic");
        }
        for (String s : new String[] {"The quick brown fox jumps over the lazy dog",
                "Съешь же ещё этих мягких французских булок"}) {
            List<String> lines = SmoothFont.wrap(St.UI, 9, s, 80);
            assertTrue(lines.size() > 1, s);
            assertEquals(s, String.join(" ", lines));
            for (String l : lines) assertTrue(SmoothFont.width(St.UI, 9, l, 0) <= 80, l);
        }
        class_332 g = new class_332(854, 480);
        SmoothFont.draw(g, St.UI, 9, "Привет", 10, 20, 0xFFFFFFFF, 0);
        assertEquals(6, g.ops.size());
        assertTrue(g.ops.stream().allMatch(o -> o instanceof class_332.Texture));
    }
}
