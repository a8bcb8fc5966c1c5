/*
 * The example: one short host run that does the game's part and no more. It makes the window and GL context (a
 * hidden GLFW window; run it under Xvfb), loads the mod as Fabric Loader does (the "client" entrypoint named in
 * fabric.mod.json), opens the game's title screen through the path the mod's title-screen hook takes, clicks the
 * title's settings entry ("Визуалы"), then joins a stand-in world with the local player and one living entity,
 * attacks it and plays a few seconds. Each client tick and frame calls what the game calls there and, directly, what
 * the mod's mixins call there (nothing applies mixins here); like the mixins, a failing hook is caught (and printed
 * once). Each screen shown is saved as a PNG painted by the stand-in draw context, under target/screens.
 */
package com.supersonic.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import com.supersonic.client.DiscordPresence;
import com.supersonic.client.fx.Aspect;
import com.supersonic.client.fx.Bench;
import com.supersonic.client.fx.Cfg;
import com.supersonic.client.fx.Fx;
import com.supersonic.client.fx.GlowFx;
import com.supersonic.client.fx.Impact;
import com.supersonic.client.fx.Inspect;
import com.supersonic.client.fx.KillFx;
import com.supersonic.client.fx.Orbit;
import com.supersonic.client.fx.Outline;
import com.supersonic.client.fx.PostFx;
import com.supersonic.client.fx.Sky;
import com.supersonic.client.fx.Steps;
import com.supersonic.client.fx.Wardrobe;
import com.supersonic.client.fx.Weather;
import com.supersonic.client.fx.Zoom;
import com.supersonic.client.menu.GameUi;
import com.supersonic.client.menu.Hud;
import com.supersonic.client.menu.SupersonicTitleScreen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_1268;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;

/** Starts the mod on the stand-in client and shows its screens. */
public final class Example {
    private static final class_310 mc = class_310.method_1551();
    private static final Set<String> failed = new HashSet<>();
    private static Path screens;
    private static long lastTick, second;
    private static int ticks, frames, vertices, counted;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true"); // images only, no AWT windows beside GLFW
        Path dir = Path.of(System.getProperty("supersonic.example.dir", "example/target")).toAbsolutePath();
        if (System.getProperty("supersonic.configDir") == null)
            System.setProperty("supersonic.configDir", dir.resolve("config").toString());
        screens = Files.createDirectories(dir.resolve("screens"));
        mc.field_1697 = Files.createDirectories(dir.resolve("run")).toFile(); // the game folder: saves, servers.dat

        // The window and its GL context, as the game makes them before anything else.
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW did not start (no display? run under xvfb-run)");
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        class_1041 win = mc.method_22683();
        win.handle = GLFW.glfwCreateWindow(win.framebufferWidth, win.framebufferHeight, "Supersonic example", 0, 0);
        if (win.handle == 0) throw new IllegalStateException("no GL context");
        GLFW.glfwMakeContextCurrent(win.handle);
        GL.createCapabilities();
        say("window: hidden GLFW window %dx%d (GUI %dx%d), OpenGL %s", win.framebufferWidth, win.framebufferHeight,
                win.scaledWidth(), win.scaledHeight(), GL11.glGetString(GL11.GL_VERSION));

