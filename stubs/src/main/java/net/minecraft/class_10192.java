/* Stand-in for the equippable component: the slot an item is worn in and the id of its equipment model, if any.
   Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.Optional;

public record class_10192(class_1304 comp_3174, Optional<class_2960> comp_3176) {
}
