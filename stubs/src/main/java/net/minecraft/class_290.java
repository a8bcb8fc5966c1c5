/* Stand-in for the vertex format constants. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_290 {
    public static final class_293 field_1592 = new class_293("position");
    public static final class_293 field_1575 = new class_293("position", "uv", "color");
    public static final class_293 field_1580 = new class_293("position", "color", "uv", "overlay", "light", "normal");
}
