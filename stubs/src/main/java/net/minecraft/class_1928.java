/* Stand-in for game rules: made from the enabled feature set, which it keeps. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

import java.util.Set;

public class class_1928 {
    public final Set<String> enabledFeatures;

    public class_1928(Set<String> enabledFeatures) { this.enabledFeatures = enabledFeatures; }
}
