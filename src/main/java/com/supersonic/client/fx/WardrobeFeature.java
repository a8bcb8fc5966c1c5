/*
 * Draws a cape and two procedurally built feathered wings on the local player's model each frame.
 * method_4199 gates on config and entity id and measures a clamped frame delta. It then splits
 * velocity into forward, sideways and vertical parts, pushes the matrix stack, and calls
 * method_22703 on field_3391 so drawing happens in that space. The cape goes through
 * CapeRenderer.step then draw. The wings ease their static pose fields in stepWings, then
 * drawWings emits one quad per feather through the Wing frame plus optional glow quads. The static
 * fields persist across frames as one shared pose.
 */
package com.supersonic.client.fx;

import net.minecraft.class_10055;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_746;

import org.joml.Matrix4f;

/**
 * Renders the custom cape and wings on the local player's model, attached to the
 * body part so they follow its pose.
 */
public class WardrobeFeature extends class_3887<class_10055, class_591> {

    /**
     * Flap phase in radians, advanced by wingSpeed·dt; at the default speed of 1.4 one stroke
     * takes about 4.5 s.
     */
    private static double wingPhase = 0;
    // Live wing pose, eased toward the movement-state targets in stepWings.
    private static float wingBase = 58f;
    private static float wingAmp = 3f;
    private static float wingSpeed = 1.4f;
    private static float wingLift = 10f;
    private static float wingLiftAmp = 2f;
    private static long lastNs = 0;        // previous render time, for frame-rate-independent motion

    public WardrobeFeature(class_3883<class_10055, class_591> ctx) { super(ctx); }

    @Override
    public void method_4199(class_4587 matrices, class_4597 consumers, int light, class_10055 state, float limbAngle, float limbDistance) {
        Cfg cfg = Cfg.get();
        // The && binds before ||, so this returns when both items are off or when
        // state.field_53333 is set.
        if (!cfg.cape && !cfg.wings || state.field_53333) return;
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // Only the local player's own avatar wears the wardrobe.
        if (player == null || state.field_53528 != player.method_5628()) return;
        FxTextures.ensure();
        // Delta time so cape/wing motion doesn't scale with the render frame rate.
        long now = System.nanoTime();
        // The first frame gets dt 0, and later gaps are capped at 0.05 s so a hitch cannot fling
        // the springs.
        float dt = lastNs == 0 ? 0f : (float)Math.min(0.05, (now - lastNs) / 1_000_000_000.0);
        lastNs = now;
        if (mc.method_1493()) dt = 0f;                  // paused world freezes cape + wing springs
        // Wraps every hour, so the seconds value fed to the colour and glow sines stays within
        // 0..3600.
        double t = (System.currentTimeMillis() % 3_600_000L) / 1000.0;
        class_243 vel = player.method_18798();
        double yaw = Math.toRadians(player.field_6283);
        // Takes the dot products of velocity with the yaw's forward vector and its perpendicular;
        // at yaw 0 forward is +Z, so velocity (0.1, 0, 0.2) gives fwdVel 0.2 and sideVel 0.1.
        double fwdX = -Math.sin(yaw), fwdZ = Math.cos(yaw);
        double fwdVel = vel.field_1352 * fwdX + vel.field_1350 * fwdZ;
        double sideVel = vel.field_1352 * fwdZ - vel.field_1350 * fwdX;  // signed strafe speed
        double horizSpeed = Math.sqrt(vel.field_1352 * vel.field_1352 + vel.field_1350 * vel.field_1350);

        // This push and the pop at the end keep the transform applied next from leaking into later
        // rendering.
        matrices.method_22903();
        method_17165().field_3391.method_22703(matrices);
        if (cfg.cape) {
            CapeRenderer.step(dt, fwdVel, sideVel, vel.field_1351, player.method_24828());
            CapeRenderer.draw(matrices, consumers, light, cfg.capeStyle, t, horizSpeed);
        }
        if (cfg.wings) {
            stepWings(dt, player);
            drawWings(matrices, consumers, light, cfg.wingsStyle, t, cfg.cape);
        }
        matrices.method_22909();
    }

