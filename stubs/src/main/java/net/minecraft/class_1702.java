/* Stand-in for the player's hunger state (new file: reached only through class_1657.method_7344). Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1702 {
    public int foodLevel = 20;
    public float saturation = 5.0F;

    public int method_7586() { return foodLevel; }
    public float method_7589() { return saturation; }
}
