/*
 * Feature renderer that draws a halo from the head part, for the local player's render state only
 * and only while the hat option is on: a cone of colored triangles and a glowing rim. The matrix
 * stack is pushed, the head part's transform is applied, and the resulting matrix is baked into
 * every vertex by ent before the stack is popped. Colors come from Fx.theme sampled around the
 * circle and shifted over time, so the hues rotate around the ring. The cone goes into a layer
 * built from FxTextures.WHITE, and the rim goes into FxTextures.glow of the beam texture.
 */
package com.supersonic.client.fx;

import net.minecraft.class_10055;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;

import org.joml.Matrix4f;

/**
 * Draws a colored cone with a glowing two-sided rim above the local player's head, following the
 * head's rotation with a slight bob.
 */
public class HaloFeature extends class_3887<class_10055, class_591> {

    /**
     * Segments per full circle, 9 degrees each; every segment emits 4 cone vertices plus 16 rim
     * vertices (two two-sided quads of 8), so 40 segments give 800 vertices.
     */
    private static final int SEG = 40;

    public HaloFeature(class_3883<class_10055, class_591> ctx) {
        super(ctx);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vcs, int light,
                            class_10055 state, float limbAngle, float limbDistance) {
        Cfg cfg = Cfg.get();
        if (!cfg.hat || state.field_53333) return;
        class_310 client = class_310.method_1551();
        // Only a state whose field_53528 equals the local player's method_5628 gets a halo. Every
        // return here comes before the push, so no pop is owed.
        if (client.field_1724 == null
                || state.field_53528 != client.field_1724.method_5628()) return;

        // Runs before WHITE, BEAM and glow are used below.
        FxTextures.ensure();

        matrices.method_22903();
        // Applying the head part's transform after the push makes the halo follow the head, and
        // the pop at the end undoes it.
        this.method_17165().field_3398.method_22703(matrices);
        Matrix4f mat = matrices.method_23760().method_23761();

        // t is field_53328 divided by 20; bob is 0.012·sin(2.2t), so base moves between -0.532 and
        // -0.508.
        double t = state.field_53328 / 20.0;
        float bob = (float) Math.sin(t * 2.2) * 0.012f;
        float base = -0.52f + bob;           // flat ring plane above the head
        float apex = base - 0.30f;           // cone apex
        float r = 0.60f;                     // ring radius

        // 1) Cone: per-segment color along the base, brighter translucent apex.
        class_4588 cone = vcs.getBuffer(class_1921.method_42600(FxTextures.WHITE));
        // Segment i spans angles a0 to a1; at i = 39, a1 is 2π, so the last segment meets the
        // first.
        for (int i = 0; i < SEG; i++) {
            double a0 = 2 * Math.PI * i / SEG, a1 = 2 * Math.PI * (i + 1) / SEG;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            int k0 = col(a0, t), k1 = col(a1, t);
            int b0 = argb(k0, .45, 1.0), b1 = argb(k1, .45, 1.0);   // base edge color
            // The apex color blends the two edge colors at 0.5, uses alpha 0.50 (127) and lifts
            // each channel by 1.35, clamped at 255.
            int tip = argb(Fx.mix(k0, k1, .5), .50, 1.35);          // apex: brighter color
            // triangle emitted as a quad with the apex repeated
            ent(cone, mat, 0, apex, 0, tip, 0.5f, 0);   // apex
            ent(cone, mat, c0 * r, base, s0 * r, b0, 0, 1);
            ent(cone, mat, c1 * r, base, s1 * r, b1, 1, 1);
            ent(cone, mat, 0, apex, 0, tip, 0.5f, 0);
        }

        // 2) Glowing rim in the additive layer: a flat ring and a vertical band, both two-sided.
        class_4588 rim = vcs.getBuffer(FxTextures.glow(FxTextures.BEAM));
        // Half-width of the rim: the flat ring runs from r-w to r+w (0.55 to 0.65), and the wall
        // runs from base-w to base+w.
        float w = 0.05f;
        for (int i = 0; i < SEG; i++) {
            double a0 = 2 * Math.PI * i / SEG, a1 = 2 * Math.PI * (i + 1) / SEG;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            // The alpha byte is forced to 255, unlike the 0.45 and 0.50 alphas of the cone.
            int k0 = 0xFF000000 | col(a0, t), k1 = 0xFF000000 | col(a1, t);
            float ri = r - w, ro = r + w;
            // Corners are passed in order: inner edge at a0, inner edge at a1, outer edge at a1,
            // outer edge at a0.
            twoSided(rim, mat, c0 * ri, base, s0 * ri, k0, 0, 0, c1 * ri, base, s1 * ri, k1, 1, 0,
                     c1 * ro, base, s1 * ro, k1, 1, 1, c0 * ro, base, s0 * ro, k0, 0, 1);       // top
            twoSided(rim, mat, c0 * r, base - w, s0 * r, k0, 0, 0, c1 * r, base - w, s1 * r, k1, 1, 0,
                     c1 * r, base + w, s1 * r, k1, 1, 1, c0 * r, base + w, s0 * r, k0, 0, 1);   // outer wall
        }
        // Matches the push above; no path between them returns early.
        matrices.method_22909();
    }

    /** Theme colour for an angle and time. */
    private static int col(double angle, double t) {
        // (sin+1)/2 maps the wave to 0..1, e.g. angle 0 at t 0 gives 0.5, and the t·1.4 term
        // slides the pattern around the ring over time.
        return Fx.theme((Math.sin(angle + t * 1.4) + 1) / 2D);
    }

    /** rgb channels scaled by {@code bright} (clamped to 255), packed with the given alpha. */
    private static int argb(int rgb, double alpha, double bright) {
        // Each channel is scaled and truncated, e.g. 200 × 1.35 = 270 clamps to 255.
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * bright));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * bright));
        int b = Math.min(255, (int) ((rgb & 0xFF) * bright));
        // Alpha 0.45 gives (int) 114.75 = 114 in the top byte.
        return ((int) (alpha * 255) << 24) | (r << 16) | (g << 8) | b;
    }

    private static void ent(class_4588 vc, Matrix4f m, float x, float y, float z, int col, float u, float v) {
        // Every vertex gets light 15728880, overlay field_21444 and normal (0, 1, 0), whatever
        // light value the feature was given.
        vc.method_22918(m, x, y, z).method_39415(col).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_60803(15728880)
                .method_22914(0, 1, 0);
    }

    /** Emit a quad, then re-emit it reversed so it is visible from both sides. */
    private static void twoSided(class_4588 vc, Matrix4f m,
                                 float x0, float y0, float z0, int c0, float u0, float v0,
                                 float x1, float y1, float z1, int c1, float u1, float v1,
                                 float x2, float y2, float z2, int c2, float u2, float v2,
                                 float x3, float y3, float z3, int c3, float u3, float v3) {
        // front face (as supplied)
        ent(vc, m, x0, y0, z0, c0, u0, v0); ent(vc, m, x1, y1, z1, c1, u1, v1);
        ent(vc, m, x2, y2, z2, c2, u2, v2); ent(vc, m, x3, y3, z3, c3, u3, v3);
        // back face (reversed winding, same positions)
        ent(vc, m, x3, y3, z3, c3, u3, v3); ent(vc, m, x2, y2, z2, c2, u2, v2);
        ent(vc, m, x1, y1, z1, c1, u1, v1); ent(vc, m, x0, y0, z0, c0, u0, v0);
    }
}
