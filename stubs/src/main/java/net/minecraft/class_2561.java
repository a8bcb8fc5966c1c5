/* Stand-in for text components. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public interface class_2561 extends class_5348 {
    /** A mutable copy of this text: same content, style and siblings. */
    class_5250 method_27661();

    /** Literal text. */
    static class_5250 method_43470(String s) { return new class_5250(s, null); }

    /** Translatable text; its string is looked up in the current language. */
    static class_5250 method_43471(String key) { return new class_5250(null, key); }

    /** Empty text. */
    static class_5250 method_43473() { return new class_5250("", null); }
}