    private static void stepWings(float dt, class_746 p) {
        float targetBase, targetAmp, targetSpeed, targetLift, targetLiftAmp;
        // Branch order sets priority: this first state wins, then the grounded set (whose first
        // two sub-states beat the default stance), and anything else falls to the airborne pose.
        if (p.method_6128()) {
            targetBase = 4f; targetAmp = 2f; targetSpeed = 1.5f;   // compact tuck while gliding
            targetLift = 8f; targetLiftAmp = 1.5f;
        } else if (!p.method_31549().field_7479 && (p.method_24828() || p.method_5799() || p.method_6101())) {
            if (p.method_5715()) {
                targetBase = 72f; targetAmp = 1.5f; targetSpeed = 1.1f;
                targetLift = 4f; targetLiftAmp = 1f;
            } else if (p.method_5624()) {
                targetBase = 66f; targetAmp = 2.5f; targetSpeed = 2.6f;
                targetLift = 6f; targetLiftAmp = 1.5f;
            } else {
                targetBase = 58f; targetAmp = 3f; targetSpeed = 1.4f;
                targetLift = 10f; targetLiftAmp = 2f;
            }
        } else {
            // Airborne: wide, fast flap.
            targetBase = 20f; targetAmp = 24f; targetSpeed = 5.2f;
            targetLift = 15f; targetLiftAmp = 10f;
        }

        // All five values move the same fraction toward their targets; at 60 fps kw is 0.05, and
        // because dt ≤ 0.05 it never exceeds 0.15. A change is therefore about 63% complete after
        // a third of a second.
        float kw = Math.min(1f, dt * 3f);                              // ~3/s wing re-shape
        wingBase += (targetBase - wingBase) * kw;
        wingAmp += (targetAmp - wingAmp) * kw;
        wingSpeed += (targetSpeed - wingSpeed) * kw;
        wingLift += (targetLift - wingLift) * kw;
        wingLiftAmp += (targetLiftAmp - wingLiftAmp) * kw;

        // Phase integrates the eased speed, so a change in speed alters the flap rate without a
        // jump in position.
        wingPhase += wingSpeed * dt;
    }

    // Wing bone joints in the wing plane (a = outward, b = vertical).
    private static final float[] BA = {0f, 0.3f, 0.58f, 0.8f};
    /**
     * Together with BA this gives four joints from root to tip; segment 0–1 carries the tertials,
     * 1–2 the secondaries and 2–3 the primaries.
     */
    private static final float[] BB = {0f, -0.2f, -0.27f, -0.22f};

