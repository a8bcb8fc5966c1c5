/* Stand-in for Fabric Loader: the config directory and the loaded mods by id. Not Fabric's code: written from the
   mod's calls, with only the members the mod uses. */
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class FabricLoader {
    private static FabricLoader instance;

    public static FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    /** Loaded mods by id. */
    public final Map<String, ModContainer> mods = new HashMap<>();

    /** The directory named by the supersonic.configDir property (default "config", relative to the working
     *  directory), created if missing. */
    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("supersonic.configDir", "config"));
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public record ModContainer(ModMetadata getMetadata) {}
    public record ModMetadata(String id, Version getVersion) {}
    public record Version(String getFriendlyString) {}
}
