/* Stand-in for the client's interaction manager: whether the game mode shows an experience bar, and the class
   whose attack call a mixin hooks. Not the game's code: written from the mod's calls, with only the members the
   mod uses. */
package net.minecraft;

public class class_636 {
    public boolean hasExperienceBar = true;
    public boolean method_2913() { return hasExperienceBar; }
}
