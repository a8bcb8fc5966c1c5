/* Stand-in for block sound groups. The mod only compares states' groups by identity against these constants, so each
   is a plain distinct instance. Not the game's code: written from the mod's calls. */
package net.minecraft;

public class class_2498 {
    // Grouped as the mod classifies them.
    // sand-like
    public static final class_2498 field_11526 = new class_2498(), field_22141 = new class_2498(),
            field_22142 = new class_2498(), field_42770 = new class_2498();
    // soil-like
    public static final class_2498 field_11529 = new class_2498(), field_28700 = new class_2498(),
            field_37640 = new class_2498(), field_37642 = new class_2498(), field_43255 = new class_2498();
    // snow-like
    public static final class_2498 field_11548 = new class_2498(), field_27884 = new class_2498();
    // grass-like
    public static final class_2498 field_11535 = new class_2498(), field_28697 = new class_2498(),
            field_11534 = new class_2498(), field_28696 = new class_2498();
    // stone-like
    public static final class_2498 field_11544 = new class_2498(), field_29033 = new class_2498(),
            field_29034 = new class_2498(), field_29035 = new class_2498(), field_29036 = new class_2498(),
            field_27202 = new class_2498(), field_22145 = new class_2498(), field_22143 = new class_2498(),
            field_27203 = new class_2498(), field_22146 = new class_2498(), field_11533 = new class_2498(),
            field_22148 = new class_2498(), field_24120 = new class_2498(), field_22151 = new class_2498(),
            field_27204 = new class_2498(), field_28060 = new class_2498(), field_27197 = new class_2498();
}
