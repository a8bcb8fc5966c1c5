/*
 * Draws the sky on the GPU through a lazily built shader program and computes a matching fog
 * colour on the CPU. draw() builds the program once, advances a wrapped animation clock and emits
 * a sphere of quads around the camera. It then uploads the view matrix, sun direction, parameters
 * and horizon colour as uniforms. When the world is missing or the shader failed, it returns false
 * so the caller can draw the old sky. liveFog() reuses the same sun direction with a small
 * scattering model to return a packed RGB colour for the horizon the camera is facing.
 */
package com.supersonic.client.fx;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10141;
import net.minecraft.class_10157;
import net.minecraft.class_284;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_5944;
import net.minecraft.class_638;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

/**
 * Небо на ШЕЙДЕРЕ (sky.vsh/.fsh).
 */
public final class SkyGpu {
    private SkyGpu() {}

    /** Текущий цвет горизонта (RGB 0..1). */
    private static float hr = 0.6f, hg = 0.7f, hb = 0.85f;
    /**
     * The colour is only stored here and uploaded as the Horizon uniform on each draw;
     * horizonColor returns a new array, so callers cannot change the stored values through it.
     */
    public static void horizon(float r,float g,float b){hr=r;hg=g;hb=b;}
    public static float[] horizonColor(){return new float[]{hr,hg,hb};}

    /**
     * Cached after the first successful build, and shared by every later draw call.
     */
    private static class_5944 prog;
    /**
     * Set once a build fails, so the build is never retried and draws keep returning false.
     */
    private static boolean failed;
    private static double time;
    /**
     * Zero means no frame has been timed yet, so the first frame advances the clock by nothing.
     */
    private static long lastNs;