        // The mod, loaded as Fabric Loader does: its fabric.mod.json from the classpath, then each client entrypoint
        // created and called.
        JsonObject meta;
        try (var in = Example.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String id = meta.get("id").getAsString(), version = meta.get("version").getAsString();
        FabricLoader.getInstance().mods.put(id, new FabricLoader.ModContainer(
                new FabricLoader.ModMetadata(id, new FabricLoader.Version(version))));
        for (JsonElement e : meta.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            String cls = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            ((ClientModInitializer) Class.forName(cls).getDeclaredConstructor().newInstance()).onInitializeClient();
            say("mod: %s %s, client entrypoint %s created and called; settings in %s", id, version, cls,
                    FabricLoader.getInstance().getConfigDir());
        }

        // The game opens its own title screen; the hook's path shows the mod's.
        setScreen(new class_442());
        say("title: the game opened class_442, the screen shown is %s", name(mc.field_1755));
        lastTick = System.nanoTime();
        play(1.6, 0, 0);
        int[] v = visualsButton();
        shot("title", play(0.3, v[0], v[1]), Color.BLACK);

        // Click the settings entry where the title's layout puts it.
        mc.field_1755.method_25402(v[0], v[1], 0);
        say("click: \"Визуалы\" at (%d, %d), the screen shown is %s", v[0], v[1], name(mc.field_1755));
        shot("settings", play(1.2, v[0], v[1]), Color.BLACK);

        // Join a stand-in world: the local player on the ground, one living entity three blocks ahead.
        class_638 world = new class_638();
        world.skyColor = 0x78A7FF;
        class_746 player = new class_746(world);
        class_1296 mob = new class_1296(world);
        place(player, 0.5, 64.0, 0.5);
        place(mob, 0.5, 64.0, 3.5);
        world.entities.add(player);
        world.entities.add(mob);
        mc.field_1687 = world;
        mc.field_1724 = player;
        mc.cameraEntity = player;
        mc.field_1761 = new class_636();
        class_4184 cam = mc.field_1773.method_19418();
        cam.pos = player.method_33571();
        cam.focusedEntity = player;
        cam.rotation.rotationYXZ((float) Math.PI, 0f, 0f); // yaw 0, pitch 0: facing south, towards the mob
        mc.field_1692 = mob;
        mc.field_1765 = new class_3966(mob, mob.method_33571());
        setScreen(null);
        say("world: joined, player at %s, living entity %s at %s with %.0f health", player.method_19538(),
                name(mob), mob.method_19538(), mob.method_6032());
        play(1.0, 0, 0);

        // Attack it: the attack hook runs Fx.onAttack first, then the game's attack does its part.
        hook("Fx.onAttack", () -> Fx.onAttack(mob));
        float before = mob.method_6032();
        mob.health -= 1f;          // a bare hand's damage
        mob.field_6235 = 10;       // hurt time
        player.ticksSinceAttack = 0;
        player.method_6104(class_1268.field_5808);
        say("attack: Fx.onAttack(%s), then its health %.0f -> %.0f", name(mob), before, mob.method_6032());
        shot("world-hit", play(0.15, 0, 0), null);
        say("world effects in that frame: %d vertices", vertices);
        shot("world", play(3.0, 0, 0), null);

        // The game stops: the stop hook clears the Discord presence.
        mc.method_1592();
        hook("DiscordPresence.shutdown", DiscordPresence::shutdown);
        say("stop: %d ticks, %d frames in all", ticks, frames);
        GLFW.glfwDestroyWindow(win.handle);
        GLFW.glfwTerminate();
        System.exit(0); // the mod's sound and presence threads do not hold the game open either
    }

    /** MinecraftClient.setScreen with MinecraftClientMixin.supersonic$title applied to its argument. */
    private static void setScreen(class_437 screen) {
        mc.method_1507(screen instanceof class_442 ? new SupersonicTitleScreen() : screen);
    }

