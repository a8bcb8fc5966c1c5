/* Stand-in for a shader uniform. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import org.joml.Matrix4f;

/** Keeps its values; a matrix is stored column-major. */
public class class_284 {
    public final String name, type;
    public final float[] values;

    public class_284(String name, String type, int count) { this.name = name; this.type = type; this.values = new float[count]; }

    public void method_1249(float a, float b, float c) { set(a, b, c); }

    public void method_35657(float a, float b, float c, float d) { set(a, b, c, d); }

    public void method_1250(Matrix4f m) {
        float[] f = m.get(new float[16]);
        System.arraycopy(f, 0, values, 0, Math.min(16, values.length));
    }

    private void set(float... v) { System.arraycopy(v, 0, values, 0, Math.min(v.length, values.length)); }
}
