/* Stand-in for the buffer builder. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Records the vertices it is given; attribute calls apply to the latest vertex. */
public class class_287 implements class_4588 {
    /** One recorded vertex, with the attributes as given (unset ones stay 0). */
    public static final class Vertex {
        public float x, y, z;
        public int color;
        public float u, v;
        public int overlay, light;
        public float nx, ny, nz;

        public Vertex(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
    }

    public final class_293.class_5596 mode;
    public final class_293 format;
    public final List<Vertex> vertices = new ArrayList<>();

    public class_287(class_293.class_5596 mode, class_293 format) { this.mode = mode; this.format = format; }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("no vertex started");
        return vertices.get(vertices.size() - 1);
    }

    @Override public class_4588 method_22912(float x, float y, float z) { vertices.add(new Vertex(x, y, z)); return this; }
    @Override public class_4588 method_39415(int argb) { last().color = argb; return this; }
    @Override public class_4588 method_22913(float u, float v) { Vertex t = last(); t.u = u; t.v = v; return this; }
    @Override public class_4588 method_22922(int overlay) { last().overlay = overlay; return this; }
    @Override public class_4588 method_60803(int light) { last().light = light; return this; }
    @Override public class_4588 method_22914(float x, float y, float z) { Vertex t = last(); t.nx = x; t.ny = y; t.nz = z; return this; }

    /** Hands the recorded vertices over as a built buffer and starts empty again; null when nothing was recorded. */
    public class_9801 method_60794() {
        if (vertices.isEmpty()) return null;
        class_9801 built = new class_9801(mode, format, new ArrayList<>(vertices));
        vertices.clear();
        return built;
    }
}
