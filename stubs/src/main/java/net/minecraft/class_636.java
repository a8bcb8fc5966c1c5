/* Stand-in for the client's interaction manager, the class whose attack call a mixin hooks. Not the game's code:
   written from the mod's calls, with only the members the mod uses (none). */
package net.minecraft;

public class class_636 {
}
