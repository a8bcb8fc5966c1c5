/*
 * The demo (supersonic.demo) and the flight bench (supersonic.fly): the first client tick on
 * SupersonicTitleScreen asks the game to open the ss_demo save that exists and to create the
 * missing ss_fly world, and neither asks again when the title screen comes back.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.supersonic.Host;
import com.supersonic.client.menu.SupersonicTitleScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DemoBenchTest {
    static {
        // Bench reads supersonic.fly once when it loads, so both are set before Fx and Bench load.
        System.setProperty("supersonic.demo", "true");
        System.setProperty("supersonic.fly", "35");
    }

    @TempDir
    Path run;

    @Test
    void firstTitleTickStartsBothWorldsOnce() throws Exception {
        Host.gl();
        class_310 mc = Host.menu();
        mc.field_1697 = run.toFile();
        Files.createDirectories(run.resolve("saves").resolve("ss_demo"));
        class_310.WorldLoader loader = mc.method_41735();
        mc.method_1507(new SupersonicTitleScreen());
        Fx.tick(mc);
        assertEquals("ss_demo", loader.openedName);
        assertEquals("ss_fly", loader.createdName);
        loader.openedName = null;
        loader.createdName = null;
        loader.onOpenCancel.run(); // leaving the demo world puts the title screen back
        assertInstanceOf(SupersonicTitleScreen.class, mc.field_1755);
        Fx.tick(mc);
        assertNull(loader.openedName);
        assertNull(loader.createdName);
    }
}
