/* Stand-in for a texture backed by a native image. Not the game's code: written from the mod's calls, with only the
   members the mod uses. No GL texture: uploads and binds are counted. */
package net.minecraft;

public class class_1043 {
    public class_1011 image;
    public boolean blur, mipmap;
    public int uploads, binds;

    public class_1043(class_1011 image) { this.image = image; }

    public class_1043(int width, int height, boolean zeroed) { this(new class_1011(width, height, zeroed)); }

    public class_1011 method_4525() { return image; }

    /** Uploads the image (counted). */
    public void method_4524() { uploads++; }

    /** Sets the filter flags. */
    public void method_4527(boolean blur, boolean mipmap) { this.blur = blur; this.mipmap = mipmap; }

    /** Binds the texture (counted). */
    public void method_23207() { binds++; }
}
