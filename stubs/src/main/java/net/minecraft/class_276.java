/* Stand-in for a framebuffer. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import com.mojang.blaze3d.platform.GlStateManager;

/** No GL objects: the framebuffer and its textures get ids from a plain counter. */
public class class_276 {
    private static int nextId = 1;

    /** Width and height. */
    public int field_1482, field_1481;
    /** Framebuffer id. */
    public int field_1476;
    public final boolean useDepth;
    /** Colour and depth texture ids; the depth id is -1 without a depth attachment. */
    public int colorTexture, depthTexture;
    public int filter;
    public final float[] clearColor = new float[4];
    /** Number of clears. */
    public int clears;

    public class_276(boolean useDepth) {
        this.useDepth = useDepth;
        field_1476 = nextId++;
        colorTexture = nextId++;
        depthTexture = useDepth ? nextId++ : -1;
    }

    public void method_1234(int width, int height) { field_1482 = width; field_1481 = height; }

    /** Binds this framebuffer for drawing. */
    public void method_1235(boolean setViewport) { GlStateManager._glBindFramebuffer(GlStateManager.GL_FRAMEBUFFER, field_1476); }

    public int method_30277() { return colorTexture; }
    public int method_30278() { return depthTexture; }

    public void method_58226(int filter) { this.filter = filter; }

    public void method_1236(float r, float g, float b, float a) {
        clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a;
    }

    public void method_1230() { clears++; }
}
