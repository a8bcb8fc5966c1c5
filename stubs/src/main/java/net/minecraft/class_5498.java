/* Stand-in for camera perspectives. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_5498 {
    field_26664, field_26665;   // first person, third person behind

    public boolean method_31034() { return this == field_26664; }
}
