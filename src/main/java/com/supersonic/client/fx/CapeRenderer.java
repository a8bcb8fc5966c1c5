/*
 * Animates and draws a two-sided, thick cape with animated overlay effects. step runs a
 * damped-spring simulation of the cape's swing angle and sideways roll from movement input, and
 * keeps that state in static fields. draw builds a 13×9 vertex grid from that state, computes
 * normals, and emits the outer skin, the lining and the edge strips. It then draws one of four
 * style effects. Each effect is positioned in cape coordinates (s across, d down the length), and
 * surf maps those coordinates onto the outer skin that draw has just stored. Effects must
 * therefore run after the shell arrays are filled in the same draw call.
 */
package com.supersonic.client.fx;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix4f;

/**
 * Cannot be instantiated, and all simulation state is static, so every caller shares one simulated
 * cape.
 */
final class CapeRenderer {
    private CapeRenderer() {}

    /**
     * One display name per style index; this array's length sets how many styles floorMod in draw
     * cycles through.
     */
    static final String[] NAMES = {"Галактика", "Пламя", "Аврора", "Тема"};

    /**
     * Grid cells across the width (CW) and along the length (CL); the vertex grid is one larger in
     * each direction.
     */
    private static final int CW = 8;
    private static final int CL = 12;
    /**
     * Half-width in model units, so the full width 2*HW = 0.625 equals ASPECT times LEN.
     */
    private static final float HW = 0.3125f;
    private static final float LEN = 1.0f;
    /**
     * Z0 is the depth of the top row, and TH is the total shell thickness split evenly on both
     * sides of the midsurface.
     */
    private static final float Z0 = 0.14f;
    private static final float TH = 0.035f;
    private static final float ASPECT = 0.625f;
    /**
     * Swing angle in degrees and its angular velocity; they start at rest near the 5° standing
     * target.
     */
    private static float theta = 6f;
    private static float omega = 0f;
    /**
     * Sideways roll in degrees and its rate, driven toward ±15° by lateral input.
     */
    private static float roll = 0f;
    private static float rollV = 0f;
    /**
     * Outer-skin positions and per-vertex normals are kept as static fields, not locals, because
     * surf reads them for every effect quad after draw has filled them.
     */
    private static final float[][] OX = new float[CL + 1][CW + 1];
    private static final float[][] OY = new float[CL + 1][CW + 1];
    private static final float[][] OZ = new float[CL + 1][CW + 1];
    private static final float[][] NX = new float[CL + 1][CW + 1];
    private static final float[][] NY = new float[CL + 1][CW + 1];
    private static final float[][] NZ = new float[CL + 1][CW + 1];
    /**
     * LOGO_L scales the logo across and LOGO_D both scales it and places its centre down the cape.
     */
    private static final float LOGO_L = 0.36f, LOGO_D = 0.36f;

    /**
     * Advances the swing and roll springs by dt seconds; draw only reads theta and roll, so this
     * must be called each frame for the cape to move.
     */
    static void step(float dt, double fwd, double side, double vy, boolean ground) {
        // A zero or negative step would freeze or reverse the integration, so it is ignored.
        if (dt <= 0f) return;
        // The swing target grows with forward speed, capped at 75° and offset by 5°: fwd = 0.1
        // gives 24 + 5 = 29°, and any fwd ≥ 0.3125 gives 80°.
        float target = (float) class_3532.method_15350(fwd * 240.0, 0.0, 75.0) + 5f;
        // When falling faster than 0.08 while airborne, the cape lifts by up to 45° more: vy =
        // -0.3 adds 24°.
        if (vy < -0.08 && !ground) {
            target += (float) Math.min(45.0, -vy * 80.0);
        }
        target = Math.min(target, 95f);
        // Spring with stiffness 40 and damping 8, which is below the critical damping of about
        // 12.6, so the cape overshoots and settles. Velocity is updated before position, which is
        // semi-implicit Euler.
        omega += ((target - theta) * 40f - omega * 8f) * dt;
        theta += omega * dt;
        theta = class_3532.method_15363(theta, 0f, 105f);
        // The roll target is opposite to the side input, bounded to ±15°, and driven by a softer
        // spring with stiffness 30.
        float rt = (float) class_3532.method_15350(-side * 110.0, -15.0, 15.0);
        rollV += ((rt - roll) * 30f - rollV * 8f) * dt;
        roll += rollV * dt;
    }

