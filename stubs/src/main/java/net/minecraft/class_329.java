/* Stand-in for the in-game HUD: the client it draws for. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_329 {
    final class_310 field_2035;

    public class_329(class_310 client) { this.field_2035 = client; }
}
