/* Stand-in for the advancement toast: the advancement it shows. Not the game's code: written from the mod's calls,
   with only the members the mod uses. */
package net.minecraft;

public class class_367 implements class_368 {
    private final class_8779 advancement;

    public class_367(class_8779 advancement) { this.advancement = advancement; }
}
