/* Stand-in for world generator options: seed and the two generation switches, kept in fields. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_5285 {
    public final long seed;
    public final boolean generateStructures, bonusChest;

    public class_5285(long seed, boolean generateStructures, boolean bonusChest) {
        this.seed = seed; this.generateStructures = generateStructures; this.bonusChest = bonusChest;
    }
}