    /** Runs the client for the given seconds of real time: 20 ticks a second, a frame about every 16 ms, the
     *  mouse at (mx, my). Returns the last frame's draw context. */
    private static class_332 play(double seconds, int mx, int my) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        class_332 g;
        do {
            for (; System.nanoTime() - lastTick >= 50_000_000L; lastTick += 50_000_000L) tick();
            mc.tickCounter.tickDelta = mc.tickCounter.frozenTickDelta = (System.nanoTime() - lastTick) / 5e7f;
            g = frame(mx, my);
            Thread.sleep(16);
        } while (System.nanoTime() < end);
        return g;
    }

    /** One client tick. */
    private static void tick() {
        hook("Fx.tick", () -> Fx.tick(mc));                    // MinecraftClientMixin, at the tick's head
        hook("DiscordPresence.tick", () -> DiscordPresence.tick(mc));
        if (mc.field_1755 != null) mc.field_1755.method_25393();
        else hook("Inspect.beforeInput", () -> Inspect.beforeInput(mc)); // head of handleInputEvents
        if (mc.field_1687 != null) for (class_1297 e : mc.field_1687.entities) {
            e.field_6014 = e.method_23317(); e.prevY = e.method_23318(); e.field_5969 = e.method_23321();
            if (e instanceof class_1309 l && l.field_6235 > 0) l.field_6235--;
            if (e instanceof class_1309 l && l.handSwinging && ++l.handSwingTicks >= 6) {
                l.handSwinging = false;
                l.handSwingTicks = 0;
            }
            if (e instanceof class_1657 p) p.ticksSinceAttack++;
        }
        ticks++;
    }

    /** One frame: in a world the world pass and the HUD, then the screen, all into one draw context. */
    private static class_332 frame(int mx, int my) {
        mc.runTasks();
        float td = mc.tickCounter.tickDelta;
        class_332 g = new class_332(mc.method_22683().scaledWidth(), mc.method_22683().scaledHeight());
        if (mc.field_1687 != null) {
            world(td);
            hud(g);
        }
        if (mc.field_1755 != null) mc.field_1755.method_25394(g, mx, my, td);
        frames++;
        counted++;
        if (System.nanoTime() - second >= 1_000_000_000L) { // the game's frame counter, once a second
            mc.fps = counted;
            counted = 0;
            second = System.nanoTime();
        }
        return g;
    }

    /** The world pass of GameRenderer.renderWorld with the mod's world hooks. */
    private static void world(float td) {
        class_1041 w = mc.method_22683();
        float[] fov = {70f};
        hook("Zoom.apply", () -> fov[0] = Zoom.apply(fov[0]));  // GameRendererMixin, the changing FOV
        Matrix4f proj = new Matrix4f().perspective((float) Math.toRadians(fov[0]),
                w.framebufferWidth / (float) w.framebufferHeight, 0.05f, 256f);
        hook("Aspect.apply", () -> Aspect.apply(proj));         // GameRendererMixin, the projection
        RenderSystem.projectionMatrix = proj;
        class_4184 cam = mc.field_1773.method_19418();
        class_4597.class_4598 vcp = new class_4597.class_4598();
        hook("Sky.draw", () -> { if (Sky.active()) Sky.draw(new class_4587(), vcp); }); // in place of vanilla's sky
        vcp.method_22993();
        // After the entities: the world effects, each emitting camera-relative vertices.
        hook("Weather.render", () -> Weather.render(cam, vcp));
        hook("Steps.render", () -> Steps.render(cam, vcp));
        hook("GlowFx.render", () -> GlowFx.render(cam, td, vcp));
        hook("Impact.render", () -> Impact.render(cam, vcp));
        hook("KillFx.render", () -> KillFx.render(cam, vcp));
        hook("Orbit.render", () -> Orbit.render(cam, td, vcp));
        hook("Outline.render", () -> Outline.render(cam, vcp));
        hook("Wardrobe.renderAura", () -> Wardrobe.renderAura(cam, td, vcp));
        vcp.method_22993();
        vertices = vcp.drawn.stream().mapToInt(b -> b.vertices.size()).sum();
        hook("PostFx.afterWorld", PostFx::afterWorld);           // GameRendererMixin, before the hand
        hook("PostFx.afterHand", PostFx::afterHand);             // GameRendererMixin, the end of renderWorld
        hook("Bench.frame", Bench::frame);
    }

    /** The in-game HUD's parts that the mod's hooks draw: crosshair, marker and cooldown at the centre, the HUD. */
    private static void hud(class_332 g) {
        int cx = g.method_51421() / 2, cy = g.method_51443() / 2;
        Cfg c = Cfg.get();
        if (c.crosshair) hook("Fx.drawCrosshair", () -> Fx.drawCrosshair(g, cx, cy, c));
        hook("Fx.drawMarker", () -> Fx.drawMarker(g, cx, cy, c));
        hook("Fx.drawCooldown", () -> Fx.drawCooldown(g, mc, cx, cy, c));
        hook("Hud.render", () -> Hud.render(g, mc));
        hook("GameUi.overlay", () -> GameUi.overlay(g, mc));
    }

    /** The centre of the title's "Визуалы" button: the third area of the buttons row (22 high) that the title's
     *  last frame recorded as clickable, so the click lands where the screen itself laid the button out. */
    private static int[] visualsButton() throws ReflectiveOperationException {
        var hits = SupersonicTitleScreen.class.getDeclaredField("hits");
        hits.setAccessible(true);
        int n = 0;
        for (Object h : (List<?>) hits.get(mc.field_1755)) {
            var rc = h.getClass().getRecordComponents();
            int[] r = new int[4];
            for (int k = 0; k < 4; k++) {
                var m = rc[k].getAccessor();
                m.setAccessible(true);
                r[k] = (int) m.invoke(h);
            }
            if (r[3] == 22 && n++ == 2) return new int[] {r[0] + r[2] / 2, r[1] + r[3] / 2};
        }
        throw new IllegalStateException("the title drew no buttons row");
    }

    /** Saves the frame's painting as screens/NAME.png over a backdrop (for the world, which nothing renders here,
     *  a flat sky colour) and says what the frame drew. */
    private static void shot(String name, class_332 g, Color backdrop) throws Exception {
        BufferedImage img = new BufferedImage(g.width, g.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        g2.setColor(backdrop != null ? backdrop : new Color(mc.field_1687.skyColor));
        g2.fillRect(0, 0, g.width, g.height);
        g2.drawImage(g.image(), 0, 0, null);
        g2.dispose();
        Path file = screens.resolve(name + ".png");
        ImageIO.write(img, "png", file.toFile());
        TreeMap<String, Integer> kinds = new TreeMap<>();
        for (class_332.Op op : g.ops) kinds.merge(op.getClass().getSimpleName(), 1, Integer::sum);
        say("saved %s: %s, its frame drew %s", file, mc.field_1755 == null ? "the HUD in the world"
                : name(mc.field_1755), kinds);
    }

    /** Runs a hook as the mixins do, a failure leaving the game's behaviour; the first failure of each is printed. */
    private static void hook(String what, Runnable r) {
        try { r.run(); } catch (Throwable t) { if (failed.add(what)) say("hook %s failed: %s", what, t); }
    }

    private static void place(class_1297 e, double x, double y, double z) {
        e.method_5814(x, y, z);
        e.field_6014 = x; e.prevY = y; e.field_5969 = z;
        e.onGround = true;
    }

    private static String name(Object o) { return o == null ? "none" : o.getClass().getSimpleName(); }

    private static void say(String f, Object... a) { System.out.println("[example] " + String.format(f, a)); }
}