    private static void drawWings(class_4587 matrices, class_4597 consumers, int light, int style, double t, boolean cape) {
        Matrix4f mat = matrices.method_23760().method_23761();
        class_4587.class_4665 pose = matrices.method_23760();
        // The effective rate becomes 1 + 0.35·cos(phase): 1.35× near phase 0 and 0.65× near π,
        // which gives an uneven stroke.
        double ph = wingPhase + 0.35 * Math.sin(wingPhase);   // skewed stroke
        float sw = (float) Math.sin(ph);
        // Spread g swings ±wingAmp degrees around wingBase, and lift f follows the same stroke
        // shifted by 0.6 rad.
        float g = (float) Math.toRadians(wingBase + wingAmp * sw);
        float f = (float) Math.toRadians(wingLift + wingLiftAmp * (float) Math.sin(ph + 0.6));
        // fan varies the primary spread with the stroke; at wingLiftAmp 10 it runs 0.9 to 1.1, and
        // at the standing value of 2 only 0.98 to 1.02.
        float fan = 1f + 0.1f * (wingLiftAmp / 10f) * (float) Math.cos(ph);
        float rootZ = cape ? 0.2f : 0.17f;
        class_4588 vc = consumers.getBuffer(class_1921.method_23580(FxTextures.FEATHER));
        // sgn −1 and +1 build mirror-image wings from the same angles.
        for (int sgn = -1; sgn <= 1; sgn += 2) {
            Wing wing = new Wing(sgn, g, f, rootZ);
            // primaries along the outer bone
            for (int k = 0; k < 10; k++) {
                float u = k / 9f;
                float a = BA[2] + (BA[3] - BA[2]) * u;
                float b = BB[2] + (BB[3] - BB[2]) * u;
                // At fan 1 the primaries sweep from 60° at the inner end to −12° at the tip.
                float ang = (60f - 72f * u) * fan + 10f * (1f - fan);
                // Length peaks mid-row: about 0.61 at u = 0, 0.67 at u = 0.5 and 0.58 at u = 1.
                float len = 0.5f + 0.17f * (float) Math.sin(Math.PI * (0.22 + 0.62 * u));
                feather(vc, mat, pose, light, wing, a, b, ang + jit(sgn, k, 0), len, len * 0.2f, 0f, col(style, 0, u, k, t));
            }
            // secondaries along the middle bone
            for (int k = 0; k < 9; k++) {
                float u = k / 8f;
                float a = BA[1] + (BA[2] - BA[1]) * u;
                float b = BB[1] + (BB[2] - BB[1]) * u;
                // Each group gets a larger layer offset (0, 0.004, 0.007, then from 0.011 for the
                // coverts), which stacks later feathers in front along the wing normal instead of
                // in one plane.
                feather(vc, mat, pose, light, wing, a, b, 98f - 34f * u + jit(sgn, k, 1), 0.47f + 0.05f * u, 0.11f,
                        0.004f, col(style, 1, u, k, t));
            }
            // tertials near the root
            for (int k = 0; k < 4; k++) {
                float u = k / 3f;
                float a = 0.05f + (BA[1] - 0.05f) * u;
                float b = BB[1] * u;
                feather(vc, mat, pose, light, wing, a, b + 0.02f, 112f - 12f * u + jit(sgn, k, 2), 0.4f + 0.06f * u,
                        0.11f, 0.007f, col(style, 2, u, k, t));
            }
            // three rows of coverts along the whole bone
            for (int row = 0; row < 3; row++) {
                // Later rows have more feathers that are shorter and narrower, and their b offset
                // moves from +0.035 to −0.025.
                int cnt = row == 0 ? 14 : row == 1 ? 15 : 17;
                float len = row == 0 ? 0.25f : row == 1 ? 0.15f : 0.09f;
                float wd = row == 0 ? 0.1f : row == 1 ? 0.085f : 0.07f;
                float down = row == 0 ? 0.035f : row == 1 ? 0.005f : -0.025f;
                for (int k = 0; k < cnt; k++) {
                    float u = k / (cnt - 1f);
                    // bone(u) spaces the coverts evenly by distance along all three segments, not
                    // per segment.
                    float[] pt = bone(u);
                    float ang = 108f - 75f * u + (row == 2 ? 6 : 0);
                    feather(vc, mat, pose, light, wing, pt[0], pt[1] + down, ang + jit(sgn, k, 3 + row),
                            len * (1f - 0.15f * u), wd, 0.011f + row * 0.004f, col(style, 3 + row, u, k, t));
                }
            }
        }
        // Style 2 gets no glow quads.
        if (style != 2) {
            // soft glow quad behind each wing
            class_4588 gl = consumers.getBuffer(FxTextures.glow(FxTextures.HALO));
            int gc = style == 0 ? 16771520 : Fx.mix(Fx.themeA(), Fx.themeB(), 0.5);
            // Glow strength pulses between 0.07 and 0.09 with a period of about 4.8 s, and is
            // applied to gc through Weather.scale.
            float k = 0.07f + 0.02f * (float) Math.sin(t * 1.3);
            for (int sgn = -1; sgn <= 1; sgn += 2) {
                Wing wing = new Wing(sgn, g, f, rootZ);
                // The glow is centred at a = 0.45, b = 0.18, 0.01 behind the feathers, and spans
                // ±0.62 along the wing's own a and b axes from dir.
                float[] c = wing.at(0.45f, 0.18f, -0.01f);
                float[] ax = wing.dir(1f, 0f);
                float[] bx = wing.dir(0f, 1f);
                float s = 0.62f;
                int glowCol = Weather.scale(gc, k);
                float[] p00 = {c[0] - ax[0] * s - bx[0] * s, c[1] - ax[1] * s - bx[1] * s, c[2] - ax[2] * s - bx[2] * s};
                float[] p10 = {c[0] + ax[0] * s - bx[0] * s, c[1] + ax[1] * s - bx[1] * s, c[2] + ax[2] * s - bx[2] * s};
                float[] p11 = {c[0] + ax[0] * s + bx[0] * s, c[1] + ax[1] * s + bx[1] * s, c[2] + ax[2] * s + bx[2] * s};
                float[] p01 = {c[0] - ax[0] * s + bx[0] * s, c[1] - ax[1] * s + bx[1] * s, c[2] - ax[2] * s + bx[2] * s};
                // both windings so the quad shows from either side
                ent(gl, mat, p00[0], p00[1], p00[2], glowCol, 0f, 0f);
                ent(gl, mat, p10[0], p10[1], p10[2], glowCol, 1f, 0f);
                ent(gl, mat, p11[0], p11[1], p11[2], glowCol, 1f, 1f);
                ent(gl, mat, p01[0], p01[1], p01[2], glowCol, 0f, 1f);
                ent(gl, mat, p01[0], p01[1], p01[2], glowCol, 0f, 1f);
                ent(gl, mat, p11[0], p11[1], p11[2], glowCol, 1f, 1f);
                ent(gl, mat, p10[0], p10[1], p10[2], glowCol, 1f, 0f);
                ent(gl, mat, p00[0], p00[1], p00[2], glowCol, 0f, 0f);
            }
        }
    }