    /**
     * Rebuilds the cape mesh from the current swing and roll each call, writes the outer shell
     * into the static arrays, and emits all geometry into buffers taken from vcp. t is animation
     * time in seconds and speed drives the ripple strength.
     */
    static void draw(class_4587 m, class_4597 vcp, int light, int style, double t, double speed) {
        // Runs before any ArtTextures identifier is used below.
        ArtTextures.ensure();
        // floorMod keeps negative indices in range: -1 maps to 3, the theme style.
        style = Math.floorMod(style, NAMES.length);

        final int R = CL + 1, C = CW + 1;
        float[][] X = new float[R][C], Y = new float[R][C], Z = new float[R][C];

        // Movement factor reaches 1 at speed 0.25; ripple amplitude (in degrees) and ripple
        // frequency both grow with it. At rest with theta 6, amp = 1.5 + 0.18 = 1.68.
        float move = (float) Math.min(1.0, speed * 4.0);
        float amp = 1.5f + 5.0f * move + theta * 0.03f;
        float w = 3.5f + 3.5f * move;
        float sr = (float) Math.sin(Math.toRadians(roll));

        // Each column is walked from the top row down, accumulating LEN/CL-long segments along
        // angle phi, so the row positions depend on all earlier rows in the same column.
        for (int i = 0; i < C; i++) {
            // Normalised across-coordinate, from -1 at i = 0 to +1 at i = CW.
            float xn = -1f + 2f * i / CW;
            float y = 0f;
            float z = Z0;
            for (int j = 0; j < R; j++) {
                float d = j / (float) CL;
                float ripple = amp * (float) Math.sin(d * 6f - t * w + xn * 1.1) * d;
                // The bend grows from half of theta at the top to the full theta at the bottom.
                // The ripple is scaled by d, so the top row never waves.
                float phi = (float) Math.toRadians(theta * (0.5f + 0.5f * d) + ripple);
                // Row 0 stays at (0, Z0) as the fixed attachment line.
                if (j > 0) {
                    float seg = LEN / CL;
                    y += (float) Math.cos(phi) * seg;
                    z += (float) Math.sin(phi) * seg;
                }
                // Small flutter displacement, at most 0.014 units times d times (0.15 + move). It
                // is applied perpendicular to the segment direction in the two lines below.
                float off = (float) Math.sin(xn * 4.0f + t * (3.0f + 5.0f * move) + d * 5f) * 0.014f * d * (0.15f + move);
                // Curls the side edges back by up to TH at the top, and by half that at the
                // bottom.
                float wrap = -TH * xn * xn * (1.0f - 0.5f * d);
                X[j][i] = xn * HW;
                Y[j][i] = y - (float) Math.sin(phi) * off;
                // Roll shears the two side edges in opposite depth directions, in proportion to d,
                // so the bottom twists while the top stays level.
                Z[j][i] = z + (float) Math.cos(phi) * off + wrap + xn * HW * sr * d;
            }
        }

        // Normals come from central differences, one-sided on the border rows and columns, taking
        // the across tangent crossed with the along tangent.
        for (int j = 0; j < R; j++) {
            for (int i = 0; i < C; i++) {
                int i0 = Math.max(0, i - 1), i1 = Math.min(CW, i + 1);
                int j0 = Math.max(0, j - 1), j1 = Math.min(CL, j + 1);
                float tx = X[j][i1] - X[j][i0], ty = Y[j][i1] - Y[j][i0], tz = Z[j][i1] - Z[j][i0];
                float lx = X[j1][i] - X[j0][i], ly = Y[j1][i] - Y[j0][i], lz = Z[j1][i] - Z[j0][i];
                float nx = ty * lz - tz * ly, ny = tz * lx - tx * lz, nz = tx * ly - ty * lx;
                float l = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                // A collapsed neighbourhood would divide by zero, so it falls back to +Z.
                if (l < 1e-6f) { nx = 0f; ny = 0f; nz = 1f; l = 1f; }
                NX[j][i] = nx / l; NY[j][i] = ny / l; NZ[j][i] = nz / l;
            }
        }

        // Offsetting the midsurface by ±h along the normal gives outer and inner skins exactly TH
        // apart.
        final float h = TH * 0.5f;
        float[][] IX = new float[R][C], IY = new float[R][C], IZ = new float[R][C];
        int[][] outC = new int[R][C], inC = new int[R][C];
        // The lining colour is a fixed dark RGB per art style. The theme style darkens themeA to
        // 22% and masks it to 24 bits.
        final int lining = switch (style) {
            case 0 -> 0x16102C;
            case 1 -> 0x1C0906;
            case 2 -> 0x05141E;
            default -> Weather.scale(Fx.themeA(), 0.22f) & 0xFFFFFF;
        };
        // Fixed light direction for the simple diffuse shading; its length ll normalises the dot
        // product below.
        float lx = -0.35f, ly = -0.70f, lz = 0.62f;
        float ll = (float) Math.sqrt(lx * lx + ly * ly + lz * lz);
        for (int j = 0; j < R; j++) {
            float d = j / (float) CL;
            // Art styles use white so their texture shows unchanged. The theme style blends from a
            // slightly whitened themeA at the top to themeB at the bottom.
            int tint = switch (style) {
                case 0 -> 0xFFFFFF;
                case 1 -> 0xFFFFFF;
                case 2 -> 0xFFFFFF;
                default -> Fx.mix(Fx.mix(Fx.themeA(), 0xFFFFFF, 0.10), Fx.themeB(), d);
            };
            for (int i = 0; i < C; i++) {
                // Negative dot products are clamped, so faces turned away keep the base
                // brightness: 82% on the outside and 80% on the lining.
                float dif = Math.max(0f, (NX[j][i] * lx + NY[j][i] * ly + NZ[j][i] * lz) / ll);
                outC[j][i] = Weather.scale(tint, 0.82f + 0.18f * dif);
                inC[j][i] = Weather.scale(lining, 0.80f + 0.20f * dif);
                OX[j][i] = X[j][i] + NX[j][i] * h; OY[j][i] = Y[j][i] + NY[j][i] * h; OZ[j][i] = Z[j][i] + NZ[j][i] * h;
                IX[j][i] = X[j][i] - NX[j][i] * h; IY[j][i] = Y[j][i] - NY[j][i] * h; IZ[j][i] = Z[j][i] - NZ[j][i] * h;
            }
        }

        class_2960 art = switch (style) {
            case 0 -> ArtTextures.CAPE_GALAXY;
            case 1 -> ArtTextures.CAPE_FIRE;
            case 2 -> ArtTextures.CAPE_AURORA;
            default -> ArtTextures.CAPE_THEME;
        };
        // Pose matrix and entry are taken once and shared by every vertex, so the caller's
        // transforms must already be applied.
        Matrix4f mat = m.method_23760().method_23761();
        class_4587.class_4665 e = m.method_23760();
        class_4588 vc = vcp.getBuffer(class_1921.method_23578(art));
        // One quad per grid cell in the order (j,i), (j+1,i), (j+1,i+1), (j,i+1), textured with
        // the style art.
        for (int j = 0; j < CL; j++) for (int i = 0; i < CW; i++) {
            litT(vc, mat, e, light, OX, OY, OZ, outC, 1f, j, i);
            litT(vc, mat, e, light, OX, OY, OZ, outC, 1f, j + 1, i);
            litT(vc, mat, e, light, OX, OY, OZ, outC, 1f, j + 1, i + 1);
            litT(vc, mat, e, light, OX, OY, OZ, outC, 1f, j, i + 1);
        }

        class_4588 lin = vcp.getBuffer(class_1921.method_23578(FxTextures.WHITE));
        // The lining uses the same cell order on the inner skin, with negated normals and a white
        // texture tinted by inC.
        for (int j = 0; j < CL; j++) for (int i = 0; i < CW; i++) {
            litT(lin, mat, e, light, IX, IY, IZ, inC, -1f, j, i);
            litT(lin, mat, e, light, IX, IY, IZ, inC, -1f, j + 1, i);
            litT(lin, mat, e, light, IX, IY, IZ, inC, -1f, j + 1, i + 1);
            litT(lin, mat, e, light, IX, IY, IZ, inC, -1f, j, i + 1);
        }
        // Edge strips use the lining colour darkened further to 75%.
        int edge = Weather.scale(lining, 0.75f);
        // Side walls at columns 0 and CW join the outer and inner skins, with normals along ∓X.
        for (int j = 0; j < CL; j++) for (int s = 0; s < 2; s++) {
            int i = s == 0 ? 0 : CW;
            float sx = s == 0 ? -1f : 1f;
            lit(lin, mat, e, OX[j][i], OY[j][i], OZ[j][i], edge, light, sx, 0f, 0f);
            lit(lin, mat, e, OX[j + 1][i], OY[j + 1][i], OZ[j + 1][i], edge, light, sx, 0f, 0f);
            lit(lin, mat, e, IX[j + 1][i], IY[j + 1][i], IZ[j + 1][i], edge, light, sx, 0f, 0f);
            lit(lin, mat, e, IX[j][i], IY[j][i], IZ[j][i], edge, light, sx, 0f, 0f);
        }
        // Top and bottom walls at rows 0 and CL close the shell, with normals along ∓Y.
        for (int i = 0; i < CW; i++) for (int s = 0; s < 2; s++) {
            int j = s == 0 ? 0 : CL;
            float sy = s == 0 ? -1f : 1f;
            lit(lin, mat, e, OX[j][i], OY[j][i], OZ[j][i], edge, light, 0f, sy, 0f);
            lit(lin, mat, e, OX[j][i + 1], OY[j][i + 1], OZ[j][i + 1], edge, light, 0f, sy, 0f);
            lit(lin, mat, e, IX[j][i + 1], IY[j][i + 1], IZ[j][i + 1], edge, light, 0f, sy, 0f);
            lit(lin, mat, e, IX[j][i], IY[j][i], IZ[j][i], edge, light, 0f, sy, 0f);
        }

        // Overlay effects last, because surf reads the outer skin written above.
        switch (style) {
            case 0 -> galaxyFx(vcp, mat, t);
            case 1 -> fireFx(vcp, mat, t);
            case 2 -> auroraFx(vcp, mat, t);
            default -> themeFx(vcp, mat, t);
        }
    }

