/* Stand-in for a new world's level settings: the values it was built with, kept in fields. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_1940 {
    public final String name;
    public final class_1934 gameMode;
    public final boolean hardcore;
    public final class_1267 difficulty;
    public final boolean allowCommands;
    public final class_1928 gameRules;
    public final class_7712 dataConfiguration;

    public class_1940(String name, class_1934 gameMode, boolean hardcore, class_1267 difficulty, boolean allowCommands,
                      class_1928 gameRules, class_7712 dataConfiguration) {
        this.name = name; this.gameMode = gameMode; this.hardcore = hardcore; this.difficulty = difficulty;
        this.allowCommands = allowCommands; this.gameRules = gameRules; this.dataConfiguration = dataConfiguration;
    }
}
