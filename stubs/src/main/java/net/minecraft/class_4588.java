/* Stand-in for the vertex consumer. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** Starts a new vertex at the given position. */
    class_4588 method_22912(float x, float y, float z);
    /** Colour as packed ARGB. */
    class_4588 method_39415(int argb);
    /** Texture coordinates. */
    class_4588 method_22913(float u, float v);
    /** Packed overlay coordinates. */
    class_4588 method_22922(int overlay);
    /** Packed light. */
    class_4588 method_60803(int light);
    /** Normal as given. */
    class_4588 method_22914(float x, float y, float z);

    /** Position transformed by the matrix (w = 1). */
    default class_4588 method_22918(Matrix4f m, float x, float y, float z) {
        Vector3f p = m.transformPosition(x, y, z, new Vector3f());
        return method_22912(p.x, p.y, p.z);
    }

    /** Normal transformed by the entry's normal matrix, then normalized. */
    default class_4588 method_60831(class_4587.class_4665 e, float x, float y, float z) {
        Vector3f n = e.method_23762().transform(x, y, z, new Vector3f());
        float len = n.length();
        if (len > 0) n.div(len);
        return method_22914(n.x, n.y, n.z);
    }
}