    /** Point at fraction {@code u} of the total bone length. */
    private static float[] bone(float u) {
        // Arc-length lookup: the segments measure about 0.361, 0.289 and 0.226 (total 0.875), so u
        // = 0.5 lands 0.077 into the second segment, at a ≈ 0.374, b ≈ −0.219.
        float total = 0f;
        float[] seg = new float[3];
        for (int i = 0; i < 3; i++) {
            seg[i] = (float) Math.hypot(BA[i + 1] - BA[i], BB[i + 1] - BB[i]);
            total += seg[i];
        }
        float d = u * total;
        for (int i = 0; i < 3; i++) {
            // i == 2 sends any leftover distance to the last segment, and clamping k to 1 keeps
            // rounding past the tip on the tip.
            if (d <= seg[i] || i == 2) {
                float k = Math.min(1f, d / seg[i]);
                return new float[]{BA[i] + (BA[i + 1] - BA[i]) * k, BB[i] + (BB[i + 1] - BB[i]) * k};
            }
            d -= seg[i];
        }
        return new float[]{BA[3], BB[3]};
    }

    /** Deterministic per-feather angle jitter in degrees (±2.5). */
    private static float jit(int sgn, int k, int group) {
        // Mixes index, group and side with multiplies and xor-shifts; equal inputs always give the
        // same angle, so feathers stay put from frame to frame while the two wings differ.
        int h = k * 73856093 ^ group * 19349663 ^ (sgn > 0 ? 83492791 : 0);
        h ^= h >>> 13;
        h *= 1540483477;
        h ^= h >>> 15;
        // The low 10 bits map to 0..1 and then to −2.5..+2.5 degrees.
        return ((h & 0x3ff) / 1023f - 0.5f) * 5f;
    }