    /**
     * Draws a shooting star, the glowing logo and twinkling stars for the galaxy style.
     */
    private static void galaxyFx(class_4597 vcp, Matrix4f mat, double t) {
        class_4588 bm = vcp.getBuffer(FxTextures.glow(FxTextures.BEAM));
        // The shooting star repeats every 3.6 s and is visible only while k < 1, which is the
        // first 0.75 s of each period.
        double per = 3.6, k = (t % per) / 0.75;
        if (k < 1.0) {
            // The head travels from (0.12, 0.55) to (0.88, 0.90). The tail start trails back along
            // the same direction by 0.28 of that travel.
            float sh = 0.12f + 0.76f * (float) k, dh = 0.55f + 0.35f * (float) k;
            float tail = 0.28f;
            float st0 = sh - tail * 0.76f, dt0 = dh - tail * 0.35f;
            // Brightness rises and falls as sin(πk), so the streak fades in and out instead of
            // popping.
            float f = (float) Math.sin(Math.PI * k);
            line(bm, mat, st0, dt0, sh, dh, 0.012f, 0f, Weather.scale(0xFFFFFF, f));
            line(bm, mat, st0, dt0, sh, dh, 0.035f, 0f, Weather.scale(0x9FB8FF, 0.35f * f));
        }
        logoLines(bm, mat, t, 0x8B7BFF);

        class_4588 st = vcp.getBuffer(FxTextures.glow(FxTextures.STAR));
        // Fractional parts of fixed multiples scatter 14 stars in a repeatable pattern that does
        // not depend on time.
        for (int n = 0; n < 14; n++) {
            float s = 0.08f + 0.84f * frac(n * 0.618034f + 0.13f);
            float d = 0.05f + 0.88f * frac(n * 0.38197f + 0.41f);
            // Skips stars inside the band of roughly s 0.28–0.61 and d 0.24–0.46 that the logo
            // covers.
            if (d > 0.17f && d < 0.5f && s > 0.2f && s < 0.85f) continue;
            // The clipped and squared sine keeps each star dark for half its cycle and sharpens
            // the peak.
            float tw = (float) Math.max(0.0, Math.sin(t * (1.1 + n * 0.23) + n * 2.7));
            tw = tw * tw;
            float sz = (0.03f + 0.05f * tw);
            // Every third star uses the pink tint.
            int col = Weather.scale(n % 3 == 0 ? 0xFFD8F4 : 0xD8E6FF, 0.15f + 0.85f * tw);
            sprite(st, mat, s, d, sz, col);
        }
        logoStars(st, mat, t, 0xB6ACFF);
    }

