/*
 * The settings file: load clamps, drops another schema version, reads back what save wrote, and
 * without Plus locks the paid settings in the live instance while the file keeps them.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.supersonic.Host;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CfgTest {
    /**
     * Writes the given JSON as the settings file, runs Cfg.load on it and returns the live
     * instance. The clean method deletes the file after each test.
     */
    private static Cfg loadFrom(String json) throws Exception {
        Files.createDirectories(Host.SETTINGS.getParent());
        Files.writeString(Host.SETTINGS, json, StandardCharsets.UTF_8);
        Cfg.load();
        return Cfg.get();
    }

    @AfterEach
    void clean() throws Exception { Files.deleteIfExists(Host.SETTINGS); }

    @Test
    void loadClampsAndDropsAnotherSchema() throws Exception {
        // The out-of-range values come back as 500 to 100, 10 to 50 and -4 to 0, the clamped
        // bounds these cases show.
        Cfg c = loadFrom("{\"version\":2,\"hitVolume\":500,\"swingSpeed\":10,\"chStyle\":-4}");
        assertEquals(100, c.hitVolume);
        assertEquals(50, c.swingSpeed);
        assertEquals(0, c.chStyle);
        // A file marked version 1 is dropped whole, so its hitVolume of 5 is ignored and 60 is
        // read.
        assertEquals(60, loadFrom("{\"version\":1,\"hitVolume\":5}").hitVolume);
    }

    @Test
    void saveThenLoadReadsBack() throws Exception {
        // The change is made on the live instance after a version-2 load, then saved and loaded
        // again.
        loadFrom("{\"version\":2}").hitVolume = 33;
        Cfg.save();
        Cfg.load();
        assertEquals(33, Cfg.get().hitVolume);
    }

    @Test
    void freeTierLocksPaidSettingsButTheFileKeepsThem() throws Exception {
        // No ticket is written here, so this runs in the free tier: sky and theme are locked in
        // the live instance.
        Cfg c = loadFrom("{\"version\":2,\"sky\":true,\"theme\":3,\"hitVolume\":70}");
        assertFalse(c.sky);
        assertEquals(0, c.theme);
        c.hitVolume = 20;
        Cfg.save();
        JsonObject file = Host.settings();
        // The file still holds the locked values as read, alongside the saved hitVolume change.
        assertTrue(file.get("sky").getAsBoolean());
        assertEquals(3, file.get("theme").getAsInt());
        assertEquals(20, file.get("hitVolume").getAsInt());
    }
}
