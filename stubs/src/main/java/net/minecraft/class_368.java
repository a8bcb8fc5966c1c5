/* Stand-in for a toast (a pop-up card of the toast manager). Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public interface class_368 {}
