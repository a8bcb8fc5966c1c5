/* Stand-in for a scoreboard entry: holder name, score, optional display name and number format. Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

/** comp_2127 owner name, comp_2128 score, comp_2129 display name (null = the owner name), comp_2130 number format
 *  (null = the objective's). */
public record class_9011(String comp_2127, int comp_2128, class_2561 comp_2129, class_9022 comp_2130) {
    /** Hidden holders are those whose name starts with '#'. */
    public boolean method_55385() { return comp_2127.startsWith("#"); }

    /** The display name, or the owner name as literal text. */
    public class_2561 method_55387() { return comp_2129 != null ? comp_2129 : class_2561.method_43470(comp_2127); }

    /** The score formatted with the entry's own format, or with fallback when it has none. */
    public class_5250 method_55386(class_9022 fallback) {
        return (comp_2130 != null ? comp_2130 : fallback).format(comp_2128);
    }
}
