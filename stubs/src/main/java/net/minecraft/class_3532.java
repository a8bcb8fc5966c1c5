/* Stand-in for the maths helper. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public class class_3532 {
    public static float method_15374(float a) { return (float) Math.sin(a); }
    public static float method_15362(float a) { return (float) Math.cos(a); }
    public static float method_15355(float v) { return (float) Math.sqrt(v); }
    public static double method_15349(double y, double x) { return Math.atan2(y, x); }
    public static int method_15357(double v) { return (int) Math.floor(v); }
    public static float method_15363(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double method_15350(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /** Linear interpolation from a (delta 0) to b (delta 1). */
    public static float method_16439(float delta, float a, float b) { return a + delta * (b - a); }

    /** Wraps degrees into [-180, 180). */
    public static float method_15393(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
