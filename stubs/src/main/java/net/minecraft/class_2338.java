/* Stand-in for block positions (integer x, y, z), with the mutable variant. Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_2338 {
    // Only the mutable subclass writes these after construction.
    public int x, y, z;

    public class_2338(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    /** The block containing the point (each coordinate floored). */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338(class_3532.method_15357(x), class_3532.method_15357(y), class_3532.method_15357(z));
    }
    public static class_2338 method_49638(class_243 p) { return method_49637(p.field_1352, p.field_1351, p.field_1350); }

    public int method_10264() { return y; }
    /** The position one block up (always a new immutable position). */
    public class_2338 method_10084() { return new class_2338(x, y + 1, z); }

    @Override public boolean equals(Object o) { return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }

    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }
        public class_2339 method_10103(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
    }
}
