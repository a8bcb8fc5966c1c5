/* Stand-in for a render layer. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1921 extends class_4668 {
    public final class_293 format;
    public final class_293.class_5596 mode;
    public final int bufferSize;
    public final boolean crumbling, translucent;
    /** The texture of layers made by the texture factories below; null for others. */
    public class_2960 texture;

    public class_1921(String name, class_293 format, class_293.class_5596 mode, int bufferSize,
                      boolean crumbling, boolean translucent, Runnable begin, Runnable end) {
        super(name, begin, end);
        this.format = format; this.mode = mode; this.bufferSize = bufferSize;
        this.crumbling = crumbling; this.translucent = translucent;
    }

    /** Hands a built buffer on: sets the layer up, passes the buffer to the buffer renderer, clears the layer. */
    public void draw(class_9801 built) {
        method_23516();
        class_286.method_43433(built);
        method_23518();
    }

    // Texture layers, one per kind and texture, made on first use and shared afterwards.
    private static final Map<String, class_1921> BY_TEXTURE = new HashMap<>();

    private static class_1921 textured(String kind, class_2960 tex, boolean translucent) {
        return BY_TEXTURE.computeIfAbsent(kind + "/" + tex, k -> {
            class_4683 phase = new class_4683(tex, class_9851.field_52394, false);
            class_1921 l = new class_1921(kind + "[" + tex + "]", class_290.field_1580, class_293.class_5596.field_27382,
                    1536, false, translucent, phase::method_23516, phase::method_23518);
            l.texture = tex;
            return l;
        });
    }

    /** Textured layer used for gui blits. */
    public static class_1921 method_62277(class_2960 tex) { return textured("method_62277", tex, true); }
    /** Translucent entity-style textured layer. */
    public static class_1921 method_23580(class_2960 tex) { return textured("method_23580", tex, true); }
    /** Cutout entity-style textured layer. */
    public static class_1921 method_23578(class_2960 tex) { return textured("method_23578", tex, false); }
    /** Textured layer used by the mod for a translucent cone. */
    public static class_1921 method_42600(class_2960 tex) { return textured("method_42600", tex, true); }
}
