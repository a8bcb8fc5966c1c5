/* Stand-in for the client: the game's state the mod reads (world, player, options, screen, window ...) in plain
   fields. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

public class class_310 {
    private static class_310 instance;

    /** The client, created on first use. */
    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    public class_638 field_1687;                 // world, null outside one
    public class_746 field_1724;                 // player, null outside a world
    public class_315 field_1690 = new class_315();
    public class_757 field_1773 = new class_757(); // game renderer
    public class_437 field_1755;                 // current screen
    public class_327 field_1772 = new class_327(); // text renderer
    public class_239 field_1765;                 // what the crosshair points at
    public class_1297 field_1692;                // entity under the crosshair
    public class_1297 cameraEntity;
    public class_636 field_1761;               // interaction manager, null outside a world
    public File field_1697 = new File(".");      // run directory (saves/ lives here)

    public class_1041 window = new class_1041();
    public class_9779 tickCounter = new class_9779();
    public class_276 framebuffer = new class_6367(window.framebufferWidth, window.framebufferHeight, true);
    public final TextureManager textures = new TextureManager();
    public final WorldLoader worldLoader = new WorldLoader();
    public class_634 networkHandler;             // null when not connected
    public class_898 entityRenderDispatcher = new class_898();
    public class_5599 entityModels = new class_5599();
    public final BlockRenderManager blockRenderManager = new BlockRenderManager();
    public final BlockColors blockColors = new BlockColors();
    public final BakedModelManager bakedModels = new BakedModelManager();
    public final SkinProvider skins = new SkinProvider();
    public Profile profile = new Profile(UUID.randomUUID(), "Player");
    public Session session = new Session("Player");
    public final DebugHud debugHud = new DebugHud();
    public IntegratedServer server;              // null unless a local world is running
    public class_642 currentServer;              // entry of the server joined, null otherwise
    public boolean paused, singleplayer, running = true;
    public int fps;

    public boolean method_1493() { return paused; }
    public class_9779 method_61966() { return tickCounter; }
    public class_276 method_1522() { return framebuffer; }
    public class_1041 method_22683() { return window; }
    public WorldLoader method_41735() { return worldLoader; }
    public TextureManager method_1531() { return textures; }
    public class_634 method_1562() { return networkHandler; }
    public LevelStorage method_1586() { return new LevelStorage(field_1697.toPath().resolve("saves")); }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_1297 method_1560() { return cameraEntity; }
    public int method_47599() { return fps; }
    public boolean method_1542() { return singleplayer; }
    public IntegratedServer method_1576() { return server; }
    public BlockRenderManager method_1541() { return blockRenderManager; }
    public BlockColors method_1505() { return blockColors; }
    public class_5599 method_31974() { return entityModels; }
    public BakedModelManager method_1554() { return bakedModels; }
    public SkinProvider method_1582() { return skins; }
    public Profile method_53462() { return profile; }
    public DebugHud method_53526() { return debugHud; }
    public class_642 method_1558() { return currentServer; }
    public Session method_1548() { return session; }
    /** Tasks handed to the client, run in order by runTasks (as each frame would). */
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public void execute(Runnable task) { tasks.add(task); }
    public void runTasks() { for (Runnable r; (r = tasks.poll()) != null; ) r.run(); }

    /** Asks the client to stop; nothing else happens here. */
    public void method_1592() { running = false; }

    /** Shows a screen (null for none): the old one is told it is removed, the new one is initialised with the
     *  window's scaled size. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.scaledWidth(), window.scaledHeight());
    }

    /** Registered textures by id. */
    public static class TextureManager {
        public final Map<class_2960, class_1043> textures = new HashMap<>();
        public void method_4616(class_2960 id, class_1043 texture) { textures.put(id, texture); }
        public void method_4615(class_2960 id) { textures.remove(id); }
    }

    /** Saved worlds: one directory per world under the saves directory. */
    public static class LevelStorage {
        public final Path savesDir;
        public LevelStorage(Path savesDir) { this.savesDir = savesDir; }
        public boolean method_230(String name) { return Files.isDirectory(savesDir.resolve(name)); }
    }

    /** Opening and creating worlds: keeps what it was asked, creates nothing. */
    public static class WorldLoader {
        public String openedName;
        public Runnable onOpenCancel;
        public String createdName;
        public class_1940 levelInfo;
        public class_5285 generatorOptions;
        public Supplier<class_5317> preset;
        public class_437 parent;

        /** Open an existing world. */
        public void method_57784(String name, Runnable onCancel) { openedName = name; onOpenCancel = onCancel; }

        /** Create a new world. */
        public void method_41895(String name, class_1940 info, class_5285 generator, Supplier<class_5317> preset,
                                 class_437 parent) {
            createdName = name; levelInfo = info; generatorOptions = generator; this.preset = preset; this.parent = parent;
        }
    }

    /** Block models: the particle sprite of each block state. */
    public static class BlockRenderManager {
        public final BlockModels models = new BlockModels();
        public BlockModels method_3351() { return models; }
    }

    public static class BlockModels {
        public final Map<class_2680, class_1058> sprites = new HashMap<>();
        public class_1058 method_3339(class_2680 state) { return sprites.get(state); }
    }

    /** Block tints by state; -1 for a state without a tint. */
    public static class BlockColors {
        public final Map<class_2680, Integer> colors = new HashMap<>();
        public int method_1697(class_2680 state, class_1937 world, class_2338 pos, int tintIndex) {
            return colors.getOrDefault(state, -1);
        }
    }

    /** Texture atlases by id. */
    public static class BakedModelManager {
        public final Map<class_2960, class_1059> atlases = new HashMap<>();
        public class_1059 method_24153(class_2960 id) { return atlases.get(id); }
    }

    /** Skins by profile id; fallback (the default skin, as the game gives) for a profile without one. */
    public static class SkinProvider {
        public final Map<UUID, class_8685> skins = new HashMap<>();
        public class_8685 fallback = new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"));
        public class_8685 method_52862(Profile profile) { return skins.getOrDefault(profile.getId(), fallback); }
    }

    /** A player's profile: id and name. */
    public static class Profile {
        public final UUID id;
        public final String name;
        public Profile(UUID id, String name) { this.id = id; this.name = name; }
        public UUID getId() { return id; }
        public String getName() { return name; }
    }

    /** The logged-in account. */
    public static class Session {
        public String username;
        public Session(String username) { this.username = username; }
        public String method_1676() { return username; }
    }

    public static class DebugHud {
        public boolean shown;
        public boolean method_53536() { return shown; }
    }

    /** The local server of a single-player world, with its save's properties. */
    public static class IntegratedServer {
        public final SaveProperties properties;
        public IntegratedServer(SaveProperties properties) { this.properties = properties; }
        public SaveProperties method_27728() { return properties; }
    }

    public static class SaveProperties {
        public String levelName;
        public SaveProperties(String levelName) { this.levelName = levelName; }
        public String method_150() { return levelName; }
    }
}