    /**
     * Draws the logo, two rows of flames along the bottom edge, rising embers and the logo stars
     * for the fire style.
     */
    private static void fireFx(class_4597 vcp, Matrix4f mat, double t) {
        class_4588 bm = vcp.getBuffer(FxTextures.glow(FxTextures.BEAM));
        logoLines(bm, mat, t, 0xFF8A30);

        class_4588 fl = vcp.getBuffer(FxTextures.glow(ArtTextures.FLAME));
        // Layer 0 is seven wide, tall back flames; layer 1 is nine narrower front flames shifted
        // 0.03 across, drawn on top.
        for (int layer = 0; layer < 2; layer++) {
            int n = layer == 0 ? 7 : 9;
            for (int k = 0; k < n; k++) {
                float s = (k + 0.5f) / n + (layer == 1 ? 0.03f : 0f);
                // Two sines at unrelated rates make each flame's height flicker without an obvious
                // repeat.
                float hh = (layer == 0 ? 0.26f : 0.15f) + 0.09f * (float) Math.sin(t * 7.0 + k * 1.9 + layer) + 0.04f * (float) Math.sin(t * 13.3 + k * 2.3);
                float ww = layer == 0 ? 0.20f : 0.13f;
                float b = (layer == 0 ? 0.55f : 0.70f) + 0.20f * (float) Math.sin(t * 9.0 + k * 1.3);
                int col = Weather.scale(layer == 0 ? 0xFF6A18 : 0xFFC064, b);
                // Each flame sprite ends exactly at the bottom edge, d = 1, and grows upward by
                // hh.
                quadSD(fl, mat, s - ww / 2f, 1f - hh, s + ww / 2f, 1.0f, col);
            }
        }
        class_4588 co = vcp.getBuffer(FxTextures.glow(FxTextures.CORE));
        for (int k = 0; k < 12; k++) {
            // Each ember's phase wraps about every 2.4 s, with a per-ember offset.
            float ph = frac((float) (t * 0.42 + k * 0.137));
            float s = frac(k * 0.618f + 0.1f) + 0.05f * (float) Math.sin(t * 2.2 + k);
            // An ember rises from d = 1 to d = 0.15 while shrinking from 0.03 to 0.018 and fading
            // to black.
            float d = 1f - ph * 0.85f;
            float sz = 0.018f + 0.012f * (1f - ph);
            int col = Weather.scale(0xFFA040, (1f - ph) * 0.9f);
            sprite(co, mat, s, d, sz, col);
        }
        class_4588 st = vcp.getBuffer(FxTextures.glow(FxTextures.STAR));
        logoStars(st, mat, t, 0xFFC070);
    }

