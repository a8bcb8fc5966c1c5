/* Stand-in for raycast contexts: the segment, which shapes and fluids count, and the entity casting. Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_3959 {
    public final class_243 start, end;
    public final class_3960 shapeType;
    public final class_242 fluidHandling;
    public final class_1297 entity;

    public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
        this.start = start; this.end = end; this.shapeType = shapeType; this.fluidHandling = fluidHandling; this.entity = entity;
    }

    /** Fluid handling; the mod uses the one that ignores fluids. */
    public static enum class_242 { field_1348 }
    /** Which block shape the ray tests; the mod uses the outline shape. */
    public static enum class_3960 { field_17559 }
}
