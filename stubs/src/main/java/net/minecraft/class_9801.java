/* Stand-in for a built vertex buffer. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.List;

public class class_9801 {
    public final class_293.class_5596 mode;
    public final class_293 format;
    public final List<class_287.Vertex> vertices;

    public class_9801(class_293.class_5596 mode, class_293 format, List<class_287.Vertex> vertices) {
        this.mode = mode; this.format = format; this.vertices = vertices;
    }
}
