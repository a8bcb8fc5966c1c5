/* Stand-in for the biped entity render state. Not the game's code: written from the mod's calls,
   with only the members the mod uses. */
package net.minecraft;

public class class_10034 {
    public boolean field_53333; // entity is invisible
    public float field_53328;   // entity age in ticks (with partial tick)
}
