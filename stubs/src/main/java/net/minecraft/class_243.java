/* Stand-in for immutable 3D vectors of doubles. Not the game's code: written from the mod's calls, with only the
   members the mod uses. */
package net.minecraft;

public class class_243 {
    public final double field_1352, field_1351, field_1350; // x, y, z

    public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }

    /** Unit look vector from pitch and yaw in degrees: yaw 0 faces +z, yaw 90 faces -x, positive pitch looks down. */
    public static class_243 method_1030(float pitch, float yaw) {
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        double h = Math.cos(p);
        return new class_243(-Math.sin(w) * h, -Math.sin(p), Math.cos(w) * h);
    }

    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }
    public class_243 method_1019(class_243 o) { return method_1031(o.field_1352, o.field_1351, o.field_1350); }
    public class_243 method_1020(class_243 o) { return method_1031(-o.field_1352, -o.field_1351, -o.field_1350); }
    public class_243 method_1021(double k) { return new class_243(field_1352 * k, field_1351 * k, field_1350 * k); }
    /** Length in the horizontal (x, z) plane. */
    public double method_37267() { return Math.sqrt(field_1352 * field_1352 + field_1350 * field_1350); }
    public double method_1033() { return Math.sqrt(field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350); }

    public double method_1028(double x, double y, double z) {
        double dx = x - field_1352, dy = y - field_1351, dz = z - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }
    public double method_1022(class_243 o) { return Math.sqrt(method_1028(o.field_1352, o.field_1351, o.field_1350)); }

    @Override public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
                && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }
    @Override public int hashCode() { return java.util.Objects.hash(field_1352, field_1351, field_1350); }
    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
