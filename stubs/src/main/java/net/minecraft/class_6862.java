/* Stand-in for tags (new file): a name and the set of entries (items, fluids ...) that belong to it. Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_6862 {
    public final String name;
    public final Set<Object> values = new HashSet<>();

    public class_6862(String name) { this.name = name; }

    @Override public String toString() { return "#" + name; }
}
