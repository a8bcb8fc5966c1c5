/* Stand-in for axis-aligned boxes. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public class class_238 {
    public final double field_1323, field_1322, field_1321; // min x, y, z
    public final double field_1320, field_1325, field_1324; // max x, y, z

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2);
        field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2);
    }

    /** This box moved by the block position's coordinates. */
    public class_238 method_996(class_2338 p) {
        return new class_238(field_1323 + p.x, field_1322 + p.y, field_1321 + p.z, field_1320 + p.x, field_1325 + p.y, field_1324 + p.z);
    }
    public class_243 method_1005() {
        return new class_243((field_1323 + field_1320) / 2, (field_1322 + field_1325) / 2, (field_1321 + field_1324) / 2);
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_238 b && b.field_1323 == field_1323 && b.field_1322 == field_1322 && b.field_1321 == field_1321
                && b.field_1320 == field_1320 && b.field_1325 == field_1325 && b.field_1324 == field_1324;
    }
    @Override public int hashCode() { return java.util.Objects.hash(field_1323, field_1322, field_1321, field_1320, field_1325, field_1324); }
    @Override public String toString() {
        return "box[" + field_1323 + ", " + field_1322 + ", " + field_1321 + " -> " + field_1320 + ", " + field_1325 + ", " + field_1324 + "]";
    }
}
