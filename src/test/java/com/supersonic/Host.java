/*
 * Test support: the part of the game that tests need before they reach the mod's code. gl() makes
 * the OpenGL context the game would have (one hidden GLFW window, under Xvfb here), since the
 * mod's own textures call OpenGL directly; menu() and world() put the stand-in client on a menu or
 * in a world with the local player and one living entity. SETTINGS, settings(), field() and components()
 * are the tests' views into the saved settings file and into a screen's private layout; vertices()
 * is what the mod emitted into a vertex-consumer provider.
 */
package com.supersonic;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1296;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class Host {
    /** The mod's settings file in the tests' config folder. */
    public static final Path SETTINGS = FabricLoader.getInstance().getConfigDir().resolve("supersonic.json");

    private static long window;

    private Host() {}

    /** Creates the hidden window and its GL context once and makes it current. */
    public static synchronized void gl() {
        if (window == 0) {
            if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW did not start (no display?)");
            GLFW.glfwDefaultWindowHints();
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
            GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
            GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
            window = GLFW.glfwCreateWindow(854, 480, "supersonic test", 0, 0);
            if (window == 0) throw new IllegalStateException("no GL context");
            GLFW.glfwMakeContextCurrent(window);
            GL.createCapabilities();
        }
        class_310.method_1551().method_22683().handle = window;
    }

    /** The client on a menu: no world, no player, no screen. */
    public static class_310 menu() {
        class_310 mc = class_310.method_1551();
        mc.field_1687 = null;
        mc.field_1724 = null;
        mc.field_1755 = null;
        mc.field_1692 = null;
        mc.field_1765 = null;
        return mc;
    }

    /** The client in a fresh world: the local player at (0.5, 64, 0.5) and a living entity 3 blocks south. */
    public static class_310 world() {
        class_310 mc = menu();
        class_638 w = new class_638();
        class_746 pl = new class_746(w);
        pl.method_5814(0.5, 64.0, 0.5);
        pl.field_6014 = 0.5; pl.prevY = 64.0; pl.field_5969 = 0.5;
        pl.onGround = true;
        class_1296 mob = new class_1296(w);
        mob.method_5814(0.5, 64.0, 3.5);
        mob.field_6014 = 0.5; mob.prevY = 64.0; mob.field_5969 = 3.5;
        w.entities.add(pl);
        w.entities.add(mob);
        mc.field_1687 = w;
        mc.field_1724 = pl;
        mc.cameraEntity = pl;
        mc.field_1773.camera.pos = pl.method_33571();
        mc.field_1773.camera.focusedEntity = pl;
        return mc;
    }

    /** The living entity that world() placed. */
    public static class_1296 mob(class_310 mc) {
        for (var e : mc.field_1687.method_18112()) if (e instanceof class_1296 m) return m;
        throw new IllegalStateException("no mob");
    }

    /** The settings file as the mod last saved it. */
    public static JsonObject settings() throws IOException {
        return JsonParser.parseString(Files.readString(SETTINGS)).getAsJsonObject();
    }

    /** A private field of one of the mod's objects, such as a screen's layout. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws ReflectiveOperationException {
        var f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** The components of one of the mod's private records, such as a clickable area a screen recorded. */
    public static Object[] components(Object record) throws ReflectiveOperationException {
        var rc = record.getClass().getRecordComponents();
        Object[] out = new Object[rc.length];
        for (int k = 0; k < rc.length; k++) {
            var m = rc[k].getAccessor();
            m.setAccessible(true);
            out[k] = m.invoke(record);
        }
        return out;
    }

    /** Every vertex emitted into the provider's buffers and not yet drawn out. */
    public static List<class_287.Vertex> vertices(class_4597.class_4598 vcp) {
        List<class_287.Vertex> out = new ArrayList<>();
        for (class_287 b : vcp.buffers.values()) out.addAll(b.vertices);
        return out;
    }

    /** Where the camera stands, for checking camera-relative output. */
    public static class_243 camera(class_310 mc) { return mc.field_1773.camera.method_19326(); }
}
