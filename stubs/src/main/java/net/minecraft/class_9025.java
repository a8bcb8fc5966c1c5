/* Stand-in for the styled number format: the score as digits in one colour. Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_9025 implements class_9022 {
    /** Red digits, the sidebar's default. */
    public static final class_9025 field_47567 = new class_9025(0xFF5555);

    /** RGB colour of the digits. */
    public final int color;

    public class_9025(int color) { this.color = color; }

    @Override public class_5250 format(int score) {
        class_5250 t = class_2561.method_43470(Integer.toString(score));
        t.color = color;
        return t;
    }
}