    /**
     * Draws three wavy translucent bands, the logo, faint top sparkles and the logo stars for the
     * aurora style.
     */
    private static void auroraFx(class_4597 vcp, Matrix4f mat, double t) {
        class_4588 bm = vcp.getBuffer(FxTextures.glow(FxTextures.BEAM));
        int[] cols = {0x40FFB0, 0x30E0FF, 0xA070FF};
        int seg = 14;
        for (int k = 0; k < 3; k++) {
            for (int i = 0; i < seg; i++) {
                // Each band is 14 quads of half-height 0.05 following auroraD. Brightness per end
                // varies between 35% and 100% of 0.22, in a wave moving along s.
                float s0 = i / (float) seg, s1 = (i + 1) / (float) seg;
                float d0 = auroraD(s0, k, t), d1 = auroraD(s1, k, t);
                float b0 = 0.22f * (0.35f + 0.65f * (float) (0.5 + 0.5 * Math.sin(s0 * 8f - t * 1.8 + k * 2)));
                float b1 = 0.22f * (0.35f + 0.65f * (float) (0.5 + 0.5 * Math.sin(s1 * 8f - t * 1.8 + k * 2)));
                float hw = 0.05f;
                quad(bm, mat,
                        s0, d0 - hw, 0f, 0f, Weather.scale(cols[k], b0),
                        s1, d1 - hw, 1f, 0f, Weather.scale(cols[k], b1),
                        s1, d1 + hw, 1f, 1f, Weather.scale(cols[k], b1),
                        s0, d0 + hw, 0f, 1f, Weather.scale(cols[k], b0));
            }
        }
        logoLines(bm, mat, t, 0x50F0C0);
        class_4588 co = vcp.getBuffer(FxTextures.glow(FxTextures.CORE));
        // Eight small sparkles near the top, with d between 0.03 and 0.15.
        for (int k = 0; k < 8; k++) {
            float s = 0.06f + 0.88f * frac(k * 0.618f + 0.3f);
            float d = 0.03f + 0.12f * frac(k * 0.38f + 0.7f);
            float tw = (float) Math.max(0.0, Math.sin(t * (1.3 + k * 0.3) + k));
            sprite(co, mat, s, d, 0.02f + 0.015f * tw, Weather.scale(0xE0F0FF, 0.2f + 0.7f * tw));
        }
        class_4588 st = vcp.getBuffer(FxTextures.glow(FxTextures.STAR));
        logoStars(st, mat, t, 0x9FFFE0);
    }

