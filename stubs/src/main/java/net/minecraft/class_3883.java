/* Stand-in for the feature renderer context: what gives a feature renderer its model. Not the
   game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public interface class_3883<S, M> {
    M method_4038(); // the model features draw on
}
