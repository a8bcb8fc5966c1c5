/* Stand-in for the player list HUD (the tab list): the client, the header and footer the server sent, the listed
   entries in the list's order and each entry's shown name. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

import java.util.Comparator;
import java.util.List;

public class class_355 {
    public final class_310 field_2155;
    /** Footer text, null when the server sent none. */
    public class_2561 field_2153;
    /** Header text, null when the server sent none. */
    public class_2561 field_2154;

    public class_355(class_310 client) { this.field_2155 = client; }

    /** The local player's listed entries, ordered by profile name ignoring case, at most 80. */
    public List<class_640> method_48213() {
        return field_2155.field_1724.field_3944.method_45732().stream()
                .sorted(Comparator.comparing((class_640 e) -> e.method_2966().getName(), String.CASE_INSENSITIVE_ORDER))
                .limit(80L).toList();
    }

    /** The name the list shows for an entry: the profile name. */
    public class_2561 method_27538(class_640 entry) { return class_2561.method_43470(entry.method_2966().getName()); }
}