    /**
     * Centre line of band k: bands sit at d = 0.5, 0.6 and 0.7 with two static wiggles. Only the
     * smallest term moves with time.
     */
    private static float auroraD(float s, int k, double t) {
        return 0.5f + 0.10f * k + 0.06f * (float) Math.sin(s * 5f + k * 2) + 0.03f * (float) Math.sin(s * 13f + k) + 0.018f * (float) Math.sin(s * 9f + t * 1.5 + k);
    }

    /**
     * Draws a sweeping light band, edge trim lines, the logo and the logo stars in the current
     * theme colours.
     */
    private static void themeFx(class_4597 vcp, Matrix4f mat, double t) {
        class_4588 bm = vcp.getBuffer(FxTextures.glow(FxTextures.BEAM));
        int a = Fx.mix(Fx.themeA(), 0xFFFFFF, 0.30);
        int b = Fx.mix(Fx.themeB(), 0xFFFFFF, 0.30);
        // The band centre moves from -0.3 to 1.3 every 5 s. Its extent is clipped to the cape, so
        // it is skipped while fully outside; at dc = -0.3 both ends are 0.
        float dc = (float) ((t * 0.32) % 1.6) - 0.3f;
        float d0 = Math.max(0f, dc - 0.07f), d1 = Math.min(1f, dc + 0.07f);
        if (d1 > d0) {
            int col = Weather.scale(b, 0.25f);
            quad(bm, mat, 0f, d0, 0f, 0f, col, 1f, d0, 1f, 0f, col, 1f, d1, 1f, 1f, col, 0f, d1, 0f, 1f, col);
        }
        // Thin lines just inside the two side edges and the bottom edge.
        line(bm, mat, 0.01f, 0f, 0.01f, 1f, 0.012f, 0f, Weather.scale(a, 0.35f));
        line(bm, mat, 0.99f, 0f, 0.99f, 1f, 0.012f, 0f, Weather.scale(a, 0.35f));
        line(bm, mat, 0f, 0.99f, 1f, 0.99f, 0.012f, 0f, Weather.scale(b, 0.4f));

        logoLines(bm, mat, t, Fx.themeA());
        class_4588 st = vcp.getBuffer(FxTextures.glow(FxTextures.STAR));
        logoStars(st, mat, t, Fx.mix(Fx.themeB(), 0xFFFFFF, 0.40));
    }

    /**
     * Two cubic Bézier segments in a 0–100 design space, each given as start, two control points
     * and end. The second starts where the first ends, so the stroke is continuous.
     */
    private static final float[][] S_CURVE = {
            {72, 28, 48, 16, 28, 32, 46, 48},
            {46, 48, 64, 64, 64, 78, 32, 76},
    };

    /**
     * Maps design x to s with x = 53 at the centre. Dividing by ASPECT keeps the logo from being
     * stretched by the cape's width-to-length ratio.
     */
    private static float ls(float x) { return 0.5f + (x - 53f) * 0.01f * LOGO_L / ASPECT; }
    /**
     * Maps design y to d with y = 50 at LOGO_D: y = 16 gives about 0.24.
     */
    private static float ld(float y) { return LOGO_D + (y - 50f) * 0.01f * LOGO_D; }

