/* Stand-in for an advancement: its display, empty for one that is never shown. Not the game's code: written from
   the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.Optional;

public record class_161(Optional<class_185> comp_1913) {}
