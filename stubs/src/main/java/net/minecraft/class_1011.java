/* Stand-in for a native image. Not the game's code: written from the mod's calls, with only the members the mod uses.
   Pixels live in an int[] of ARGB values, row by row. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 {
    public final int width, height;
    /** ARGB, index y * width + x. */
    public final int[] pixels;

    /** A blank (all zero) image; the flag is accepted and not used. */
    public class_1011(int width, int height, boolean zeroed) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("bad image size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Decodes an image (PNG or any format javax.imageio reads). */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage b = ImageIO.read(in);
        if (b == null) throw new IOException("not a readable image");
        class_1011 img = new class_1011(b.getWidth(), b.getHeight(), false);
        b.getRGB(0, 0, img.width, img.height, img.pixels, 0, img.width);
        return img;
    }

    /** Decodes an image from bytes. */
    public static class_1011 method_49277(byte[] data) throws IOException { return method_4309(new ByteArrayInputStream(data)); }

    public int method_4307() { return width; }

    /** Sets one pixel to an ARGB colour. */
    public void method_61941(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        pixels[y * width + x] = argb;
    }
}
