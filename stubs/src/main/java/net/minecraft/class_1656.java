/* Stand-in for player abilities (new file: reached only through class_1657.method_31549). Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1656 {
    public boolean field_7479; // flying
}
