/* Stand-in for the sound system, the class whose play call a mixin hooks. Not the game's code: written from the
   mod's calls, with only the members the mod uses (none). */
package net.minecraft;

public class class_1140 {
}
