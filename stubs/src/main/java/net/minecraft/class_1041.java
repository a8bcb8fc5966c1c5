/* Stand-in for the window: handle, framebuffer size and GUI scale in plain fields. Not the game's code: written from
   the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_1041 {
    public long handle;                       // no native window: 0 unless set
    public int framebufferWidth = 854, framebufferHeight = 480;
    public double scaleFactor = 1.0;

    public long method_4490() { return handle; }
    public int method_4489() { return framebufferWidth; }
    public int method_4506() { return framebufferHeight; }
    public double method_4495() { return scaleFactor; }

    /** GUI size: the framebuffer size divided by the scale, rounded up. */
    public int scaledWidth() { return (int) Math.ceil(framebufferWidth / scaleFactor); }
    public int scaledHeight() { return (int) Math.ceil(framebufferHeight / scaleFactor); }
}
