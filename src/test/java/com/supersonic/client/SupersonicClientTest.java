/*
 * How the host loads the mod: fabric.mod.json on the classpath names the client entry point, which
 * is created and started; the mixin config it names lists only classes that exist in the mixin
 * package and carry @Mixin (read from the class file, since @Mixin is not kept at run time).
 */
package com.supersonic.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

class SupersonicClientTest {
    private static JsonObject json(String path) throws Exception {
        try (InputStream in = SupersonicClientTest.class.getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    void hostCreatesAndStartsTheClientEntryPoint() throws Exception {
        // The manifest must name exactly one client entry point, and only that one is created.
        JsonObject mod = json("/fabric.mod.json");
        var client = mod.getAsJsonObject("entrypoints").getAsJsonArray("client");
        assertEquals(1, client.size());
        // The class is loaded by name and built with its no-argument constructor. A missing class
        // or a constructor that needs arguments fails here, and a class that is not a
        // ClientModInitializer fails on the cast below.
        Object entry = Class.forName(client.get(0).getAsString()).getDeclaredConstructor().newInstance();
        ((ClientModInitializer) entry).onInitializeClient();
    }

    @Test
    void everyConfiguredMixinExistsAndCarriesMixin() throws Exception {
        for (JsonElement cfgName : json("/fabric.mod.json").getAsJsonArray("mixins")) {
            // Each config named in the manifest's mixins array is read as a resource at the
            // classpath root.
            JsonObject cfg = json("/" + cfgName.getAsString());
            assertEquals("com.supersonic.mixin", cfg.get("package").getAsString());
            List<String> names = new ArrayList<>();
            // Class names are gathered from both the common "mixins" list and the "client" list. A
            // config with neither list leaves names empty and fails the next check.
            for (String side : new String[] {"mixins", "client"})
                if (cfg.has(side)) cfg.getAsJsonArray(side).forEach(e -> names.add(e.getAsString()));
            assertFalse(names.isEmpty());
            for (String n : names) {
                // The path is built from the package asserted above, so a listed name resolves
                // only to a class inside com.supersonic.mixin.
                String file = "/com/supersonic/mixin/" + n + ".class";
                try (InputStream in = SupersonicClientTest.class.getResourceAsStream(file)) {
                    assertNotNull(in, n + " does not exist");
                    // A one-element array lets the anonymous visitor record the result, since a
                    // captured local must be effectively final.
                    boolean[] found = {false};
                    // ASM reports class-level annotations whether or not they are kept at run
                    // time, which is why the class file is read here rather than reflection.
                    // SKIP_CODE avoids parsing method bodies, and returning null from
                    // visitAnnotation skips each annotation's values.
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                            if (desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) found[0] = true;
                            return null;
                        }
                    }, ClassReader.SKIP_CODE);
                    assertTrue(found[0], n + " has no @Mixin");
                }
            }
        }
    }
}
