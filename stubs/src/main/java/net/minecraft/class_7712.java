/* Stand-in for a world's data configuration: comp_1011 is the set of enabled feature names. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

import java.util.Set;

public record class_7712(Set<String> comp_1011) {
    /** The default configuration: the vanilla features. */
    public static final class_7712 field_40260 = new class_7712(Set.of("vanilla"));
}
