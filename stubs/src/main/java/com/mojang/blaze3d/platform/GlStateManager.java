/* Stand-in for the GL state manager. Not the game's code: written from the mod's calls, with only the members the mod
   uses. No OpenGL calls: framebuffer bindings and blits are recorded. */
package com.mojang.blaze3d.platform;

import java.util.ArrayList;
import java.util.List;

public class GlStateManager {
    /** Blend destination factors. */
    public enum class_4534 { ONE_MINUS_SRC_COLOR, ONE_MINUS_SRC_ALPHA }
    /** Blend source factors. */
    public enum class_4535 { ONE, SRC_ALPHA }

    public static final int GL_FRAMEBUFFER = 0x8D40, GL_READ_FRAMEBUFFER = 0x8CA8, GL_DRAW_FRAMEBUFFER = 0x8CA9;

    /** Currently bound read and draw framebuffers. */
    public static int readFramebuffer, drawFramebuffer;
    /** Each blit's ten arguments, in call order. */
    public static final List<int[]> blits = new ArrayList<>();

    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == GL_FRAMEBUFFER || target == GL_READ_FRAMEBUFFER) readFramebuffer = framebuffer;
        if (target == GL_FRAMEBUFFER || target == GL_DRAW_FRAMEBUFFER) drawFramebuffer = framebuffer;
    }

    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1,
                                          int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
        blits.add(new int[]{srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, mask, filter});
    }
}
