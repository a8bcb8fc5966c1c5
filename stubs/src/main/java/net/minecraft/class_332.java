/* Stand-in for the draw context. Every call is kept in ops, in call order, with the scissor rectangle in force, so a
   test can read what was drawn; image() paints the kept ops into an image of the scaled size (fills, gradients,
   registered textures and the stand-in font's text; nothing more of a renderer). Not the game's code: written from
   the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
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

    // Painting, beside the recording: image() paints the ops kept since its last call into an image of the scaled
    // size, each under its pose matrix and scissor. Fills and gradients as they are; a texture from the image of the
    // class_1043 registered under its id with the client's texture manager (nothing when none is), tinted by the
    // colour; text through the stand-in font. Items paint nothing.
    private BufferedImage image;
    private int painted;

    /** The image with every op kept so far painted in; transparent where nothing was drawn. */
    public BufferedImage image() {
        if (image == null) image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        for (; painted < ops.size(); painted++) {
            Op op = ops.get(painted);
            Rect c = op.clip();
            Matrix4f m = op.pose();
            g.setTransform(new AffineTransform());
            g.setClip(c == null ? null : new Rectangle(c.x1(), c.y1(), c.x2() - c.x1(), c.y2() - c.y1()));
            g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
            if (op instanceof Fill f) {
                g.setColor(new Color(f.color(), true));
                g.fill(box(f.x1(), f.y1(), f.x2(), f.y2()));
            } else if (op instanceof Gradient d && d.y1() != d.y2()) {
                g.setPaint(new GradientPaint(0, d.y1(), new Color(d.colorTop(), true), 0, d.y2(),
                        new Color(d.colorBottom(), true)));
                g.fill(box(d.x1(), d.y1(), d.x2(), d.y2()));
            } else if (op instanceof Texture t) {
                paint(g, t);
            } else if (op instanceof Text t) {
                class_310.method_1551().field_1772.paint(g, t.text(), t.x(), t.y(), t.color(), t.shadow());
            }
        }
        g.dispose();
        return image;
    }

    private static Rectangle2D box(int x1, int y1, int x2, int y2) {
        return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** The region of the registered image (u, v in textureWidth x textureHeight units, so a larger or smaller image
     *  maps the same way), tinted by multiplying each channel by the colour's, stretched over the quad; a negative
     *  region size flips it. */
    private static void paint(Graphics2D g, Texture t) {
        class_1043 tex = class_310.method_1551().method_1531().textures.get(t.id());
        if (tex == null || tex.image == null || t.textureWidth() == 0 || t.textureHeight() == 0) return;
        class_1011 img = tex.image;
        double fx = img.width / (double) t.textureWidth(), fy = img.height / (double) t.textureHeight();
        int sx1 = (int) Math.round(t.u() * fx), sx2 = (int) Math.round((t.u() + t.regionWidth()) * fx);
        int sy1 = (int) Math.round(t.v() * fy), sy2 = (int) Math.round((t.v() + t.regionHeight()) * fy);
        int x0 = Math.max(0, Math.min(sx1, sx2)), x1 = Math.min(img.width, Math.max(sx1, sx2));
        int y0 = Math.max(0, Math.min(sy1, sy2)), y1 = Math.min(img.height, Math.max(sy1, sy2));
        if (x1 <= x0 || y1 <= y0) return;
        BufferedImage src = new BufferedImage(x1 - x0, y1 - y0, BufferedImage.TYPE_INT_ARGB);
        int c = t.color();
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                int p = img.pixels[y * img.width + x], out = 0;
                for (int s = 0; s < 32; s += 8) out |= (((p >>> s) & 0xFF) * ((c >>> s) & 0xFF) / 255) << s;
                src.setRGB(x - x0, y - y0, out);
            }
        g.drawImage(src, t.x(), t.y(), t.x() + t.width(), t.y() + t.height(),
                sx1 - x0, sy1 - y0, sx2 - x0, sy2 - y0, null);
    }
}
