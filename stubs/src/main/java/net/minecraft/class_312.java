/* Stand-in for the mouse handler, the class whose scroll and look calls a mixin hooks. Not the game's code: written
   from the mod's calls, with only the members the mod uses (none). */
package net.minecraft;

public class class_312 {
}
