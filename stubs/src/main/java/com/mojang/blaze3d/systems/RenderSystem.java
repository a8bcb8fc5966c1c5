/* Stand-in for the render system. Not the game's code: written from the mod's calls, with only the members the mod
   uses. Static state only; nothing is drawn. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_5944;

import org.joml.Matrix4f;

public class RenderSystem {
    public static class_5944 shader;
    /** Texture ids bound per sampler index. */
    public static final int[] shaderTextures = new int[12];
    public static Matrix4f projectionMatrix = new Matrix4f();
    public static boolean blend, depthTest = true, depthMask = true, cull = true;
    public static final boolean[] colorMask = {true, true, true, true};
    public static GlStateManager.class_4535 blendSrc = GlStateManager.class_4535.SRC_ALPHA;
    public static GlStateManager.class_4534 blendDst = GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA;

    public static void setShader(class_5944 program) { shader = program; }
    public static class_5944 getShader() { return shader; }

    /**
     * An index outside 0..11 throws here, unlike the game's method, which ignores an index out of
     * range.
     */
    public static void setShaderTexture(int index, int textureId) { shaderTextures[index] = textureId; }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    /**
     * These setters do no render-thread check, unlike the game, which asserts the render thread.
     */
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) { blendSrc = src; blendDst = dst; }
    public static void defaultBlendFunc() { blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA); }

    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthMask(boolean on) { depthMask = on; }

    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }

    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {
        colorMask[0] = r; colorMask[1] = g; colorMask[2] = b; colorMask[3] = a;
    }
}
