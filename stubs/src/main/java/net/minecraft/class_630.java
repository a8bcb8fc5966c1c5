/* Stand-in for a model part: pivot, rotation, visibility and named children. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joml.Quaternionf;

public class class_630 {
    public float pivotX, pivotY, pivotZ;               // in model pixels (1/16 block)
    public float field_3654, field_3675, field_3674;   // pitch, yaw, roll in radians
    public boolean field_3665 = true;                  // visible
    public final Map<String, class_630> children = new LinkedHashMap<>();

    public class_630() {}

    /** Moves the stack to this part's pivot and applies its rotation (roll, yaw, pitch order ZYX). */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(pivotX / 16f, pivotY / 16f, pivotZ / 16f);
        if (field_3654 != 0f || field_3675 != 0f || field_3674 != 0f)
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }
}
