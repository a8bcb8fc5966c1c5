/*
 * The info screen, opened from the title screen's «Гардероб» entry: its «Назад» button returns to
 * the screen it was opened from.
 */
package com.supersonic.client.menu;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class InfoScreenTest {
    @Test
    void backButtonReturnsToParent() throws Exception {
        Host.gl();
        class_310 mc = Host.menu();
        SupersonicTitleScreen title = new SupersonicTitleScreen();
        mc.method_1507(title);
        title.method_25394(new class_332(854, 480), 0, 0, 0f);
        int[] link = TitleScreenTest.area(title, 13, 1);
        assertTrue(title.method_25402(link[0] + link[2] / 2.0, link[1] + link[3] / 2.0, 0));
        InfoScreen info = assertInstanceOf(InfoScreen.class, mc.field_1755);
        info.method_25394(new class_332(info.field_22789, info.field_22790), 0, 0, 0f);
        int x = Host.field(info, "bx"), w = Host.field(info, "bw"), y = Host.field(info, "by");
        double bx = x + w / 2.0, by = y + 10;
        assertTrue(info.method_25402(bx, by, 0));
        assertSame(title, mc.field_1755);
    }
}
