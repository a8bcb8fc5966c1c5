/* Stand-in for mutable text: own content (literal or translation key), formatting and appended siblings. Not the
   game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    /** Literal content, or null when this is translatable. */
    public final String literal;
    /** Translation key, or null when this is literal. */
    public final String key;
    public final List<class_2561> siblings = new ArrayList<>();
    public final List<class_124> formatting = new ArrayList<>();
    /** RGB colour from the last colour formatting or number format, null when none. */
    public Integer color;

    public class_5250(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    /** This text's own string, without siblings. */
    public String content() {
        return literal != null ? literal : class_2477.method_10517().get(key);
    }

    @Override public String getString() {
        StringBuilder b = new StringBuilder(content());
        for (class_2561 s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override public class_5250 method_27661() {
        class_5250 c = new class_5250(literal, key);
        c.siblings.addAll(siblings);
        c.formatting.addAll(formatting);
        c.color = color;
        return c;
    }

    /** Appends a sibling; returns this. */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Adds a formatting; returns this. */
    public class_5250 method_27692(class_124 f) {
        formatting.add(f);
        color = f.color;
        return this;
    }

    @Override public String toString() { return getString(); }
}
