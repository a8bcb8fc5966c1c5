/* Stand-in for the rotation axes. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    /** Rotation about +X (pitch). */
    class_7833 field_40714 = rad -> new Quaternionf().rotationX(rad);
    /** Rotation about +Y (yaw). */
    class_7833 field_40716 = rad -> new Quaternionf().rotationY(rad);
    /** Rotation about +Z (roll). */
    class_7833 field_40718 = rad -> new Quaternionf().rotationZ(rad);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
