/* Stand-in for the entity model layers: named layer constants. Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_5602 {
    public static final class_5602 field_27580 = new class_5602("player_armor"); // player armor layer

    public final String name;

    public class_5602(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
