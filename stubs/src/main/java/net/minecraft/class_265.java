/* Stand-in for block shapes: a list of boxes in block-local coordinates. Not the game's code: written from the mod's
   calls, with only the members the mod uses. */
package net.minecraft;

import java.util.List;

public class class_265 {
    public final List<class_238> boxes;

    public class_265(class_238... boxes) { this.boxes = List.of(boxes); }

    public boolean method_1110() { return boxes.isEmpty(); }

    /** The smallest box holding every box; an empty shape has none. */
    public class_238 method_1107() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape");
        double x1 = Double.POSITIVE_INFINITY, y1 = x1, z1 = x1, x2 = Double.NEGATIVE_INFINITY, y2 = x2, z2 = x2;
        for (class_238 b : boxes) {
            x1 = Math.min(x1, b.field_1323); y1 = Math.min(y1, b.field_1322); z1 = Math.min(z1, b.field_1321);
            x2 = Math.max(x2, b.field_1320); y2 = Math.max(y2, b.field_1325); z2 = Math.max(z2, b.field_1324);
        }
        return new class_238(x1, y1, z1, x2, y2, z2);
    }

    /** The highest coordinate along the axis over all boxes (negative infinity when empty). */
    public double method_1105(class_2350.class_2351 axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (class_238 b : boxes) m = Math.max(m, switch (axis) { case field_11052 -> b.field_1325; });
        return m;
    }
}
