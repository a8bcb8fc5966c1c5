/* Stand-in for a sound instance: its id and where it plays. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();     // sound id
    boolean method_4787();        // relative to the listener
    double method_4784();         // x
    double method_4779();         // y
    double method_4778();         // z
}
