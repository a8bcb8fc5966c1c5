/* Stand-in for the item constants. Not the game's code: written from the mod's calls, with only the members the
   mod uses. Each item's id is its field name; field_20412 is a block item (the mod counts block items under its
   icon). */
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8288 = new class_1792("field_8288");
    public static final class_1792 field_8634 = new class_1792("field_8634");
    public static final class_1792 field_8463 = new class_1792("field_8463");
    public static final class_1792 field_8367 = new class_1792("field_8367");
    public static final class_1792 field_8107 = new class_1792("field_8107");
    public static final class_1792 field_8236 = new class_1792("field_8236");
    public static final class_1792 field_8087 = new class_1792("field_8087");
    public static final class_1792 field_8287 = new class_1792("field_8287");
    public static final class_1792 field_20412 = new class_1747("field_20412");
    public static final class_1792 field_8805 = new class_1792("field_8805");
    public static final class_1792 field_8058 = new class_1792("field_8058");
    public static final class_1792 field_8802 = new class_1792("field_8802");
}
