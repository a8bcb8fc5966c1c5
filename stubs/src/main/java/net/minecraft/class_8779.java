/* Stand-in for an advancement entry (an advancement under its identifier). Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

/** comp_1920 is the advancement itself (null when only the identifier is known). */
public record class_8779(class_2960 id, class_161 comp_1920) {
    public class_8779(class_2960 id) { this(id, null); }
}
