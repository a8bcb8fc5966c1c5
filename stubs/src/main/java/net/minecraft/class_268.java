/* Stand-in for a scoreboard team: a name with a prefix and suffix put around member names. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_268 {
    public final String name;
    public class_2561 prefix = class_2561.method_43473(), suffix = class_2561.method_43473();

    public class_268(String name) { this.name = name; }

    /** A copy of name, wrapped in the team's prefix and suffix when team is not null. */
    public static class_5250 method_1142(class_268 team, class_2561 name) {
        if (team == null) return name.method_27661();
        return team.prefix.method_27661().method_10852(name).method_10852(team.suffix);
    }
}
