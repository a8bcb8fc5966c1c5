/* Stand-in for the model transformation mode (how a held item is being displayed). Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public enum class_811 {
    field_4322(true); // first person, right hand

    private final boolean firstPerson;

    class_811(boolean firstPerson) { this.firstPerson = firstPerson; }

    public boolean method_29998() { return firstPerson; }
}