    /**
     * Group 0 is the primaries, 1 the secondaries, 2 the tertials and 3–5 the covert rows,
     * matching the calls in drawWings.
     */
    private static int col(int style, int group, float u, int k, double t) {
        // shade ranges 0.90–1.00 and varies per feather, so neighbours differ slightly.
        float shade = 0.95f + 0.05f * (float) Math.sin(k * 2.3 + group * 1.7);
        int mix;
        switch (style) {
            case 1 -> {
                int a = Fx.themeA(), b = Fx.themeB();
                mix = switch (group) {
                    case 0 -> Fx.mix(Fx.mix(a, b, 0.5 + 0.5 * u), 0xFFFFFF, 0.12);
                    case 1, 2 -> Fx.mix(Fx.mix(a, b, 0.35), 0xFFFFFF, 0.18);
                    default -> Fx.mix(a, 0xFFFFFF, 0.3 + 0.1 * (group - 3));
                };
            }
            case 2 -> {
                // iri runs 0..1 over time, offset per feather and group, and scales the 0.22
                // weight passed to the mix.
                float iri = (float) (0.5 + 0.5 * Math.sin(t * 0.7 + k * 0.5 + group));
                int base = group >= 3 ? 2761784 : group == 0 ? 1315099 : 1775396;
                mix = Fx.mix(base, 4864654, 0.22 * iri);
            }
            default -> mix = group == 0 ? Fx.mix(16249578, 15784100, 0.3 * u) : group <= 2 ? 16315630 : 0xFFFFFF;
        }
        // Sets alpha to 0xff and keeps the low 24 bits of the Weather.scale result.
        return 0xff000000 | (Weather.scale(mix, shade) & 0xffffff);
    }

    /** One wing's frame: spread angle g around the root, lift f within the wing plane. */
    private static final class Wing {
        final float sgn;
        final float cf, sf, cg, sg;
        final float rx, ry, rz;
        final float nx, ny, nz;

        /**
         * The root sits at x = ±0.07 by side. The normal (−sgn·sin g, 0, cos g) is perpendicular
         * to the swung plane, because its dot product with dir is −x1·sg·cg + x1·sg·cg = 0.
         */
        Wing(int sgn, float g, float f, float rootZ) {
            this.sgn = sgn;
            cf = (float) Math.cos(f);
            sf = (float) Math.sin(f);
            cg = (float) Math.cos(g);
            sg = (float) Math.sin(g);
            rx = sgn * 0.07f;
            ry = 0.06f;
            rz = rootZ;
            nx = -sgn * sg;
            ny = 0f;
            nz = cg;
        }

        /**
         * Rotates (a, b) by lift f in the plane, swings the outward part by spread g about the
         * vertical, mirrors by sgn and offsets by layer along the normal; at g = f = 0, (a, b)
         * lands at (±(0.07+a), 0.06+b, rootZ).
         */
        float[] at(float a, float b, float layer) {
            float x1 = a * cf + b * sf;
            float y1 = -a * sf + b * cf;
            return new float[]{rx + sgn * x1 * cg + nx * layer, ry + y1, rz + x1 * sg + nz * layer};
        }

        /**
         * Applies the same rotation as at but without root or layer, so the result is a direction.
         */
        float[] dir(float a, float b) {
            float x1 = a * cf + b * sf;
            float y1 = -a * sf + b * cf;
            return new float[]{sgn * x1 * cg, y1, x1 * sg};
        }
    }

