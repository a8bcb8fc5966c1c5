/* Stand-in for the draw context. It draws nothing: every call is kept in ops, in call order, with the scissor
   rectangle in force, so a test (or later an image painter) can read what was drawn. Not the game's code: written
   from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;

import org.joml.Matrix4f;

public class class_332 {
    /** A recorded draw call. pose is a copy of the matrix stack's position matrix at the call; clip is the scissor
     *  rectangle in force, null when none. */
    public interface Op { Matrix4f pose(); Rect clip(); }
    public record Rect(int x1, int y1, int x2, int y2) {}
    public record Fill(int x1, int y1, int x2, int y2, int color, Matrix4f pose, Rect clip) implements Op {}
    /** Vertical gradient: colorTop at y1, colorBottom at y2. */
    public record Gradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom, Matrix4f pose,
                           Rect clip) implements Op {}
    public record Texture(Function<class_2960, class_1921> layer, class_2960 id, int x, int y, float u, float v,
                          int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight,
                          int color, Matrix4f pose, Rect clip) implements Op {}
    public record Text(String text, int x, int y, int color, boolean shadow, Matrix4f pose, Rect clip) implements Op {}
    /** An item icon; entity is the holder (null when none), seed the model seed. */
    public record Item(class_1309 entity, class_1799 stack, int x, int y, int seed, Matrix4f pose, Rect clip) implements Op {}
    /** The count / durability overlay of an item slot. */
    public record ItemOverlay(class_1799 stack, int x, int y, Matrix4f pose, Rect clip) implements Op {}

    public final class_4587 matrices = new class_4587();
    /** Scaled window size. */
    public int width, height;
    public final List<Op> ops = new ArrayList<>();
    public final Deque<Rect> scissors = new ArrayDeque<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public class_4587 method_51448() { return matrices; }
    public int method_51421() { return width; }
    public int method_51443() { return height; }

    private Rect clip() { return scissors.peek(); }
    private Matrix4f pose() { return new Matrix4f(matrices.method_23760().method_23761()); }

    /** Fills the rectangle between the two corners. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        ops.add(new Fill(x1, y1, x2, y2, color, pose(), clip()));
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        ops.add(new Gradient(x1, y1, x2, y2, colorTop, colorBottom, pose(), clip()));
    }

    /** Draws the region (u, v, regionWidth, regionHeight) of a textureWidth x textureHeight texture into the
     *  width x height rectangle at (x, y), tinted by color. */
    public void method_25293(Function<class_2960, class_1921> layer, class_2960 id, int x, int y, float u, float v,
                             int width, int height, int regionWidth, int regionHeight, int textureWidth,
                             int textureHeight, int color) {
        ops.add(new Texture(layer, id, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth,
                textureHeight, color, pose(), clip()));
    }

    /** Keeps a text at (x, y); returns the x where it ends (x + width). */
    private int text(class_327 tr, String s, int x, int y, int color, boolean shadow) {
        ops.add(new Text(s, x, y, color, shadow, pose(), clip()));
        return x + tr.method_1727(s);
    }

    public int method_51433(class_327 tr, String s, int x, int y, int color, boolean shadow) {
        return text(tr, s, x, y, color, shadow);
    }
    public int method_51439(class_327 tr, class_2561 t, int x, int y, int color, boolean shadow) {
        return text(tr, t.getString(), x, y, color, shadow);
    }
    public int method_51430(class_327 tr, class_5481 t, int x, int y, int color, boolean shadow) {
        return text(tr, t.text(), x, y, color, shadow);
    }
    public int method_27535(class_327 tr, class_2561 t, int x, int y, int color) {
        return text(tr, t.getString(), x, y, color, true);
    }
    public int method_35720(class_327 tr, class_5481 t, int x, int y, int color) {
        return text(tr, t.text(), x, y, color, true);
    }

    public void method_51427(class_1799 stack, int x, int y) { ops.add(new Item(null, stack, x, y, 0, pose(), clip())); }

    public void method_51423(class_1309 entity, class_1799 stack, int x, int y, int seed) {
        ops.add(new Item(entity, stack, x, y, seed, pose(), clip()));
    }

    public void method_51431(class_327 tr, class_1799 stack, int x, int y) {
        ops.add(new ItemOverlay(stack, x, y, pose(), clip()));
    }

    /** Starts clipping to the rectangle; nested scissors clip to the intersection with the outer one. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Rect r = new Rect(x1, y1, x2, y2), o = clip();
        if (o != null) r = new Rect(Math.max(x1, o.x1), Math.max(y1, o.y1), Math.min(x2, o.x2), Math.min(y2, o.y2));
        scissors.push(r);
    }

    /** Ends the innermost scissor. */
    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }
}
