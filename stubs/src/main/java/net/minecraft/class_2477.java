/* Stand-in for the current language: a map of translation keys to strings. Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    private static class_2477 instance;

    public final Map<String, String> translations = new HashMap<>();

    public static class_2477 method_10517() {
        if (instance == null) instance = new class_2477();
        return instance;
    }

    /** The translation of key, or the key itself when there is none. */
    public String get(String key) { return translations.getOrDefault(key, key); }

    public boolean hasTranslation(String key) { return translations.containsKey(key); }

    /** Turns visitable text into an ordered line (the characters keep their order). */
    public class_5481 method_30934(class_5348 text) {
        String s = text.getString();
        return () -> s;
    }
}