    private static void feather(class_4588 vc, Matrix4f mat, class_4587.class_4665 pose, int light,
                                Wing wing, float bx, float by, float dirDeg, float len, float width,
                                float layer, int col) {
        float dr = (float) Math.toRadians(dirDeg);
        float dFx = (float) Math.cos(dr), dFy = (float) Math.sin(dr); // feather direction
        float pFx = -dFy, pFy = dFx;                                  // perpendicular (width axis)
        float hw = width * 0.5f;
        // The base corners straddle the bone point, and the tip corners sit len along the feather
        // direction; u goes from 0 at the base to 1 at the tip.
        float[] p0 = wing.at(bx + pFx * hw, by + pFy * hw, layer);
        float[] p1 = wing.at(bx - pFx * hw, by - pFy * hw, layer);
        float[] p2 = wing.at(bx + dFx * len - pFx * hw, by + dFy * len - pFy * hw, layer);
        float[] p3 = wing.at(bx + dFx * len + pFx * hw, by + dFy * len + pFy * hw, layer);
        // All four vertices share the wing normal and are emitted in one winding, so each feather
        // is lit as part of a flat plane.
        lit(vc, mat, pose, p0[0], p0[1], p0[2], col, light, wing.nx, wing.ny, wing.nz, 0, 1);
        lit(vc, mat, pose, p1[0], p1[1], p1[2], col, light, wing.nx, wing.ny, wing.nz, 0, 0);
        lit(vc, mat, pose, p2[0], p2[1], p2[2], col, light, wing.nx, wing.ny, wing.nz, 1, 0);
        lit(vc, mat, pose, p3[0], p3[1], p3[2], col, light, wing.nx, wing.ny, wing.nz, 1, 1);
    }

    private static void lit(class_4588 vc, Matrix4f mat, class_4587.class_4665 pose, float x, float y, float z, int col,
                            int light, float nx, float ny, float nz, float u, float v) {
        vc.method_22918(mat, x, y, z).method_39415(col).method_22913(u, v).method_22922(class_4608.field_21444)
                .method_60803(light).method_60831(pose, nx, ny, nz);
    }

    /** Full-bright vertex with a fixed up normal. */
    private static void ent(class_4588 vc, Matrix4f mat, float x, float y, float z, int col, float u, float v) {
        vc.method_22918(mat, x, y, z).method_39415(col).method_22913(u, v).method_22922(class_4608.field_21444)
                .method_60803(15728880).method_22914(0f, 1f, 0f);
    }

    /** Double-sided full-bright quad of half-size {@code s} facing normal (nx, ny, nz). */
    private static void glint(class_4588 vc, Matrix4f mat, float x, float y, float z, float nx, float ny, float nz,
                              float s, int col) {
        // Builds a tangent by removing n's component from the x axis, which assumes n is unit
        // length; if n is parallel to x the result falls below 1e-5 and nothing is drawn. b = n ×
        // a then also has length s.
        float ax = 1f, ay = 0f, az = 0f;
        float d = ax * nx;
        ax -= nx * d;
        ay -= ny * d;
        az -= nz * d;
        float l = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (l < 1e-05f) return;
        ax *= s / l;
        ay *= s / l;
        az *= s / l;
        float bx = ny * az - nz * ay;
        float by = nz * ax - nx * az;
        float bz = nx * ay - ny * ax;
        // Eight vertices form the same quad twice with opposite windings, so it shows from both
        // sides.
        ent(vc, mat, x - ax - bx, y - ay - by, z - az - bz, col, 0f, 0f);
        ent(vc, mat, x + ax - bx, y + ay - by, z + az - bz, col, 1f, 0f);
        ent(vc, mat, x + ax + bx, y + ay + by, z + az + bz, col, 1f, 1f);
        ent(vc, mat, x - ax + bx, y - ay + by, z - az + bz, col, 0f, 1f);
        ent(vc, mat, x - ax + bx, y - ay + by, z - az + bz, col, 0f, 1f);
        ent(vc, mat, x + ax + bx, y + ay + by, z + az + bz, col, 1f, 1f);
        ent(vc, mat, x + ax - bx, y + ay - by, z + az - bz, col, 1f, 0f);
        ent(vc, mat, x - ax - bx, y - ay - by, z - az - bz, col, 0f, 0f);
    }
}
