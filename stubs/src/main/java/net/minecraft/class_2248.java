/* Stand-in for blocks (new file, the mod reaches blocks through class_2246 and block states). Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_2248 {
    public class_2680 defaultState = new class_2680(this);

    public class_2680 method_9564() { return defaultState; }
}
