/* Stand-in for ambient mobs (bats). Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1421 extends class_1309 {
    public class_1421(class_1937 world) { super(world); }
}
