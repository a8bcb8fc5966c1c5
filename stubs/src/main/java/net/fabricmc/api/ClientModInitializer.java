/* Stand-in for Fabric Loader's client entrypoint type: the loader creates the class that
   fabric.mod.json names as "client" and calls it once at start. Not the loader's code: written
   from the mod's use. */
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