    /**
     * Draws the two echo strokes, shifted -14 and -9 design units, and then the main stroke, so
     * the main stroke lands on top.
     */
    private static void logoLines(class_4588 bm, Matrix4f mat, double t, int glow) {
        for (int k = 2; k >= 0; k--) {
            float dx = k == 0 ? 0f : (k == 1 ? -9f : -14f);
            // The echoes pulse between 45% and 100% with a phase lag per copy; the main stroke
            // never flashes.
            float flash = k == 0 ? 1f : (float) (0.45 + 0.55 * Math.pow(Math.max(0.0, Math.sin(t * 2.4 - k * 0.9)), 2.0));
            float base = k == 1 ? 0.7f : 0.38f;
            for (float[] c : S_CURVE) {
                float px = 0f, py = 0f;
                // Each curve is flattened into 16 straight segments, each connecting to the
                // previous sample point.
                for (int i = 0; i <= 16; i++) {
                    float u = i / 16f, w = 1f - u;
                    float x = w * w * w * c[0] + 3f * w * w * u * c[2] + 3f * w * u * u * c[4] + u * u * u * c[6] + dx;
                    float y = w * w * w * c[1] + 3f * w * w * u * c[3] + 3f * w * u * u * c[5] + u * u * u * c[7];
                    if (i > 0) {
                        // The main stroke is a wide tinted glow with a thin near-white core over
                        // it.
                        if (k == 0) {
                            line(bm, mat, ls(px), ld(py), ls(x), ld(y), 0.032f, 0f, Weather.scale(glow, 0.4f));
                            line(bm, mat, ls(px), ld(py), ls(x), ld(y), 0.011f, 0f, Weather.scale(0xFFFFFF, 0.95f));
                        } else {
                            line(bm, mat, ls(px), ld(py), ls(x), ld(y), 0.013f, 0f, Weather.scale(glow, base * flash));
                        }
                    }
                    px = x; py = y;
                }
            }
        }
    }

    /**
     * Two pulsing star sprites at fixed design points near the upper right of the logo.
     */
    private static void logoStars(class_4588 st, Matrix4f mat, double t, int glow) {
        float tw = (float) (0.8 + 0.2 * Math.sin(t * 3.1));
        float tw2 = (float) (0.55 + 0.45 * Math.sin(t * 4.3 + 1.7));
        sprite(st, mat, ls(80f), ld(18.5f), 0.11f * tw, Weather.scale(Fx.mix(glow, 0xFFFFFF, 0.5), tw));
        sprite(st, mat, ls(88f), ld(34f), 0.055f * (0.7f + 0.3f * tw2), Weather.scale(glow, 0.9f * tw2));
    }

    /**
     * Maps cape coordinates (s, d), clamped to [0, 1], to a point on the outer skin. It
     * interpolates bilinearly within the grid cell and lifts the point 0.003 along that cell's
     * corner normal so overlays sit just above the skin.
     */
    private static float[] surf(float s, float d) {
        s = class_3532.method_15363(s, 0f, 1f);
        d = class_3532.method_15363(d, 0f, 1f);
        // s runs opposite to the column index to match the texture u in litT. For example, s =
        // 0.5, d = 0.5 gives fi = 4 and fj = 6, which lands exactly on vertex [6][4].
        float fi = (1f - s) * CW, fj = d * CL;
        // Clamping the cell index lets s = 0 or d = 1 use the last cell with a weight of 1 instead
        // of indexing past the grid.
        int i0 = Math.min(CW - 1, (int) fi), j0 = Math.min(CL - 1, (int) fj);
        float a = fi - i0, b = fj - j0;
        float[] r = new float[3];
        for (int k = 0; k < 3; k++) {
            float[][] q = (k == 0 ? OX : (k == 1 ? OY : OZ));
            r[k] = (1 - b) * (q[j0][i0] * (1 - a) + q[j0][i0 + 1] * a)
                    + b * (q[j0 + 1][i0] * (1 - a) + q[j0 + 1][i0 + 1] * a);
        }
        float nx = NX[j0][i0], ny = NY[j0][i0], nz = NZ[j0][i0];
        r[0] += nx * 0.003f; r[1] += ny * 0.003f; r[2] += nz * 0.003f;
        return r;
    }

