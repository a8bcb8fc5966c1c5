/* Stand-in for the status effect constants (registry entries of effect types). Not the game's code: written from
   the mod's calls, with only the members the mod uses; colours are left at 0 (settable on the effect). */
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5919 = of("blindness");
    public static final class_6880<class_1291> field_38092 = of("darkness");
    public static final class_6880<class_1291> field_5920 = of("wither");
    public static final class_6880<class_1291> field_5899 = of("poison");
    public static final class_6880<class_1291> field_5903 = of("hunger");

    private static class_6880<class_1291> of(String name) { return new class_6880<>(new class_1291(name, 0)); }
}
