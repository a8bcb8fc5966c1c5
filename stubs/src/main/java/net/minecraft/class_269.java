/* Stand-in for the scoreboard: entries per objective and the team of each score holder. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    public final Map<class_266, List<class_9011>> entries = new HashMap<>();
    /** Team by holder name. */
    public final Map<String, class_268> teams = new HashMap<>();

    public Collection<class_9011> method_1184(class_266 objective) {
        return new ArrayList<>(entries.getOrDefault(objective, List.of()));
    }

    /** The holder's team, null when it has none. */
    public class_268 method_1164(String holder) { return teams.get(holder); }
}