    /**
     * The size is in model units; it is converted to s and d spans separately so the sprite stays
     * square on the cape.
     */
    private static void sprite(class_4588 vc, Matrix4f mat, float s, float d, float size, int col) {
        float hs = size / 2f / ASPECT, hd = size / 2f / LEN;
        quadSD(vc, mat, s - hs, d - hd, s + hs, d + hd, col);
    }

    private static void quadSD(class_4588 vc, Matrix4f mat, float s0, float d0, float s1, float d1, int col) {
        quad(vc, mat, s0, d0, 0, 0, col, s1, d0, 1, 0, col, s1, d1, 1, 1, col, s0, d1, 0, 1, col);
    }

    /**
     * Draws a strip of half-width hw in model units. The direction is measured in model units, and
     * the perpendicular offset is converted back into s and d spans.
     */
    private static void line(class_4588 vc, Matrix4f mat, float s0, float d0, float s1, float d1,
                             float hw, float z, int col) {
        float ws = (s1 - s0) * 2f * HW, wd = (d1 - d0) * LEN;
        float l = (float) Math.sqrt(ws * ws + wd * wd);
        // A zero-length segment has no direction, so nothing is drawn.
        if (l < 1e-5f) return;
        float ps = -wd / l * hw / ASPECT, pd = ws / l * hw / LEN;
        quad(vc, mat, s0 - ps, d0 - pd, 0, 0, col, s1 - ps, d1 - pd, 1, 0, col,
                s1 + ps, d1 + pd, 1, 1, col, s0 + ps, d0 + pd, 0, 1, col);
    }

    /**
     * Each corner is projected onto the skin by surf. The four vertices are then emitted again in
     * reverse order, giving both windings so the quad shows from either side.
     */
    private static void quad(class_4588 vc, Matrix4f mat,
                             float s0, float d0, float u0, float v0, int c0,
                             float s1, float d1, float u1, float v1, int c1,
                             float s2, float d2, float u2, float v2, int c2,
                             float s3, float d3, float u3, float v3, int c3) {
        float[] p0 = surf(s0, d0), p1 = surf(s1, d1), p2 = surf(s2, d2), p3 = surf(s3, d3);
        ent(vc, mat, p0, c0, u0, v0); ent(vc, mat, p1, c1, u1, v1);
        ent(vc, mat, p2, c2, u2, v2); ent(vc, mat, p3, c3, u3, v3);
        ent(vc, mat, p3, c3, u3, v3); ent(vc, mat, p2, c2, u2, v2);
        ent(vc, mat, p1, c1, u1, v1); ent(vc, mat, p0, c0, u0, v0);
    }

    /**
     * Fractional part, always in [0, 1), also for negative input: -0.25 gives 0.75.
     */
    private static float frac(float x) { return x - (float) Math.floor(x); }

    /**
     * Emits grid vertex (j, i) with UV matching surf's mapping. sgn flips the stored normal for
     * the lining.
     */
    private static void litT(class_4588 vc, Matrix4f mat, class_4587.class_4665 e, int light,
                             float[][] X, float[][] Y, float[][] Z, int[][] col, float sgn, int j, int i) {
        vc.method_22918(mat, X[j][i], Y[j][i], Z[j][i]).method_39415(col[j][i])
                .method_22913(1f - i / (float) CW, j / (float) CL)
                .method_22922(class_4608.field_21444).method_60803(light)
                .method_60831(e, NX[j][i] * sgn, NY[j][i] * sgn, NZ[j][i] * sgn);
    }

    /**
     * Emits one edge-strip vertex at a single UV point of the white texture with an explicit
     * normal.
     */
    private static void lit(class_4588 vc, Matrix4f mat, class_4587.class_4665 e,
                            float x, float y, float z, int col, int light, float nx, float ny, float nz) {
        vc.method_22918(mat, x, y, z).method_39415(col).method_22913(0.5f, 0.5f)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
    }

    /**
     * Effect vertices use a fixed light value and a fixed normal, so overlays glow independently
     * of the caller's light.
     */
    private static void ent(class_4588 vc, Matrix4f mat, float[] p, int col, float u, float v) {
        vc.method_22918(mat, p[0], p[1], p[2]).method_39415(col).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_60803(0xF000F0).method_22914(0f, 1f, 0f);
    }
}