    /**
     * Reads a shader source from the classpath folder; a missing resource throws, and program()
     * catches that as a failed build.
     */
    private static String src(String n) throws Exception {
        try (InputStream in = SkyGpu.class.getResourceAsStream("/supersonic/shaders/" + n)) {
            if (in == null) throw new IllegalStateException("нет " + n);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static class_5944 program() {
        if (prog != null || failed) return prog;
        try {
            class_10141 vert = class_10141.method_62882(
                    class_2960.method_60655("supersonic", "sky"),
                    class_10141.class_282.field_1530, src("sky.vsh"));
            class_10141 frag = class_10141.method_62882(
                    class_2960.method_60655("supersonic", "sky"),
                    class_10141.class_282.field_1531, src("sky.fsh"));
            class_5944 p = class_5944.method_62896(vert, frag, class_290.field_1592);
            // Declares every uniform with its type, component count and default value; the counts
            // must match the lists (16, 3, 4), and draw() overwrites all of them except
            // ModelViewMat and ProjMat.
            p.method_62900(java.util.List.of(
                    new class_10157.class_10159("ModelViewMat", "matrix4x4", 16, floats(1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1)),
                    new class_10157.class_10159("ProjMat", "matrix4x4", 16, floats(1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1)),
                    new class_10157.class_10159("SkyView", "matrix4x4", 16, floats(1,0,0,0,0,1,0,0,0,0,1,0,0,0,0,1)),
                    new class_10157.class_10159("SunDir", "float", 3, floats(0,1,0)),
                    new class_10157.class_10159("Params", "float", 4, floats(0,0,0,0)),
                    new class_10157.class_10159("Horizon", "float", 4, floats(0.6f,0.7f,0.85f,1))
            ), java.util.List.of());
            prog = p;
        } catch (Throwable t) {
            failed = true;
            System.err.println("[SUPERSONIC] шейдер неба не собрался, рисую по-старому: " + t);
        }
        return prog;
    }

    private static List<Float> floats(float... v){
        List<Float> l=new ArrayList<>(v.length); for(float x:v) l.add(x); return l;
    }

    /**
     * Rotates straight up in the XY plane by the world angle: a=0 gives (0,1,0), and a=π/2 gives
     * (-1,0,0); z is always 0.
     */
    static float[] sunDir(class_638 w, float td) {
        float a = w.method_8442(td);
        return new float[]{(float) -Math.sin(a), (float) Math.cos(a), 0f};
    }

    public static boolean draw(class_4587 m) {
        class_310 mc = class_310.method_1551();
        class_638 w = mc.field_1687;
        if (w == null) return false;
        class_5944 p = program();
        if (p == null) return false; // шейдер не скомпилился — рисуем по-старому

        Cfg c = Cfg.get();
        long now = System.nanoTime();
        // The frame step is capped at 0.1 s so a pause does not jump the clock; with skySpeed 10,
        // one real second adds 1.0, and the clock wraps at 3600.
        double dt = lastNs == 0 ? 0 : Math.min(0.1, (now - lastNs) / 1e9);
        lastNs = now;
        time = (time + dt * c.skySpeed / 10.0) % 3600.0;

        float td = mc.method_61966().method_60637(true);
        float[] sun = sunDir(w, td);
        float rain = w.method_8430(td);

        class_287 bb = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382, class_290.field_1592);
        // Covers 20 elevation bands by 40 azimuth steps, which is 800 quads or 3200 vertices of
        // radius 100, running from e=π/2 (top) down to -π/2 (bottom).
        final int NI = 40, NJ = 20;
        final float r = 100.0f;
        for (int j = 0; j < NJ; j++) {
            double e0 = Math.PI / 2 - Math.PI * j / NJ;
            double e1 = Math.PI / 2 - Math.PI * (j + 1) / NJ;
            for (int i = 0; i < NI; i++) {
                double a0 = 2 * Math.PI * i / NI;
                double a1 = 2 * Math.PI * (i + 1) / NI;
                v(bb, a0, e0, r); v(bb, a1, e0, r); v(bb, a1, e1, r); v(bb, a0, e1, r);
            }
        }
        class_9801 built = bb.method_60794();
        if (built == null) return true; // нечего рисовать, но небо обработано

        RenderSystem.setShader(p);
        set(p, "SkyView", m.method_23760().method_23761());
        class_284 u;
        u = p.method_34582("SunDir");
        if (u != null) u.method_1249(sun[0], sun[1], sun[2]);
        u = p.method_34582("Params");
        // Packed as (clock, style, rain, flag), where the last value is 1 when clouds are turned
        // off.
        if (u != null) u.method_35657((float) time, c.skyStyle, rain, c.skyClouds ? 0.0f : 1.0f);
        u = p.method_34582("Horizon");
        if (u != null) u.method_35657(hr, hg, hb, 1.0f);

        // Depth writes are off so the sky never hides the world, and culling is off because the
        // sphere is seen from inside; both are restored afterwards, but blending is left disabled.
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.disableCull();
        class_286.method_43433(built);
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        return true;
    }

    private static void set(class_5944 p, String n, org.joml.Matrix4f mat) {
        class_284 u = p.method_34582(n);
        if (u != null) u.method_1250(new org.joml.Matrix4f(mat)); // копия
    }

    /**
     * Turns azimuth and elevation into a point on the sphere: a=0, e=0 gives (r,0,0), and e=π/2
     * gives (0,r,0).
     */
    private static void v(class_287 bb, double a, double e, float r) {
        bb.method_22912((float) (Math.cos(e) * Math.cos(a) * r),
                (float) (Math.sin(e) * r), (float) (Math.cos(e) * Math.sin(a) * r));
    }

    /* --- Атмосфера на ЦП: отсюда берётся цвет тумана --- */

    private static final double[] BETA = {0.05, 0.11, 0.28}; // рэлей, R<G<B

    /**
     * Gives the relative air mass along a view ray of height h: h=0 gives 20 and h=1 gives about
     * 1, so rays near the horizon pass through more air.
     */
    private static double airView(double h) {
        h = Math.max(h, 0.0);
        return 1.0 / (h + 0.05 * Math.exp(-8.0 * h));
    }

    /**
     * The 0.02 offset keeps the value finite slightly below the horizon: h=-0.02 gives 40.
     */
    private static double airSun(double h) {
        h = Math.max(h + 0.02, 0.0);
        return 1.0 / (h + 0.025 * Math.exp(-11.0 * h));
    }

    /** Атмосферное рассеяние (Rayleigh+Mie, закат) вдоль (dx,dy,dz); добавляет в out. */
    private static void atmo(double[] out, double dx, double dy, double dz,
                             float[] s, double power) {
        double mu = dx * s[0] + dy * s[1] + dz * s[2];
        double ms = airSun(s[1]);
        double mv = airView(dy + 0.01);
        // Rayleigh phase: mu=0 gives 0.75, and looking at the sun (mu=1) gives 1.5.
        double pr = 0.75 * (1.0 + mu * mu);
        double g = 0.76;
        // Henyey–Greenstein forward lobe with g=0.76: at mu=1 it gives about 30.6 before scaling,
        // or about 2.45 after the 0.08 factor, which makes the glow around the sun.
        double pm = (1.0 - g * g) / Math.pow(1.0 + g * g - 2.0 * g * mu, 1.5) * 0.08;
        for (int i = 0; i < 3; i++) {
            // Channels with a larger BETA lose more sunlight over a long path, so a low sun turns
            // the light red.
            double sunT = Math.exp(-BETA[i] * ms);
            double ins = 1.0 - Math.exp(-BETA[i] * mv);
            out[i] += sunT * (ins * pr * 5.0 + (1.0 - Math.exp(-0.03 * mv)) * pm * 6.0) * power;
        }
    }

    /**
     * Smoothstep clamped to 0..1; it needs a != b.
     */
    private static double smooth(double a, double b, double x) {
        double k = Math.max(0, Math.min(1, (x - a) / (b - a)));
        return k * k * (3 - 2 * k);
    }

    /** Цвет неба у горизонта по направлению взгляда камеры — упакованный RGB.
     *  Считается на ЦП из солнца, луны и дождя, без чтения фреймбуфера. */
    static int liveFog() {
        class_310 mc = class_310.method_1551();
        class_638 w = mc.field_1687;
        // Fixed daytime blue used when no world is loaded.
        if (w == null) return 0x9FC2E8;
        float td = mc.method_61966().method_60637(true);
        float[] s = sunDir(w, td);
        class_4184 cam = mc.field_1773.method_19418();
        double yaw = Math.toRadians(cam.method_19330());
        double dx = -Math.sin(yaw), dz = Math.cos(yaw);
        double dy = 0.03; // взгляд у самого горизонта — fog это и есть

        // Weight is 0 when the sun is below -0.22 and 1 when it is above 0.03, blending the
        // daytime scattering into the night floor on the next line.
        double sunUp = smooth(-0.22, 0.03, s[1]);
        double[] col = new double[3];
        atmo(col, dx, dy, dz, s, sunUp);
        col[0] += 0.010 * (1 - sunUp); col[1] += 0.017 * (1 - sunUp); col[2] += 0.040 * (1 - sunUp);
        // The moon is placed opposite the sun at 7% strength, and it fades in only when both the
        // moon is up and the sun is down.
        float[] m = {-s[0], -s[1], -s[2]};
        atmo(col, dx, dy, dz, m, 0.07 * smooth(-0.08, 0.12, m[1]) * (1 - sunUp));
        // Дождь обесцвечивает небо к серому.
        float rain = w.method_8430(td);
        double lum = col[0] * 0.3 + col[1] * 0.59 + col[2] * 0.11;
        double[] gray = {lum * 0.92 * 0.55, lum * 0.95 * 0.55, lum * 0.55};
        // Full rain pulls each channel 85% of the way toward a dimmed grey made from luminance.
        for (int i = 0; i < 3; i++) col[i] += (gray[i] - col[i]) * rain * 0.85;
        int out = 0;
        for (int i = 0; i < 3; i++) {
            // Exposure curve, then gamma 1/2.2, then a clamp to 0..255, with red packed first into
            // bits 16–23; an input of col=0 packs as 0.
            double v = 1.0 - Math.exp(-col[i] * 1.15);
            v = Math.pow(v, 1.0 / 2.2);
            out = (out << 8) | (int) Math.max(0, Math.min(255, Math.round(v * 255)));
        }
        return out;
    }

}
