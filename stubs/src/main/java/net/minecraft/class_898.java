/* Stand-in for the entity render dispatcher: hands out the player renderer and holds the equipment
   model loader. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_898 {
    public class_1007 playerRenderer;                // renderer used for players
    public class_10201 equipmentModelLoader;         // read by the mod through an accessor

    /** Renderer for the entity: the player renderer for players, null otherwise. */
    public Object method_3953(class_1297 entity) { return entity instanceof class_1657 ? playerRenderer : null; }
}
