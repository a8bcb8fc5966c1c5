/* Stand-in for the client's network handler: the player list and the commands sent (kept, sent nowhere). Not the
   game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_634 {
    public final Map<UUID, class_640> players = new LinkedHashMap<>();
    public final List<String> sentCommands = new ArrayList<>();
    /** The entries the player list shows (the server marks each one listed or not). */
    public final Set<class_640> listed = new LinkedHashSet<>();

    /** Sends a command (without the slash). */
    public void method_45730(String command) { sentCommands.add(command); }
    public class_640 method_2871(UUID id) { return players.get(id); }
    public Collection<class_640> method_2880() { return players.values(); }
    public Collection<class_640> method_45732() { return listed; }
}
