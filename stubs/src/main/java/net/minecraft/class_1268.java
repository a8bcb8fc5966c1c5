/* Stand-in for hands. Not the game's code: written from the mod's calls, with only the members the mod uses
   (the off hand is kept so the other branch of the mod's hand checks can be reached). */
package net.minecraft;

public enum class_1268 {
    field_5808, // main hand
    field_5810  // off hand
}
