/* Stand-in for the equipment model loader. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_10201 {
}
