/* Stand-in for a render phase (one piece of render state). Not the game's code: written from the mod's calls, with only
   the members the mod uses. */
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_4668 {
    /** Texture phase: the texture id and its blur / mipmap flags, as given. */
    public static class class_4683 extends class_4668 {
        public final class_2960 texture;
        public final class_9851 blur;
        public final boolean mipmap;

        public class_4683(class_2960 texture, class_9851 blur, boolean mipmap) {
            super("texture", () -> {}, () -> {});
            this.texture = texture; this.blur = blur; this.mipmap = mipmap;
        }
    }

    /** Transparency phase. */
    public static class class_4685 extends class_4668 {
        public class_4685(String name, Runnable begin, Runnable end) { super(name, begin, end); }
    }

    // Phases the mod lists in its own layers. Only the transparency one changes state (blending on while it is set up);
    // the others just carry their name.
    protected static final class_4685 field_21366 = new class_4685("field_21366",
            RenderSystem::enableBlend, () -> { RenderSystem.disableBlend(); RenderSystem.defaultBlendFunc(); });
    protected static final class_4668 field_29414 = new class_4668("field_29414", () -> {}, () -> {});
    protected static final class_4668 field_53128 = new class_4668("field_53128", () -> {}, () -> {});
    protected static final class_4668 field_55137 = new class_4668("field_55137", () -> {}, () -> {});
    protected static final class_4668 field_21350 = new class_4668("field_21350", () -> {}, () -> {});
    protected static final class_4668 field_21345 = new class_4668("field_21345", () -> {}, () -> {});
    protected static final class_4668 field_21344 = new class_4668("field_21344", () -> {}, () -> {});

    public final String name;
    public final Runnable begin, end;

    public class_4668(String name, Runnable begin, Runnable end) { this.name = name; this.begin = begin; this.end = end; }

    /** Sets this phase up. */
    public void method_23516() { begin.run(); }

    /** Clears this phase. */
    public void method_23518() { end.run(); }

    @Override public String toString() { return name; }
}
