/* Stand-in for the player entity render state. Not the game's code: written from the mod's calls,
   with only the members the mod uses. */
package net.minecraft;

public class class_10055 extends class_10034 {
    public int field_53528; // id of the rendered entity
}
