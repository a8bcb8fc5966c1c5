/* Stand-in for item types. Not the game's code: written from the mod's calls, with only the members the mod uses.
   Items are compared by identity; the id is only for display and the max damage (0 = not damageable) seeds new
   stacks. */
package net.minecraft;

public class class_1792 {
    public final String id;
    public int maxDamage;

    public class_1792(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
