/* Stand-in for players as seen by the client, with their skin textures. Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_742 extends class_1657 {
    public class_8685 skinTextures;

    public class_742(class_638 world) { super(world); }

    public class_8685 method_52814() { return skinTextures; }
}
