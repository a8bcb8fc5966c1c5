/*
 * Draws an animated aura around p each frame in one of four styles, chosen by index into AURAS.
 * renderAura measures the frame time and clears all state when the effect must not show. It then
 * calls simulate to spawn, move and expire particles (PTS) and bolts (BOLTS), and afterwards emits
 * ground plates, flame sheets, shock rings, a wall, rune rings, arcs, spirals, sparks and stars.
 * All geometry is placed relative to the camera position, and every shape goes through quad2. The
 * lists, the spawn accumulators, the bolt timer and the fpR/fpB scales are static, so they carry
 * over from frame to frame.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5498;
import net.minecraft.class_746;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Wardrobe {
    private Wardrobe() {}

    public static final String[] CAPES  = CapeRenderer.NAMES;
    public static final String[] WINGS  = {"Свет","Тема","Тень"};
    /**
     * AURAS.length sets how many styles exist: renderAura reduces c.auraStyle modulo it, so the
     * style index is always 0..3, and the switches treat 3 as their default branch.
     */
    public static final String[] AURAS  = {"Сила","Печать","Вихрь","Ореол"};

    /**
     * A particle stored relative to p's feet. kind 0 is a flame sheet (only these use w and h),
     * kind 1 a drifting spark, and kind 2 a rising Вихрь spark. ang and rad give its polar
     * placement around the vertical axis, and age and life are in seconds. Bolt keeps 8 points as
     * x,y,z triples in p.
     */
    private static final class Pt { double x,y,z,vy,ang,rad,spin,seed; float age,life,w,h; int col; int kind; }
    /** Разряд молнии: ломаная из точек, живёт доли секунды, потом гаснет. */
    private static final class Bolt { final float[] p = new float[24]; float age, life; int col; }

    /**
     * Flames and sparks share this list. Flames are added only while fewer than 110 flames exist.
     * Sparks are added only while the whole list is below 200.
     */
    private static final List<Pt> PTS = new ArrayList<>();
    private static final List<Bolt> BOLTS = new ArrayList<>();
    private static final Random R = new Random();
    /**
     * lastNs of 0 means there was no earlier frame. spawnF and spawnE carry fractional spawn
     * counts between frames, and nextBolt is the number of seconds left until a bolt may appear.
     */
    private static long lastNs; private static float spawnF, spawnE, nextBolt;
    /**
     * Starting at -1 guarantees that the first call sees a style change.
     */
    private static int lastStyle = -1;
    /** Масштаб размера и яркости для текущего кадра: в первом лице эффекты меньше и тусклее. */
    private static float fpR = 1f, fpB = 1f;

    // ═══════════════════════════════════════════════════════════════════════════════════════════
    // АУРА
    // ═══════════════════════════════════════════════════════════════════════════════════════════

    public static void renderAura(class_4184 cam, float tickDelta, class_4597 vertexConsumers) {
        Cfg c = Cfg.get();
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        long now = System.nanoTime();
        // The frame delta is capped at 0.05 s, so a 0.3 s stall advances the simulation by only
        // 0.05 s. The first call yields 0.
        float dt = lastNs == 0 ? 0 : (float) Math.min(0.05, (now - lastNs) / 1e9);
        // lastNs is updated before the early return, so the next delta is measured from this frame
        // even when nothing is drawn.
        lastNs = now;
        // Emptying both lists here means particles never resume mid-life when the aura comes back.
        if (!c.aura || p == null || mc.field_1687 == null || p.method_5767() || p.method_7325()) {
            PTS.clear(); BOLTS.clear(); return;
        }
        // With dt forced to 0 nothing ages, moves or spawns, but the existing particles are still
        // drawn.
        if (mc.method_1493()) dt = 0f;
        FxTextures.ensure(); ArtTextures.ensure();

        // floorMod keeps negative settings in range: for example -1 becomes 3.
        int style = Math.floorMod(c.auraStyle, AURAS.length);
        // Ореол всегда рисуется на земле.
        boolean ground = c.auraGround || style == 3;
        // Particles of the old style are dropped, because styles 0 and 1 both use kind 1 and would
        // otherwise mix.
        if (style != lastStyle) { PTS.clear(); BOLTS.clear(); lastStyle = style; }

        class_243 pos = p.method_30950(tickDelta);
        class_243 cp  = cam.method_19326();
        // Most of the volumetric pieces below are drawn only when third is true.
        boolean third = mc.field_1690.method_31044() != class_5498.field_26664;
        // Wall-clock seconds wrap every hour, which keeps the double small so the sin phases stay
        // precise.
        double t      = (System.currentTimeMillis() % 3_600_000L) / 1000.0;
        int themeA = Fx.themeA(), themeB = Fx.themeB();

        // These are the coordinates of p's feet minus the camera position, so every vertex is
        // camera-relative.
        float fx = (float) (pos.field_1352 - cp.field_1352);
        // The 0.02 lift keeps even the lowest plate, at fy-0.004, above p's y.
        float fy = (float) (pos.field_1351 - cp.field_1351) + 0.02f;
        float fz = (float) (pos.field_1350 - cp.field_1350);
        // breath swings between 0 and 1 with a period of about 3.9 s (2π/1.6).
        float breath = (float) (0.5 + 0.5*Math.sin(t*1.6));

        // Without third, flat and arc shrink radii to 45% and brightness to 30%. bill, cyl, strip
        // and helix ignore these scales.
        fpR = third ? 1f : 0.45f; fpB = third ? 1f : 0.30f;

        // The simulation runs before drawing, so this frame shows the advanced state.
        simulate(style, third, dt, t, themeA, themeB);

        Quaternionf q = cam.method_23767();
        // The camera's right and up axes, taken from its rotation, let bill build sprites that
        // face the camera.
        Vector3f right = new Vector3f(1,0,0).rotate(q);
        Vector3f up    = new Vector3f(0,1,0).rotate(q);

        class_4588 halo = vertexConsumers.getBuffer(FxTextures.glow(FxTextures.HALO));

        // Напольные подложки.
        if (ground) switch (style) {
            case 0: { // Сила: широкое и малое пульсирующее свечение
                // pulse stays in 0.7..1.0 and cycles about once a second.
                float pulse = 0.7f + 0.3f*(float)(0.5 + 0.5*Math.sin(t*6.0));
                flat(halo, fx, fy-0.004f, fz, 1.45f, 0f, Weather.scale(Fx.mix(themeA, themeB, 0.4), 0.30f*pulse));
                flat(halo, fx, fy-0.003f, fz, 0.70f, 0f, Weather.scale(Fx.mix(themeA, 0xFFFFFF, 0.4), 0.25f*pulse));
                break;
            }
            case 1: // Печать: широкое свечение
                flat(halo, fx, fy-0.004f, fz, 1.60f, 0f, Weather.scale(Fx.mix(themeA, themeB, 0.5), 0.14f + 0.05f*breath));
                break;
            case 2: // Вихрь: свечение у ног
                flat(halo, fx, fy-0.004f, fz, 1.15f, 0f, Weather.scale(Fx.mix(themeA, themeB, 0.5), 0.13f + 0.05f*breath));
                break;
            default: // Ореол: слабое свечение у ног
                flat(halo, fx, fy-0.004f, fz, 0.95f, 0f, Weather.scale(Fx.mix(themeA, themeB, 0.5), 0.07f + 0.03f*breath));
                break;
        }

        // столп Силы
        if (style == 0 && third) {
            // With a half-height of 1.25 around fy+1.0, the pillar spans from fy-0.25 to fy+2.25.
            cyl(halo, fx, fy+1.00f, fz, 0.85f, 1.25f, Weather.scale(Fx.mix(themeA, themeB, 0.5), 0.14f + 0.05f*breath));
        }

        // === Частицы ===
        // Мягкое свечение вокруг искр.
        for (Pt pt : PTS) {
            // Flames get no halo here; they are drawn as textured sheets below.
            if (pt.kind == 0) continue;
            float k = fade(pt);
            float s = pt.kind == 1 ? 0.10f : 0.08f;
            bill(halo, fx + (float)pt.x, fy + (float)pt.y, fz + (float)pt.z, right, up, s, s,
                Weather.scale(pt.col, 0.25f*k));
        }

        // Языки пламени Силы.
        if (style == 0 && third && !PTS.isEmpty()) {
            class_4588 fl = vertexConsumers.getBuffer(FxTextures.glow(ArtTextures.FLAME));
            for (Pt pt : PTS) {
                if (pt.kind != 0) continue;
                // k is the normalised age from 0 to 1, so br peaks at 0.24 at mid-life and is 0 at
                // both ends.
                float k = pt.age / pt.life;
                float br = 0.24f * (float) Math.pow(Math.sin(Math.PI * k), 0.8);
                // Ширина растёт и спадает за время жизни, высота растёт.
                float w = pt.w * (float) Math.pow(Math.sin(Math.PI * Math.min(1, k*1.4)), 0.5);
                float h = pt.h * (0.6f + 0.4f*k);
                float cx = fx + (float)pt.x, cz = fz + (float)pt.z;
                // Полотно повёрнуто к камере по горизонтали.
                float dx = cx, dz = cz;
                float l = (float) Math.sqrt(dx*dx + dz*dz);
                // This skips the case where the camera is straight above or below the flame,
                // because there is no horizontal direction to face.
                if (l < 1e-4f) continue;
                float rx = dz / l * w / 2, rz = -dx / l * w / 2;
                // Centring at h/2 puts the sheet's bottom edge at pt.y.
                float cy = fy + (float)pt.y + h/2;
                quad2(fl, cx-rx, cy+h/2, cz-rz, Weather.scale(pt.col, br), 0, 0,
                          cx+rx, cy+h/2, cz+rz, Weather.scale(pt.col, br), 1, 0,
                          cx+rx, cy-h/2, cz+rz, Weather.scale(pt.col, br), 1, 1,
                          cx-rx, cy-h/2, cz-rz, Weather.scale(pt.col, br), 0, 1);
            }
        }

        // Расходящиеся от ног ударные волны.
        if (ground && (style == 0 || style == 2) && third) {
            class_4588 sh = vertexConsumers.getBuffer(FxTextures.glow(FxTextures.SHOCK));
            // Сила waves repeat every 2.4 s, show for 0.9 s and grow to 1.8. Вихрь waves use 1.7
            // s, 0.8 s and 1.25.
            double per = style == 0 ? 2.4 : 1.7;
            double dur = style == 0 ? 0.9 : 0.8;
            float maxR = style == 0 ? 1.8f : 1.25f;
            for (int n = 0; n < 2; n++) {
                // Two waves run half a period apart, and k is the position inside the visible
                // window. For style 2 at t=10, n=0 gives k≈1.88 and is skipped. n=1 gives (10.85 %
                // 1.7)/0.8 ≈ 0.81, so ease≈0.993 and r≈1.24.
                double k = (t + n*per*0.5) % per / dur;
                // Сила skips n=1, so it shows a single wave per period.
                if (k >= 1 || (style == 0 && n == 1)) continue;
                float ease = (float)(1 - Math.pow(1 - k, 3));
                float r = 0.3f + (maxR - 0.3f)*ease;
                float br = (style == 0 ? 0.75f : 0.4f) * (float)Math.pow(1 - k, 1.5);
                flat(sh, fx, fy+0.006f, fz, r, 0f, Weather.scale(Fx.mix(themeA, 0xFFFFFF, 0.25), br));
            }
        }

        // Мерцающая стена Печати вокруг игрока, гаснущая кверху.
        if (style == 1 && third) {
            class_4588 wl = vertexConsumers.getBuffer(FxTextures.glow(FxTextures.WHITE));
            // The ring has 56 segments at radius 1.33, just outside the Печать sparks' spawn
            // radius of 1.30..1.36.
            final int seg = 56;
            final float rr = 1.33f, H = 1.15f;
            for (int i = 0; i < seg; i++) {
                double a0 = i*Math.PI*2/seg, a1 = (i+1)*Math.PI*2/seg;
                // A 9-lobe fast shimmer is multiplied by a 3-lobe slow wave, giving s between 0.04
                // and 1.0. It drives both the edge brightness and the height.
                float s0 = (float)(0.55 + 0.45*Math.sin(a0*9 + t*2.3)) * (float)(0.7 + 0.3*Math.sin(a0*3 - t*1.1));
                float s1 = (float)(0.55 + 0.45*Math.sin(a1*9 + t*2.3)) * (float)(0.7 + 0.3*Math.sin(a1*3 - t*1.1));
                int c0 = Weather.scale(Fx.mix(themeA, themeB, 0.5 + 0.5*Math.sin(a0 + t*0.4)), 0.2f*s0);
                int c1 = Weather.scale(Fx.mix(themeA, themeB, 0.5 + 0.5*Math.sin(a1 + t*0.4)), 0.2f*s1);
                float x0 = fx + (float)Math.cos(a0)*rr, z0 = fz + (float)Math.sin(a0)*rr;
                float x1 = fx + (float)Math.cos(a1)*rr, z1 = fz + (float)Math.sin(a1)*rr;
                float h0 = H*(0.75f + 0.25f*s0), h1 = H*(0.75f + 0.25f*s1);
                // The top vertices are black, so the colour falls off toward the upper edge, which
                // is how the wall fades upward.
                quad2(wl, x0, fy, z0, c0, 0,0, x1, fy, z1, c1, 1,0,
                          x1, fy+h1, z1, 0xFF000000, 1,1, x0, fy+h0, z0, 0xFF000000, 0,1);
            }
        }

        // === Меши ===
        if (style == 0 || style == 1) {
            class_4588 rn = vertexConsumers.getBuffer(FxTextures.glow(ArtTextures.RUNES));
            if (style == 0) {
                // Руническое кольцо у ног.
                if (ground)
                flat(rn, fx, fy+0.003f, fz, 0.98f, (float)(t*0.35), Weather.scale(Fx.mix(themeA, 0xFFFFFF, 0.15), 0.22f + 0.08f*breath));
            } else {
                // Два встречных рунных кольца у ног и малое над головой.
                float pulse = 0.8f + 0.2f*(float)Math.sin(t*2.1);
                // The two foot rings turn in opposite directions, at +0.22 and -0.45 rad/s.
                if (ground)
                flat(rn, fx, fy+0.003f, fz, 1.38f, (float)(t*0.22), Weather.scale(Fx.mix(themeA, 0xFFFFFF, 0.12), 0.85f*pulse));
                if (ground)
                flat(rn, fx, fy+0.005f, fz, 0.74f, (float)(-t*0.45), Weather.scale(Fx.mix(themeB, 0xFFFFFF, 0.12), 0.75f*pulse));
                if (third) {
                    // The small ring sits 0.32 above fy plus p.method_17682() and bobs by ±0.03.
                    float hy = fy + p.method_17682() + 0.32f + 0.03f*(float)Math.sin(t*1.7);
                    flat(rn, fx, hy, fz, 0.42f, (float)(t*0.8), Weather.scale(Fx.mix(themeA, themeB, 0.5), 0.70f*pulse));
                }
            }
        }

        // === Дуги ===
        class_4588 ln = vertexConsumers.getBuffer(FxTextures.glow(FxTextures.BEAM));
        // rot advances 0.45 rad/s and is shared by the rotating arcs of Печать and Ореол.
        float rot = (float)(t*0.45);
        switch (style) {
            case 0: // Сила
                if (ground)
                arc(ln, fx, fy+0.008f, fz, 1.0f, 0.020f, 0f, (float)(Math.PI*2), 72, themeA, themeB, 0.45f + 0.15f*breath, false);
                // Разряды молний.
                for (Bolt bo : BOLTS) {
                    float k = bo.age / bo.life;
                    // Brightness fades linearly over the bolt's life, and on about 30% of frames
                    // it is halved at random.
                    float fl = (1f - k) * (R.nextFloat() < 0.3f ? 0.5f : 1f);   // дрожание вспышки
                    // The 8 points form 7 segments. Indices i*3+3..i*3+5 address the next point.
                    for (int i = 0; i < 7; i++) {
                        float x0 = fx + bo.p[i*3],     y0 = fy + bo.p[i*3+1],     z0 = fz + bo.p[i*3+2];
                        float x1 = fx + bo.p[i*3 +3],  y1 = fy + bo.p[i*3 +4],    z1 = fz + bo.p[i*3 +5];
                        // A wide tinted strip is drawn first, then a thin white strip along the
                        // same segment.
                        strip(ln, x0,y0,z0, x1,y1,z1, 0.070f, Weather.scale(bo.col, 0.45f*fl)); // ореол цвета
                        strip(ln, x0,y0,z0, x1,y1,z1, 0.016f, Weather.scale(0xFFFFFF, 0.95f*fl)); // белый нерв
                    }
                }
                break;
            case 1: // Печать
                if (ground)
                arc(ln, fx, fy+0.008f, fz, 1.42f, 0.018f, 0f, (float)(Math.PI*2), 80, themeA, themeB, 0.50f + 0.15f*breath, false);
                // Three 1.2 rad arcs sit a third of a turn apart. The ground test in the loop
                // condition draws none when ground is false.
                for (int k = 0; k < 3 && ground; k++) {
                    float s0 = rot*1.3f + k*2.0943951f;
                    arc(ln, fx, fy+0.010f, fz, 1.5f, 0.030f, s0, s0+1.2f, 30, themeA, themeB, 0.6f, true);
                }
                break;
            case 2: // Вихрь: кольцо у ног и восходящие спирали
                if (ground)
                arc(ln, fx, fy, fz, 0.80f, 0.018f, 0f, (float)(Math.PI*2), 64, themeA, themeB, 0.30f + 0.10f*breath, false);
                // Four spirals sit a quarter turn apart, and their phase advances 1.6 rad/s.
                if (third) for (int k = 0; k < 4; k++) {
                    double ph0 = t*1.6 + k*Math.PI/2;
                    helix(ln, fx, fy, fz, ph0, themeA, themeB, k);
                }
                break;
            default: // Ореол: только на земле
                // When ground is false, Ореол draws nothing at all in this section.
                if (!ground) break;
                arc(ln, fx, fy, fz, 0.74f, 0.016f, 0f, (float)(Math.PI*2), 64, themeA, themeB, 0.22f + 0.08f*breath, false);
                // Two outer 1.9 rad arcs sit half a turn apart and follow rot.
                for (int k = 0; k < 2; k++) {
                    float s0 = rot + k*3.1415927f;
                    arc(ln, fx, fy + 0.002f, fz, 0.86f, 0.032f, s0, s0+1.9f, 40, themeA, themeB, 0.7f, true);
                }
                // Three inner arcs turn the opposite way, 1.6 times faster, with the colour order
                // reversed.
                for (int k = 0; k < 3; k++) {
                    float s0 = -rot*1.6f + k*2.0943951f;
                    arc(ln, fx, fy+0.004f, fz, 0.60f, 0.022f, s0, s0+1.05f, 24, themeB, themeA, 0.40f, true);
                }
                break;
        }

        // Яркие ядра искр.
        boolean anySpark = false;
        // This scan lets the CORE buffer be fetched only when at least one spark exists.
        for (Pt pt : PTS) if (pt.kind != 0) { anySpark = true; break; }
        if (anySpark) {
            class_4588 core = vertexConsumers.getBuffer(FxTextures.glow(FxTextures.CORE));
            for (Pt pt : PTS) {
                if (pt.kind == 0) continue;
                float k = fade(pt);
                // The core sizes of 0.030 and 0.025 are far smaller than the halo sizes of 0.10
                // and 0.08, so each core sits inside its glow.
                float s = pt.kind == 1 ? 0.030f : 0.025f;
                bill(core, fx + (float)pt.x, fy + (float)pt.y, fz + (float)pt.z, right, up, s, s,
                    Weather.scale(Fx.mix(pt.col, 0xFFFFFF, 0.45), 0.95f*k));
            }
        }

        // Мерцающие звёзды Печати кружат вокруг игрока.
        if (style == 1 && third) {
            class_4588 st = vertexConsumers.getBuffer(FxTextures.glow(FxTextures.STAR));
            // Six stars sit 60° apart and orbit at radius 1.05, turning 0.7 rad/s.
            for (int k = 0; k < 6; k++) {
                double ang = t*0.7 + k*Math.PI/3;
                // Each star bobs between 0.65 and 1.15 above fy, with its own phase.
                float rr = 1.05f, y = 0.9f + 0.25f*(float)Math.sin(t*1.3 + k*1.7);
                // tw ranges over 0.4..1.0 and scales both the star's size and its brightness.
                float tw = (float)(0.7 + 0.3*Math.sin(t*4 + k*2));
                float s = 0.12f*tw;
                bill(st, fx + (float)Math.cos(ang)*rr, fy + y, fz + (float)Math.sin(ang)*rr, right, up, s, s,
                    Weather.scale(Fx.mix(Fx.theme(k/6.0), 0xFFFFFF, 0.35), 0.9f*tw));
            }
        }
    }

    /** Симуляция частиц и молний для текущего стиля, один раз за кадр. */
    private static void simulate(int style, boolean third, float dt, double t, int themeA, int themeB) {
        // Языки пламени Силы.
        if (style == 0 && third) {
            // Flames come at 36 per second. At dt=1/60 the accumulator gains 0.6 per frame, so one
            // flame spawns on most second frames.
            spawnF += 36f*dt;
            while (spawnF >= 1f) {
                spawnF -= 1f;
                // When the flame cap is reached, the spawn token is discarded rather than kept for
                // later.
                if (count(0) >= 110) continue;
                Pt f = new Pt();
                f.kind = 0;
                f.ang = R.nextDouble()*Math.PI*2;
                f.rad = 0.22 + R.nextDouble()*0.20;
                f.x = Math.cos(f.ang)*f.rad;
                f.z = Math.sin(f.ang)*f.rad;
                // Raising the random value to 1.6 biases starts toward the bottom: 0.5 gives about
                // 0.33·1.15 ≈ 0.38.
                f.y = Math.pow(R.nextDouble(), 1.6)*1.15;
                f.vy = 0.7 + R.nextDouble()*0.45;
                f.life = 0.55f + R.nextFloat()*0.35f;
                f.w = 0.22f + R.nextFloat()*0.13f;
                f.h = 0.45f + R.nextFloat()*0.32f;
                f.seed = R.nextDouble()*100;
                double hot = R.nextDouble();
                // About a quarter of the flames take a colour mixed toward white. The rest take
                // Fx.theme of a random value.
                f.col = hot < 0.25 ? Fx.mix(themeA, 0xFFFFFF, 0.55) : Fx.theme(R.nextDouble());
                PTS.add(f);
            }
        } else spawnF = 0;

        // These are spark spawn rates per second. Style 3, or any style without third, spawns
        // none, though spawnE keeps its leftover fraction.
        float rate = third ? switch (style) { case 0 -> 14f; case 1 -> 9f; case 2 -> 22f; default -> 0f; } : 0f;
        spawnE += rate*dt;
        while (spawnE >= 1f) {
            spawnE -= 1f;
            // The 200 cap counts flames too, so many flames can crowd out sparks.
            if (PTS.size() >= 200) continue;
            Pt e = new Pt(); e.seed = R.nextDouble()*100; e.ang = R.nextDouble()*Math.PI*2;
            e.col = Fx.mix(Fx.theme(R.nextDouble()), 0xFFFFFF, 0.2);
            if (style == 2) { // Вихрь: частицы закручиваются вверх
                // Вихрь sparks start at radius 0.75..0.95, spin at 3.2..4.7 rad/s and rise at
                // 0.9..1.4 per second.
                e.kind = 2; e.rad = 0.75+R.nextDouble()*0.2; e.spin = 3.2+R.nextDouble()*1.5;
                e.y = 0.02; e.vy = 0.9+R.nextDouble()*0.5; e.life = 1.6f+R.nextFloat()*0.6f;
            } else {
                // Сила sparks start 0.30..0.80 from the axis, while Печать sparks start on a thin
                // band at 1.30..1.36.
                e.kind = 1; e.rad = style==0 ? 0.30+R.nextDouble()*0.50 : 1.30+R.nextDouble()*0.06;
                e.y = style==0 ? R.nextDouble()*0.4 : 0.02;
                e.vy = style==0 ? 1.1+R.nextDouble()*0.9 : 0.35+R.nextDouble()*0.3;
                e.life = style==0 ? 0.9f+R.nextFloat()*0.6f : 2.0f+R.nextFloat()*1.2f;
            }
            e.x = Math.cos(e.ang)*e.rad; e.z = Math.sin(e.ang)*e.rad;
            PTS.add(e);
        }
        // Iterating backwards lets remove(i) work without skipping the next element.
        for (int i = PTS.size()-1; i >= 0; i--) {
            Pt pt = PTS.get(i); pt.age += dt;
            if (pt.age >= pt.life) { PTS.remove(i); continue; }
            pt.y += pt.vy*dt;
            if (pt.kind == 0) {
                // пламя стягивается к оси и покачивается по кругу
                pt.rad = Math.max(0.12, pt.rad - 0.12*dt);
                pt.ang += Math.sin(t*3 + pt.seed)*0.6*dt;
                pt.x = Math.cos(pt.ang)*pt.rad; pt.z = Math.sin(pt.ang)*pt.rad;
            } else if (pt.kind == 2) {
                // Spin speeds up with height, for example 1.6 times at y=1. The radius shrinks to
                // a floor of 0.25.
                pt.ang += pt.spin*dt*(1 + pt.y*0.6); pt.rad = Math.max(0.25, pt.rad - 0.16*dt);
                pt.x = Math.cos(pt.ang)*pt.rad; pt.z = Math.sin(pt.ang)*pt.rad;
            } else {
                // Kind 1 sparks drift sideways by up to 0.15 per second along each axis.
                pt.x += Math.sin(t*2.1 + pt.seed)*0.15*dt;
                pt.z += Math.cos(t*1.7 + pt.seed*1.3)*0.15*dt;
                // The rise slows by a factor of (1-0.6dt) per step, which is ×0.97 at dt=0.05. max
                // keeps the factor from turning negative.
                pt.vy *= Math.max(0, 1 - 0.6*dt);
            }
        }

        // Молнии: не больше четырёх одновременно, через случайные паузы.
        if (style == 0 && third) {
            nextBolt -= dt;
            // When four bolts are alive, the timer stays at or below 0, so a new bolt appears as
            // soon as one expires.
            if (nextBolt <= 0 && BOLTS.size() < 4) {
                nextBolt = 0.22f + R.nextFloat()*0.6f;
                Bolt bo = new Bolt();
                // A bolt lives only 0.14..0.20 s.
                bo.life = 0.14f + R.nextFloat()*0.06f;
                bo.col  = Fx.mix(Fx.theme(R.nextDouble()), 0xFFFFFF, 0.3);
                // Начало на внешнем круге у земли, конец выше, возле оси.
                double a0 = R.nextDouble()*Math.PI*2;
                // The end angle stays within ±0.8 rad of the start angle, so a bolt never crosses
                // the axis.
                double a1 = a0 + (R.nextDouble()-0.5)*1.6;
                float sx = (float)Math.cos(a0)*0.95f, sz = (float)Math.sin(a0)*0.95f;
                float ex = (float)Math.cos(a1)*0.26f, ez = (float)Math.sin(a1)*0.26f;
                // The top end sits 1.0..1.6 above, plus the 0.02 base.
                float ey = 1.0f + R.nextFloat()*0.6f;
                for (int i = 0; i < 8; i++) {
                    // k runs from 0 to 1 over the 8 points, interpolating linearly from start to
                    // end.
                    float k = i/7f;
                    // Концы закреплены, внутренние точки случайно смещаются — получается зигзаг.
                    float j = (i==0||i==7) ? 0f : 0.11f;
                    bo.p[i*3]   = sx + (ex-sx)*k + (R.nextFloat()-0.5f)*2*j;
                    bo.p[i*3+1] = 0.02f + ey*k   + (R.nextFloat()-0.5f)*j;
                    bo.p[i*3+2] = sz + (ez-sz)*k + (R.nextFloat()-0.5f)*2*j;
                }
                BOLTS.add(bo);
            }
        } else BOLTS.clear();
        // Aging follows spawning, so a new bolt has already aged one dt when it is first drawn.
        for (int i = BOLTS.size()-1; i >= 0; i--) { Bolt bo = BOLTS.get(i); bo.age += dt;
            if (bo.age >= bo.life) BOLTS.remove(i); }
    }

    /**
     * A linear scan over PTS, run once per flame spawn attempt.
     */
    private static int count(int kind) { int n = 0; for (Pt pt : PTS) if (pt.kind == kind) n++; return n; }
    // Быстрое появление за первые 0.25 с и плавный спад к концу жизни.
    private static float fade(Pt f) { double k = f.age/f.life; return (float)(Math.min(1, f.age/0.25) * Math.pow(1-k, 1.2)); }

    // ═══════════════════════════════════════════════════════════════════════════════════════════
    // ПРИМИТИВЫ
    // ═══════════════════════════════════════════════════════════════════════════════════════════

    /** Горизонтальный квадрат с центром (cx, cy, cz) и полуразмером r, повёрнутый на {@code rot}. */
    private static void flat(class_4588 vc, float cx, float cy, float cz, float r, float rot, int col) {
        // In third fpB is 1, so the colour is left untouched.
        r *= fpR;
        if (fpB < 1f) col = Weather.scale(col, fpB);
        // a is the half-axis rotated by rot, and b is a rotated a further 90°. The corners c±a±b
        // make r half the side length and turn the texture with rot.
        float ax = (float)Math.cos(rot)*r, az = (float)Math.sin(rot)*r;
        float bx = -az, bz = ax;
        quad2(vc, cx-ax-bx, cy, cz-az-bz, col, 0,0, cx+ax-bx, cy, cz+az-bz, col, 1,0,
                  cx+ax+bx, cy, cz+az+bz, col, 1,1, cx-ax+bx, cy, cz-az+bz, col, 0,1);
    }

    /** Вертикальная лента-столб, повёрнутая к камере по горизонтали. */
    private static void cyl(class_4588 vc, float cx, float cy, float cz, float w, float h, int col) {
        // (cz, -cx)/l is horizontal and perpendicular to the camera-to-centre direction, so the
        // strip faces the camera. w and h are half sizes, and fpR and fpB are not applied.
        float l = (float) Math.sqrt(cx*cx + cz*cz);
        if (l < 1e-4f) return;
        float rx = cz / l * w, rz = -cx / l * w;
        quad2(vc, cx-rx, cy+h, cz-rz, col, 0,0, cx+rx, cy+h, cz+rz, col, 1,0,
                  cx+rx, cy-h, cz+rz, col, 1,1, cx-rx, cy-h, cz-rz, col, 0,1);
    }

    /**
     * The corners are centre ± right·w ± up·h, so w and h are half sizes. Top corners get v=0.
     */
    private static void bill(class_4588 vc, float cx, float cy, float cz, Vector3f r, Vector3f u, float w, float h, int col) {
        quad2(vc, cx-r.x*w+u.x*h, cy-r.y*w+u.y*h, cz-r.z*w+u.z*h, col, 0, 0,
                  cx+r.x*w+u.x*h, cy+r.y*w+u.y*h, cz+r.z*w+u.z*h, col, 1, 0,
                  cx+r.x*w-u.x*h, cy+r.y*w-u.y*h, cz+r.z*w-u.z*h, col, 1, 1,
                  cx-r.x*w-u.x*h, cy-r.y*w-u.y*h, cz-r.z*w-u.z*h, col, 0, 1);
    }

    /** Плоская дуга кольца радиуса r и полуширины w от угла a0 до a1, цвет переходит от ca к cb. */
    private static void arc(class_4588 vc, float cx, float cy, float cz, float r, float w,
                            float a0, float a1, int seg, int ca, int cb, float bright, boolean fadeEnds) {
        // In first person, fpR 0.45 shrinks the radius to 45%, but the width only to 60%, so thin
        // rings stay visible.
        r *= fpR; w *= Math.max(0.6f, fpR); bright *= fpB;   // ширина уменьшается не сильнее чем до 0.6
        // Each segment spans from the inner radius r-w to the outer radius r+w.
        float ri = r - w, ro = r + w;
        for (int i = 0; i < seg; i++) {
            // u is the position along the arc. It serves as the texture u and as the blend factor
            // from ca to cb.
            float u0 = i/(float)seg, u1 = (i+1)/(float)seg;
            float t0 = a0 + (a1-a0)*u0, t1 = a0 + (a1-a0)*u1;
            // With fadeEnds, end() makes brightness 0 at both tips and full in the middle.
            int c0 = Weather.scale(Fx.mix(ca, cb, u0), bright * (fadeEnds ? end(u0) : 1f));
            int c1 = Weather.scale(Fx.mix(ca, cb, u1), bright * (fadeEnds ? end(u1) : 1f));
            float x0 = (float)Math.cos(t0), z0 = (float)Math.sin(t0);
            float x1 = (float)Math.cos(t1), z1 = (float)Math.sin(t1);
            quad2(vc, cx + x0*ri, cy, cz + z0*ri, c0, u0,0, cx + x1*ri, cy, cz + z1*ri, c1, u1,0,
                      cx + x1*ro, cy, cz + z1*ro, c1, u1,1, cx + x0*ro, cy, cz + z0*ro, c0, u0,1);
        }
    }
    /** Затухание концов дуги по синусу. */
    private static float end(float u) { return (float) Math.pow(Math.sin(Math.PI * u), 1.3); }

    /** Ленточная спираль вихря: восходящая воронка, сужающаяся кверху. */
    private static void helix(class_4588 vc, float cx, float cy, float cz, double ph0, int ca, int cb, int k) {
        // There are 48 segments over a height of 2.10, and the ribbon's half-thickness of 0.05 is
        // vertical.
        final int seg = 48;
        final float H = 2.10f, w = 0.05f;
        float px = 0, py = 0, pz = 0, pu = 0;
        int pc = 0;
        for (int i = 0; i <= seg; i++) {
            float s = i/(float)seg;
            // Each spiral makes 1.2 turns from bottom to top.
            double ang = ph0 + s*Math.PI*2*1.2;
            // The radius narrows from 0.7 at the base to 0.35 at the top.
            float rr = 0.7f - 0.35f*s;                 // воронка к вершине
            float x = cx + (float)Math.cos(ang)*rr, y = cy + 0.05f + s*H, z = cz + (float)Math.sin(ang)*rr;
            // Each spiral's colour cycle is offset by k quarters. Brightness is 0 at the base and
            // top and peaks at 0.7 midway.
            int col = Weather.scale(Fx.mix(ca, cb, ((s+k*0.25)%1)), 0.7f*(float)Math.pow(Math.sin(Math.PI*s), 1.4));
            // The first point is only recorded. Every later point joins the previous one into a
            // quad.
            if (i > 0) {
                quad2(vc, px, py-w, pz, pc, pu,0, x, y-w, z, col, s,0,
                          x, y+w, z, col, s,1, px, py+w, pz, pc, pu,1);
            }
            px=x; py=y; pz=z; pc=col; pu=s;
        }
    }

    /**
     * Builds a ribbon of half-width w between two points that faces the camera, since it is
     * perpendicular both to the segment and to the camera-relative midpoint.
     */
    private static void strip(class_4588 vc, float x0,float y0,float z0, float x1,float y1,float z1, float w, int col) {
        float dx = x1-x0, dy = y1-y0, dz = z1-z0;
        float mx = (x0+x1)/2, my = (y0+y1)/2, mz = (z0+z1)/2;
        float px = dy*mz - dz*my, py = dz*mx - dx*mz, pz = dx*my - dy*mx;
        float l = (float)Math.sqrt(px*px+py*py+pz*pz);
        // When the view runs along the segment the cross product vanishes, and the strip is
        // skipped.
        if (l < 1e-6f) return;
        px /= l; py /= l; pz /= l; px *= w; py *= w; pz *= w;
        quad2(vc, x0-px, y0-py, z0-pz, col, 0,0, x1-px, y1-py, z1-pz, col, 1,0,
                  x1+px, y1+py, z1+pz, col, 1,1, x0+px, y0+py, z0+pz, col, 0,1);
    }

    private static void quad2(class_4588 vc, float x0, float y0, float z0, int c0, float u0, float v0,
            float x1, float y1, float z1, int c1, float u1, float v1, float x2, float y2, float z2, int c2, float u2, float v2,
            float x3, float y3, float z3, int c3, float u3, float v3) {
        // The four vertices go out in the given order.
        v(vc, x0,y0,z0, c0,u0,v0); v(vc, x1,y1,z1, c1,u1,v1); v(vc, x2,y2,z2, c2,u2,v2); v(vc, x3,y3,z3, c3,u3,v3);
        // The same four are then repeated in reverse order, so each quad exists in both windings.
        v(vc, x3,y3,z3, c3,u3,v3); v(vc, x2,y2,z2, c2,u2,v2); v(vc, x1,y1,z1, c1,u1,v1); v(vc, x0,y0,z0, c0,u0,v0);
    }

    private static void v(class_4588 vc, float x, float y, float z, int col, float u, float vv) {
        // Position, colour and UV vary per vertex. The other elements get the same constant values
        // for every vertex.
        vc.method_22912(x,y,z).method_39415(col).method_22913(u,vv).method_22922(class_4608.field_21444)
          .method_60803(0x00F000F0).method_22914(0,1,0);
    }
}
