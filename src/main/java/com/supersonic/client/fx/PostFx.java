/*
 * Runs screen-space post-processing on the main framebuffer after the world is drawn and again
 * after the hand is drawn. afterWorld decides which effects are on from config and camera state,
 * then runs them in a fixed order: seasons, shadows and AO, wet floor, sun rays and bloom, lens
 * flare and depth of field, colour grade, and last motion blur. afterHand and renderHand add rain
 * drops and the hand glow. Every pass draws one full-screen quad with a shader built lazily by
 * make(), mostly into the shared scratch buffer tmpFb or into half-size buffers, and the result is
 * blitted or blended back into the main framebuffer. Each group of shaders has its own failure
 * flag, so one exception permanently disables only that group, and static timestamps smooth values
 * across frames.
 */
package com.supersonic.client.fx;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10141;
import net.minecraft.class_10157;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1835;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_284;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5636;
import net.minecraft.class_5944;
import net.minecraft.class_6367;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_9801;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

/** Пост-обработка мира и руки, все через шейдеры на GPU. */
public final class PostFx {
    /**
     * Only static methods and static state, so the class is never instantiated.
     */
    private PostFx() {}

    /**
     * OpenGL enum values passed straight to GlStateManager and fb.method_58226, which do not take
     * names.
     */
    private static final int GL_LINEAR = 0x2601, GL_NEAREST = 0x2600;
    private static final int READ_FB = 0x8CA8, DRAW_FB = 0x8CA9;
    private static final int COLOR_BIT = 0x00004000;

    /**
     * Built together by ready(); seasonP may stay null on its own, and maskP being non-null is the
     * sign that the whole group was built.
     */
    private static class_5944 maskP, downP, blurP, glowP, gradeP, motionP, seasonP;
    /**
     * Set once and never cleared, so after any failure ready() returns false for the rest of the
     * session and blur, grade, seasons and hand glow stay off.
     */
    private static boolean failed;
    /**
     * tmpFb is full-size scratch shared by every effect, and its contents are only valid within
     * the pass that just wrote it; handFb, halfA and halfB belong to the hand glow.
     */
    private static class_276 handFb, halfA, halfB, tmpFb;

    // --- общая часть: читаем исходник шейдера и заявляем юниформы ---

    private static String src(String n) throws Exception {
        // Shader sources are loaded from the classpath under /supersonic/shaders/, so a missing
        // file fails the group's build here rather than at draw time.
        try (InputStream in = PostFx.class.getResourceAsStream("/supersonic/shaders/" + n)) {
            // getResourceAsStream gives null rather than throwing, so a missing resource is turned
            // into an exception that the callers' catch blocks handle.
            if (in == null) throw new IllegalStateException("нет " + n);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Boxes the values into the List<Float> that the uniform constructors take.
     */
    private static List<Float> floats(float... v) {
        List<Float> l = new ArrayList<>(v.length);
        for (float x : v) l.add(x);
        return l;
    }

    /** Имя без префикса -> vec4 из float; префикс M: -> matrix4x4. */
    private static class_5944 make(String frag, int samplers, String... vec4s) throws Exception {
        // Every program pairs the shared vertex shader post.vsh with a fragment shader named after
        // frag, e.g. frag "blur" loads blur.fsh under the id supersonic:blur.
        class_5944 p = class_5944.method_62896(
                class_10141.method_62882(
                        class_2960.method_60655("supersonic", "post"), class_10141.class_282.field_1530, src("post.vsh")),
                class_10141.method_62882(
                        class_2960.method_60655("supersonic", frag), class_10141.class_282.field_1531, src(frag + ".fsh")),
                class_290.field_1592);
        // Each uniform gets a default at creation: matrices start as identity and vec4s as zeros,
        // so anything a pass never sets has that value.
        List<class_10157.class_10159> uniforms = new ArrayList<>();
        for (String n : vec4s) {
            // The "M:" prefix is dropped from the registered name, so callers look up "M:InvVP"
            // later as "InvVP".
            if (n.startsWith("M:")) {
                uniforms.add(new class_10157.class_10159(n.substring(2), "matrix4x4", 16,
                        floats(1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1)));
            } else {
                uniforms.add(new class_10157.class_10159(n, "float", 4, floats(0, 0, 0, 0)));
            }
        }
        List<class_10157.class_10158> samplerList = new ArrayList<>();
        // Samplers are named Sampler0..Sampler{n-1}; the index in RenderSystem.setShaderTexture(i,
        // ...) must match.
        for (int i = 0; i < samplers; i++) samplerList.add(new class_10157.class_10158("Sampler" + i));
        p.method_62900(uniforms, samplerList);
        return p;
    }

    /**
     * Builds the core shader group on first use and caches the outcome: null maskP means "not
     * tried yet", and failed means "tried and gave up".
     */
    private static boolean ready() {
        if (failed) return false;
        if (maskP != null) return true;
        try {
            maskP = make("mask", 1, "Params");
            motionP = make("motion", 1, "M:Reproj", "Params");
            // The season shader has an inner catch, so its failure leaves seasonP null without
            // setting failed, and afterWorld checks seasonP before running that pass.
            try {
                // Sixteen F0..F15 slots are declared to match the loop in afterWorld that fills
                // them from Seasons.print.
                seasonP = make("season", 2, "M:InvVP", "Season", "Cam", "M:VP",
                        "F0", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9",
                        "F10", "F11", "F12", "F13", "F14", "F15");
            } catch (Throwable e) {
                // чтобы несобравшийся шейдер сезонов не отключил остальную постобработку
                seasonP = null;
                System.err.println("[SUPERSONIC] сезоны не собрались, выключаю только их: " + e);
            }
            downP = make("down", 1, "Params");
            blurP = make("blur", 1, "Params");
            glowP = make("glow", 2, "ColorA", "ColorB", "Params", "Anim");
            gradeP = make("grade", 1, "Tint", "Params");
            return true;
        } catch (Throwable e) {
            // Any other shader that fails leaves the fields already assigned non-null, but failed
            // keeps every later call returning false.
            failed = true;
            System.err.println("[SUPERSONIC] постобработка не собралась, выключаю: " + e);
            return false;
        }
    }

    /**
     * A missing uniform is skipped silently, so a name typo here or in the .fsh file gives no
     * error and the uniform keeps its default from make().
     */
    private static void set(class_5944 p, String n, float a, float b, float c, float d) {
        class_284 u = p.method_34582(n);
        if (u != null) u.method_35657(a, b, c, d);
    }

    /**
     * Creates or resizes a framebuffer so it matches w by h, and returns the object the caller
     * must store back into its field.
     */
    private static class_276 fit(class_276 fb, int w, int h, boolean depth) {
        // Clamped to at least 1, so a zero or negative size (e.g. w / 2 with w = 1 gives 0) never
        // reaches the framebuffer.
        w = Math.max(1, w);
        h = Math.max(1, h);
        if (fb == null) {
            fb = new class_6367(w, h, depth);
            fb.method_58226(GL_LINEAR);
            fb.method_1236(0f, 0f, 0f, 0f);
        } else if (fb.field_1482 != w || fb.field_1481 != h) {
            // After the resize the GL_LINEAR filter is applied again, matching what a new buffer
            // gets.
            fb.method_1234(w, h);
            fb.method_58226(GL_LINEAR);
        }
        return fb;
    }

    /** Копирует цвет одного framebuffer в другой блитом. */
    private static void blit(class_276 from, class_276 to) {
        // Copies colour only (COLOR_BIT), stretching the whole source rectangle onto the whole
        // destination, so a full-size and a half-size buffer can be blitted in either direction.
        GlStateManager._glBindFramebuffer(READ_FB, from.field_1476);
        GlStateManager._glBindFramebuffer(DRAW_FB, to.field_1476);
        GlStateManager._glBlitFrameBuffer(0, 0, from.field_1482, from.field_1481,
                0, 0, to.field_1482, to.field_1481, COLOR_BIT, GL_NEAREST);
        // Leaves framebuffer 0 bound, so callers must bind a target again before the next draw;
        // afterWorld and the hand passes rebind main in finally.
        GlStateManager._glBindFramebuffer(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws a quad from -1 to 1 on both axes, which covers the whole bound target whatever its
     * size, so each shader runs once per pixel.
     */
    private static void quad(class_5944 p) {
        class_287 bb = class_289.method_1348().method_60827(
                class_293.class_5596.field_27382, class_290.field_1592);
        bb.method_22912(-1, -1, 0);
        bb.method_22912(1, -1, 0);
        bb.method_22912(1, 1, 0);
        bb.method_22912(-1, 1, 0);
        class_9801 built = bb.method_60794();
        // If the builder gives no geometry the shader is never set and nothing is drawn.
        if (built == null) return;
        RenderSystem.setShader(p);
        class_286.method_43433(built);
    }

    /**
     * Depth test, depth writes and culling are off so the full-screen quad is never rejected and
     * never changes the depth buffer.
     */
    private static void begin2d() {
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
    }

    /**
     * Restores fixed defaults rather than the state from before begin2d, so the code running next
     * must expect these values.
     */
    private static void end2d() {
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.colorMask(true, true, true, true);
    }

    // --- размытие в движении ---

    private static final Matrix4f prevVP = new Matrix4f();
    /**
     * False until a blurred frame has stored prevVP; afterWorld clears it whenever blur is off so
     * a stale matrix is never reused.
     */
    private static boolean havePrev;
    /**
     * Zero until the first blurred frame; that case gives dt = 1.0, which fails the dt < 0.1 check
     * and skips drawing.
     */
    private static long lastMbNs;

    /**
     * Uses only rotation with no translation, so directions (w = 0) such as the sun vector project
     * correctly and the shaders get a camera-relative matrix.
     */
    private static Matrix4f viewProj(class_310 mc) {
        // матрица вид+проекция из текущей проекции и поворота камеры
        Quaternionf q = mc.field_1773.method_19418().method_23767().conjugate(new Quaternionf());
        // The camera quaternion is conjugated into a new object, so the camera's own quaternion is
        // left unchanged.
        return new Matrix4f(RenderSystem.getProjectionMatrix()).mul(new Matrix4f().rotation(q));
    }

    /** После отрисовки мира: все эффекты пишутся в основной framebuffer. */
    public static void afterWorld() {
        // Runs once per frame after the world is drawn; every pass reads the current main textures
        // and leaves its result in main.
        class_310 mc = class_310.method_1551();
        Cfg c = Cfg.get();
        // Most effects need the camera's method_19334() to equal class_5636.field_27888; blur and
        // drops do not check this.
        boolean dry = mc.field_1773.method_19418().method_19334() == class_5636.field_27888;
        float sp = Seasons.power();
        // A season power of 0.002 or below counts as off, so a faded-out season costs no pass.
        boolean season = sp > 0.002f && dry && mc.field_1687 != null;
        boolean grade = Atmosphere.active() && c.atmoGrade > 0 && dry;
        boolean blur = c.motionBlur && mc.field_1687 != null;
        boolean light = (c.sunRays || c.bloom) && dry && mc.field_1687 != null && !lightFailed;
        boolean extra = (c.lensFlare || c.dof) && dry && mc.field_1687 != null && !extraFailed;
        updateWet(mc, c);
        boolean shade = (c.shadows || c.ao) && dry && mc.field_1687 != null && !wfxFailed;
        boolean wetOn = c.wetFloor && wetLevel > 0.002f && dry && mc.field_1687 != null && !wfxFailed;
        // Clearing havePrev here, and not only when blur finishes, means the first frame after
        // turning blur back on only records a matrix and does not smear against an old view.
        if (!blur) havePrev = false; // вернулся в блюр — первый же кадр принимаем за точку отсчета
        // With nothing enabled the method returns before touching GL state.
        if (!grade && !blur && !season && !light && !extra && !shade && !wetOn) return;
        // A failed core group still lets the independent light, extras and wet/shadow groups run;
        // only the effects that use the core shaders are turned off.
        if (!ready()) {
            if (!light && !extra && !shade && !wetOn) return;
            blur = false;
            grade = false;
            season = false;
        }

        try {
            class_276 main = mc.method_1522();
            int w = main.field_1482, h = main.field_1481;
            begin2d();
            RenderSystem.disableBlend();
            // tmpFb is sized here, before any pass, because shadows, wet and extras draw into it
            // without calling fit themselves.
            tmpFb = fit(tmpFb, w, h, false);

            // сезоны
            if (season && seasonP != null) {
                // The season pass reads main's two textures, writes into tmpFb, then blits back,
                // so it never samples the target it is drawing into.
                tmpFb.method_1235(true);
                RenderSystem.setShaderTexture(0, main.method_30277());
                RenderSystem.setShaderTexture(1, main.method_30278());
                Matrix4f vp = viewProj(mc);
                class_284 inv = seasonP.method_34582("InvVP");
                // The shader gets both the inverse and the forward view-projection; the inverse is
                // built on a copy so vp is still valid for "VP".
                if (inv != null) inv.method_1250(new Matrix4f(vp).invert());
                class_284 fwd = seasonP.method_34582("VP");
                if (fwd != null) fwd.method_1250(vp);
                set(seasonP, "Season",
                        Seasons.type() + 1, sp, (float) ((System.nanoTime() / 1e9) % 1000.0), Seasons.snow());
                // X and Z are wrapped modulo 4096 so the floats stay small, e.g. 10000.5 becomes
                // 1808.5; Y is passed unwrapped.
                class_243 cp = mc.field_1773.method_19418().method_19326();
                set(seasonP, "Cam", (float) (cp.field_1352 % 4096), (float) cp.field_1351, (float) (cp.field_1350 % 4096), 0f);
                // Fills F0..F15 from Seasons.print with the full-precision double camera position.
                for (int i = 0; i < Seasons.PRINTS; i++) {
                    float[] f = Seasons.print(i, cp.field_1352, cp.field_1351, cp.field_1350);
                    set(seasonP, "F" + i, f[0], f[1], f[2], f[3]);
                }
                quad(seasonP);
                // The colour written to tmpFb replaces main's colour; only colour is copied.
                blit(tmpFb, main);
            }

            // тени — до остальных эффектов
            if (shade) shadows(mc, main, w, h, c);
            // мокрый пол
            if (wetOn) wet(mc, main, w, h, c);
            // лучи с диска и засвет ярких источников — пока кадр еще без цветокоррекции
            if (light) light(mc, main, w, h, c);
            // Order matters: these effects run before the grade and blur below, so they are graded
            // and smeared with the rest of the frame.
            if (extra) extras(mc, main, w, h, c);

            // цветокоррекция
            if (grade) {
                // Main is copied to tmpFb first so the grade can read the frame while writing over
                // main.
                blit(main, tmpFb);
                main.method_1235(true);
                RenderSystem.setShaderTexture(0, tmpFb.method_30277());
                float[] t = Atmosphere.hue();
                set(gradeP, "Tint", t[0], t[1], t[2], c.atmoGrade / 100f);
                set(gradeP, "Params", 0.07f, 0.55f, 0.55f, 0f);
                // Alpha writes are masked off so main keeps its alpha channel; the mask is reset
                // right after so later passes write all channels.
                RenderSystem.colorMask(true, true, true, false);
                quad(gradeP);
                RenderSystem.colorMask(true, true, true, true);
            }

            // Motion blur runs last, so it smears everything drawn above.
            if (blur) {
                Matrix4f cur = viewProj(mc);
                long now = System.nanoTime();
                // dt is the time since the previous blurred frame in seconds; a 0.2 s hitch fails
                // the dt < 0.1 check and that frame is drawn unblurred.
                double dt = lastMbNs == 0 ? 1.0 : (now - lastMbNs) / 1e9;
                lastMbNs = now;
                // The pass is also skipped while method_1493() returns true, but prevVP is still
                // updated below.
                if (havePrev && dt < 0.1 && !mc.method_1493()) {
                    // старый кадр смотрим глазами нового — получаем пиксельный сдвиг
                    Matrix4f reproj = new Matrix4f(prevVP).mul(new Matrix4f(cur).invert());
                    // сила + страховка от подлагов: длинный кадр не даст смазать экран
                    float scale = c.blurStrength / 100f * 2.2f * (float) ((1.0 / 60.0) / Math.max(dt, 0.002));
                    // The blur strength scales with the 1/60 s ratio, e.g. blurStrength 50 at dt =
                    // 1/30 gives 0.5 * 2.2 * 0.5 = 0.55; dt is floored at 0.002 so a very short
                    // frame cannot push the scale up without limit.
                    blit(main, tmpFb);
                    main.method_1235(true);
                    RenderSystem.setShaderTexture(0, tmpFb.method_30277());
                    class_284 r = motionP.method_34582("Reproj");
                    if (r != null) r.method_1250(reproj);
                    set(motionP, "Params", scale, 0.085f, (float) w / h, 0f);
                    RenderSystem.colorMask(true, true, true, false);
                    quad(motionP);
                    RenderSystem.colorMask(true, true, true, true);
                }
                // Saved after drawing so that next frame's Reproj maps from this frame's view.
                prevVP.set(cur);
                havePrev = true;
            }
        } catch (Throwable e) {
            // Uses the core flag, so any exception here also disables hand glow, and later frames
            // in afterWorld keep only the light, extras and wet/shadow groups.
            failed = true;
            System.err.println("[SUPERSONIC] postfx world failed, off: " + e);
        } finally {
            end2d();
            // Runs even on exception, because blit leaves framebuffer 0 bound and later rendering
            // expects main to be bound.
            mc.method_1522().method_1235(true);
        }
    }

    // --- капли на экране ---

    private static float dropLevel, dropTime;
    /**
     * Zero before the first call, which makes the first dt 0.
     */
    private static long dropNs;
    /**
     * Records that the camera check failed on an earlier frame, so the first frame after it can
     * raise the drop level.
     */
    private static boolean wasWater;
    private static class_5944 dropsP;
    /**
     * Set once when the drops shader fails to build or draw, then afterHand returns early for
     * good.
     */
    private static boolean dropsFailed;

    /** Уровень капель на экране и их таймер. */
    private static void updateDrops(class_310 mc, Cfg c) {
        // Called every frame from afterHand before any early return, so the timer and level keep
        // moving even while drops are not drawn.
        long now = System.nanoTime();
        // dt is capped at 0.1 s, so a long pause changes the level by at most 0.1/5 or 0.1/14 in
        // one step.
        float dt = dropNs == 0 ? 0f : (float) Math.min(0.1, (now - dropNs) / 1e9);
        dropNs = now;
        // The timer wraps at 3600 s, which keeps the float small for the shader.
        dropTime = (dropTime + dt) % 3600f;
        // With drops off or no world or player, the level resets at once instead of fading.
        if (!c.screenDrops || mc.field_1687 == null || mc.field_1724 == null) {
            dropLevel = 0f;
            wasWater = false;
            return;
        }
        class_4184 cam = mc.field_1773.method_19418();
        // While the camera check fails the level is held at 0 and wasWater is set.
        boolean water = cam.method_19334() != class_5636.field_27888;
        if (water) {
            wasWater = true;
            dropLevel = 0f; // под водой капель нет
            return;
        }
        if (wasWater) { // вынырнул — стекает не сразу
            wasWater = false;
            // The first frame after that raises the level to at least 0.85, and it then decays at
            // the normal rate.
            dropLevel = Math.max(dropLevel, 0.85f);
        }
        float target = 0f;
        // Drops only start when rain is above 0.05 and method_8520 returns true at the camera's
        // block.
        float rain = mc.field_1687.method_8430(1f);
        if (rain > 0.05f) {
            // The angle term is -method_19329()/70 clamped to [-1, 1]: a value of -70 gives a
            // factor of 1 (target = rain), 0 gives 0.72, and 70 gives 0.44.
            class_2338 eye = class_2338.method_49638(cam.method_19326());
            if (mc.field_1687.method_8520(eye)) // дождь падает прямо на камеру
                target = rain * (0.72f + 0.28f * Math.max(-1f, Math.min(1f, -cam.method_19329() / 70f)));
        }
        // Full level takes 5 s to build and 14 s to clear, e.g. going from 1 to 0 at 60 fps loses
        // about 0.0012 per frame.
        if (target > dropLevel) dropLevel = Math.min(target, dropLevel + dt / 5f); // уходить медленнее, чем литься
        else dropLevel = Math.max(target, dropLevel - dt / 14f);
    }

    /** Капли дождя на экране. Вызывается после отрисовки руки. */
    public static void afterHand() {
        // Called after the hand is drawn, so the drops sit on top of the hand as well as the
        // world.
        class_310 mc = class_310.method_1551();
        Cfg c = Cfg.get();
        updateDrops(mc, c);
        // Below 0.003 the pass is skipped completely, so a faint level costs nothing.
        if (dropsFailed || dropLevel <= 0.003f) return;
        class_276 main = mc.method_1522();
        int w = main.field_1482, h = main.field_1481;
        try {
            // The drops shader is built on first use outside ready(), so its failure affects only
            // dropsFailed.
            if (dropsP == null) dropsP = make("drops", 1, "Drops", "Params");
            begin2d();
            RenderSystem.disableBlend();
            // tmpFb is fitted again here because afterHand can run when afterWorld returned early
            // without sizing it.
            tmpFb = fit(tmpFb, w, h, false);
            tmpFb.method_1235(true);
            RenderSystem.setShaderTexture(0, main.method_30277());
            set(dropsP, "Drops", dropLevel, dropTime, (float) w / h, c.dropsSize / 100f);
            set(dropsP, "Params", 1f / w, 1f / h, c.dropsAmount / 100f, 0f);
            quad(dropsP);
            // The frame is read from main, written to tmpFb, then copied back, as in the season
            // pass.
            blit(tmpFb, main);
        } catch (Throwable e) {
            // A failure disables only drops, while the finally still restores state and rebinds
            // main.
            dropsFailed = true;
            System.err.println("[SUPERSONIC] капли на экране упали, выключаю: " + e);
        } finally {
            end2d();
            main.method_1235(true);
        }
    }

    // --- солнечные лучи и свечение ярких источников ---

    private static boolean lightFailed;
    private static class_5944 raysP, brightP, blurcP, lightP;
    private static class_276 lR, lA, lB;

    /**
     * Builds the four light shaders once; lightFailed makes a failed build permanent and also
     * makes afterWorld stop requesting the light pass.
     */
    private static boolean lightReady() {
        if (lightFailed) return false;
        if (raysP != null) return true;
        try {
            raysP = make("rays", 1, "Sun");
            brightP = make("bright", 2, "Params");
            blurcP = make("blurc", 1, "Params");
            lightP = make("light", 2, "Tint", "Params");
            return true;
        } catch (Throwable e) {
            lightFailed = true;
            System.err.println("[SUPERSONIC] свет не собрался, выключаю: " + e);
            return false;
        }
    }

    /**
     * Smoothstep: clamps (x - a)/(b - a) to [0, 1] and applies t²(3 - 2t), e.g. smooth(1.0, 1.7,
     * 1.35) gives t = 0.5 and returns 0.5; a must differ from b.
     */
    private static float smooth(float a, float b, float x) {
        float t = Math.max(0f, Math.min(1f, (x - a) / (b - a)));
        return t * t * (3f - 2f * t);
    }

    /** Лучи с диска солнца + засвет ярких источников. Кадр уже в framebuffer, все поверх него. */
    private static void light(class_310 mc, class_276 main, int w, int h, Cfg c) {
        // Rays go into lR and bloom into lA and lB at half size, and both are then screen-blended
        // onto main in one lightP pass.
        if (!lightReady()) return;
        try {
            class_638 world = mc.field_1687;
            // td comes from method_60637(true) and is used for rain and sun direction, so they
            // follow the same frame time.
            float td = mc.method_61966().method_60637(true);
            // Half resolution: a 1920x1080 frame gives 960x540 buffers, and the 1 floor keeps a
            // 1-pixel window valid.
            int hw = Math.max(1, w / 2), hh = Math.max(1, h / 2);
            lR = fit(lR, hw, hh, false);
            lA = fit(lA, hw, hh, false);
            lB = fit(lB, hw, hh, false);

            float rain = world.method_8430(td);
            float rk = 0f, tr = 0f, tg = 0f, tb = 0f;
            // лучи с диска — только в верхнем мире
            if (c.sunRays && world.method_27983() == class_1937.field_25179) {
                // Rays only in the dimension equal to class_1937.field_25179; below -0.08 the
                // vector is mirrored to stand for the moon.
                float[] s = SkyGpu.sunDir(world, td);
                boolean moon = false;
                if (s[1] < -0.08f) { // солнце под горизонтом — лучи делает луна
                    s = new float[] {-s[0], -s[1], -s[2]};
                    moon = true;
                }
                // проецируем направление через ту же матрицу, что рисует мир
                Vector4f cl = viewProj(mc).transform(new Vector4f(s[0], s[1], s[2], 0f));
                // Only a positive clip w (above 0.01) is used, so a sun behind the camera is never
                // divided into a false screen position.
                if (cl.w > 0.01f) {
                    float nx = cl.x / cl.w, ny = cl.y / cl.w;
                    // Chebyshev distance in NDC: below 1 the sun is on screen, and rays fade out
                    // between 1.0 and 1.7 so they drop gradually as it leaves the view.
                    float edge = Math.max(Math.abs(nx), Math.abs(ny)); // <1 внутри экрана
                    float el = s[1];
                    // low is 1 at the horizon and 0 from elevation 0.7 up, so the (0.55 +
                    // 0.45·low²) term is 1.0 at the horizon and 0.55 overhead.
                    float low = 1f - Math.max(0f, Math.min(1f, el / 0.7f)); // больше лучей у горизонта
                    // E.g. raysPower 100, sun centred (edge 0), elevation 0.7 with no rain: 0.8 *
                    // 1 * 0.55 * 1 * 1 = 0.44.
                    rk = (c.raysPower / 100f) * 0.8f * (1f - smooth(1.0f, 1.7f, edge))
                            * (0.55f + 0.45f * low * low) * smooth(-0.08f, 0.05f, el) * (1f - rain * 0.85f);
                    float warm = smooth(0.05f, 0.55f, el);
                    tr = 1f;
                    tg = 0.62f + 0.30f * warm;
                    tb = 0.32f + 0.46f * warm;
                    // The moon gets a fifth of the strength and a fixed tint instead of the warm
                    // one.
                    if (moon) { rk *= 0.20f; tr = 0.62f; tg = 0.72f; tb = 1f; }
                    // Below 0.003 rk is forced to 0, which leaves lR unwritten and makes it get
                    // cleared further down.
                    if (rk > 0.003f) {
                        lR.method_1235(true);
                        // The NDC position is mapped to 0..1 texture space for the shader, e.g. nx
                        // = -1 becomes 0.
                        RenderSystem.setShaderTexture(0, main.method_30278());
                        set(raysP, "Sun", nx * 0.5f + 0.5f, ny * 0.5f + 0.5f, (float) w / h, 0.20f);
                        quad(raysP);
                    } else rk = 0f;
                }
            }

            float bk = 0f;
            if (c.bloom) {
                // ночью и в пещерах свечение сильнее
                float night = Math.min(1f, world.method_23787(td) * 2f);
                int skyL = world.method_8314(class_1944.field_9284,
                        class_2338.method_49638(mc.field_1773.method_19418().method_19326()));
                // cave is 0 at sky light 15 and 1 at sky light 0, and the larger of it and night
                // sets the strength.
                float cave = 1f - skyL / 15f;
                // E.g. bloomPower 100 in full daylight outdoors gives 0.35, and at full night or
                // sky light 0 gives 1.0.
                bk = (c.bloomPower / 100f) * (0.35f + 0.65f * Math.max(night, cave));
                lA.method_1235(true);
                RenderSystem.setShaderTexture(0, main.method_30277());
                RenderSystem.setShaderTexture(1, main.method_30278());
                set(brightP, "Params", 1f / w, 1f / h, 0.74f, 0f);
                quad(brightP);
                // два прохода размытия, второй шире
                float st = 1.8f * (h / 1080f + 0.4f) / 1.4f;
                // Each pass blurs lA into lB horizontally, then back into lA vertically, so the
                // result always ends in lA; at h = 1080 the steps are 1.8 and 4.68 texels.
                for (int pass = 0; pass < 2; pass++) {
                    float k = pass == 0 ? st : st * 2.6f;
                    lB.method_1235(true);
                    RenderSystem.setShaderTexture(0, lA.method_30277());
                    set(blurcP, "Params", k / hw, 0f, 0f, 0f);
                    quad(blurcP);
                    lA.method_1235(true);
                    RenderSystem.setShaderTexture(0, lB.method_30277());
                    set(blurcP, "Params", 0f, k / hh, 0f, 0f);
                    quad(blurcP);
                }
            }
            // If neither part has strength, nothing is blended into main.
            if (rk <= 0f && bk <= 0f) return;
            // The unused buffer may hold a previous frame's content, so it is cleared to make the
            // combining shader read nothing from it.
            if (rk <= 0f) { lR.method_1235(true); lR.method_1230(); } // неиспользуемый канал очищаем
            if (bk <= 0f) { lA.method_1235(true); lA.method_1230(); }
            main.method_1235(true);
            // ONE, ONE_MINUS_SRC_COLOR only brightens: src 0.5 over dst 0.5 gives 0.5 + 0.5 * 0.5
            // = 0.75, and it never goes past 1.
            RenderSystem.enableBlend();
            // экранное смешивание: src + dst * (1 - src)
            RenderSystem.blendFunc(GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE_MINUS_SRC_COLOR);
            // Alpha is left untouched in main while the light is added.
            RenderSystem.colorMask(true, true, true, false);
            RenderSystem.setShaderTexture(0, lR.method_30277());
            RenderSystem.setShaderTexture(1, lA.method_30277());
            set(lightP, "Tint", tr * rk, tg * rk, tb * rk, 0f);
            set(lightP, "Params", bk * 1.6f, 0f, 0f, 0f);
            quad(lightP);
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
        } catch (Throwable e) {
            // A failure here sets lightFailed, which afterWorld reads, so the pass is not
            // requested again.
            lightFailed = true;
            System.err.println("[SUPERSONIC] свет упал, выключаю: " + e);
        }
    }

    // --- тени, мокрый пол и экранный AO ---

    private static boolean wfxFailed;
    private static class_5944 shadowP, sblurP, shadowcP, wetP;
    private static class_276 sA, sB;

    /**
     * Shadows and wet floor share one build and one flag, so a failure in either disables both.
     */
    private static boolean wfxReady() {
        if (wfxFailed) return false;
        if (shadowP != null) return true;
        try {
            shadowP = make("shadow", 1, "M:InvVP", "M:VP", "Sun", "Params");
            sblurP = make("sblur", 2, "Params");
            shadowcP = make("shadowc", 2, "Tint", "Params");
            wetP = make("wet", 2, "M:InvVP", "M:VP", "Cam", "Sun", "Wet", "Sky", "Zen");
            return true;
        } catch (Throwable e) {
            wfxFailed = true;
            System.err.println("[SUPERSONIC] тени и мокрый пол не собрались, выключаю: " + e);
            return false;
        }
    }

    /**
     * Sets InvVP from a copy of vp and VP from vp itself; programs without these uniforms are
     * skipped by the null checks.
     */
    private static void mats(class_5944 p, Matrix4f vp) {
        class_284 inv = p.method_34582("InvVP");
        if (inv != null) inv.method_1250(new Matrix4f(vp).invert());
        class_284 fwd = p.method_34582("VP");
        if (fwd != null) fwd.method_1250(vp);
    }

    /** Уровень луж плавно следует за дождем — и высыхает медленнее, чем намокает. */
    private static float wetLevel;
    /**
     * Zero before the first call, which makes the first dt 0.
     */
    private static long wetNs;

    /**
     * Called from afterWorld every frame before the wetOn check, so the level keeps tracking rain
     * even while the effect does not draw.
     */
    private static void updateWet(class_310 mc, Cfg c) {
        long now = System.nanoTime();
        float dt = wetNs == 0 ? 0f : (float) Math.min(0.1, (now - wetNs) / 1e9);
        wetNs = now;
        if (!c.wetFloor || mc.field_1687 == null) { wetLevel = 0f; return; }
        // wetMode 0 aims for full wetness regardless of rain; any other mode follows the rain
        // value.
        float target = c.wetMode == 0 ? 1f : mc.field_1687.method_8430(1f);
        // Wetting from 0 to 1 takes 8 s and drying takes 40 s; dt is capped at 0.1 s per step.
        if (target > wetLevel) wetLevel = Math.min(target, wetLevel + dt / 8f);
        else wetLevel = Math.max(target, wetLevel - dt / 40f);
        // In mode 0 the level is pinned to 1 at once, skipping the ramp above.
        if (c.wetMode == 0) wetLevel = 1f;
    }

    /** Экранные тени от солнца (ночью от луны) и AO поверх кадра. */
    private static void shadows(class_310 mc, class_276 main, int w, int h, Cfg c) {
        // Draws shadows into half-size sA, blurs it through sB back into sA, then combines it with
        // the frame in tmpFb and blits the result to main.
        if (!wfxReady()) return;
        try {
            class_638 world = mc.field_1687;
            float td = mc.method_61966().method_60637(true);
            float[] s = SkyGpu.sunDir(world, td);
            float k = 0f;
            // Directional shadows only in the class_1937.field_25179 dimension; elsewhere k stays
            // 0 and only AO can run.
            if (c.shadows && world.method_27983() == class_1937.field_25179) {
                float rain = world.method_8430(td);
                k = (c.shadowPower / 100f) * (1f - rain * 0.75f);
                if (s[1] < -0.05f) { // ночью тени от луны
                    s = new float[] {-s[0], -s[1], -s[2]};
                    k *= 0.30f;
                }
                // Shadows fade in between elevation 0 and 0.15, so a low sun or moon gives none.
                k *= smooth(0f, 0.15f, s[1]);
            }
            // AO uses a fixed 0.85 strength whenever enabled.
            float aoK = c.ao ? 0.85f : 0f;
            // The pass is skipped only when both shadow and AO strength are zero.
            if (k <= 0.002f && aoK <= 0f) return;

            int hw = Math.max(1, w / 2), hh = Math.max(1, h / 2); // тени считаются в полуразмере
            sA = fit(sA, hw, hh, false);
            sB = fit(sB, hw, hh, false);
            // At least 32 is passed as the far distance, so a very small method_32796() value
            // still gives the shader a usable range.
            float far = Math.max(32f, mc.field_1773.method_32796());
            Matrix4f vp = viewProj(mc);

            // Reads main's method_30278 texture, the same one the hand mask and ray passes sample.
            sA.method_1235(true);
            RenderSystem.setShaderTexture(0, main.method_30278());
            mats(shadowP, vp);
            set(shadowP, "Sun", s[0], s[1], s[2], 14f);
            set(shadowP, "Params", 0.05f, far, 1f / w, 1f / h);
            quad(shadowP);

            // Pass 0 writes sA into sB horizontally and pass 1 writes sB into sA vertically, so
            // the blurred result ends in sA, which the combine step reads.
            for (int pass = 0; pass < 2; pass++) { // размытие: по горизонтали, затем по вертикали
                class_276 src = pass == 0 ? sA : sB, dst = pass == 0 ? sB : sA;
                dst.method_1235(true);
                RenderSystem.setShaderTexture(0, src.method_30277());
                RenderSystem.setShaderTexture(1, main.method_30278());
                set(sblurP, "Params", pass == 0 ? 1.5f / hw : 0f, pass == 0 ? 0f : 1.5f / hh, 0.05f, far);
                quad(sblurP);
            }
            // Writes into tmpFb, which afterWorld has sized, then copies back to main.
            tmpFb.method_1235(true);
            RenderSystem.setShaderTexture(0, main.method_30277());
            RenderSystem.setShaderTexture(1, sA.method_30277());
            // не чистый черный, а с холодным оттенком
            set(shadowcP, "Tint", 1f - 0.54f * k, 1f - 0.47f * k, 1f - 0.30f * k, k);
            set(shadowcP, "Params", aoK, 0f, 0f, 0f);
            quad(shadowcP);
            // The combined image replaces main's colour in full.
            blit(tmpFb, main);
        } catch (Throwable e) {
            wfxFailed = true;
            System.err.println("[SUPERSONIC] тени упали, выключаю: " + e);
        }
    }

    /** Мокрый пол: лужи и отражение неба. */
    private static void wet(class_310 mc, class_276 main, int w, int h, Cfg c) {
        // Composites puddles over the frame in one pass through tmpFb.
        if (!wfxReady()) return;
        try {
            class_638 world = mc.field_1687;
            float td = mc.method_61966().method_60637(true);
            float rain = world.method_8430(td);
            float[] s = SkyGpu.sunDir(world, td);
            // блик от солнца гаснет под горизонтом и в дождь
            float sunK = smooth(-0.05f, 0.15f, s[1]) * (1f - rain * 0.9f);
            class_243 cp = mc.field_1773.method_19418().method_19326();
            // The packed RGB int is split into 0..1 channels for "Zen", e.g. 0xFF8000 gives 1.0,
            // 0.502, 0.0.
            int sky = world.method_23777(cp, td);
            float[] hz = SkyGpu.horizonColor();

            tmpFb.method_1235(true);
            RenderSystem.setShaderTexture(0, main.method_30277());
            RenderSystem.setShaderTexture(1, main.method_30278());
            // The matrices come from viewProj, with the camera position sent on its own in Cam.
            mats(wetP, viewProj(mc));
            set(wetP, "Cam", (float) (cp.field_1352 % 4096), (float) cp.field_1351, (float) (cp.field_1350 % 4096),
                    (float) ((System.nanoTime() / 1e9) % 1000.0));
            set(wetP, "Sun", s[0], s[1], s[2], sunK);
            set(wetP, "Wet", wetLevel, c.wetPuddles / 100f, c.wetReflect / 100f, rain);
            set(wetP, "Sky", hz[0], hz[1], hz[2], Math.max(32f, mc.field_1773.method_32796()));
            set(wetP, "Zen", ((sky >> 16) & 255) / 255f, ((sky >> 8) & 255) / 255f, (sky & 255) / 255f, 0.05f);
            // Reads main and writes tmpFb, then blits, so the shader never samples the target it
            // draws into.
            quad(wetP);
            blit(tmpFb, main);
        } catch (Throwable e) {
            wfxFailed = true;
            System.err.println("[SUPERSONIC] мокрый пол упал, выключаю: " + e);
        }
    }

    // --- блики линз и размытие фона по дальности ---

    private static boolean extraFailed;
    private static class_5944 flareP, dofP, dblurP;
    private static class_276 dA, dB;
    /**
     * Focus distance starts at 40 and keeps its last value between aims, so the next aim starts
     * from there.
     */
    private static float focus = 40f, dofAmt;
    /**
     * Zero before the first call, which makes the first dt 0.
     */
    private static long extraNs;

    /**
     * flareP non-null marks a completed build; dblurP is a second program from the same blurc
     * source as blurcP.
     */
    private static boolean extraReady() {
        if (extraFailed) return false;
        if (flareP != null) return true;
        try {
            flareP = make("flare", 1, "Sun", "Tint");
            dofP = make("dof", 3, "Params");
            dblurP = make("blurc", 1, "Params");
            return true;
        } catch (Throwable e) {
            extraFailed = true;
            System.err.println("[SUPERSONIC] блики и размытие фона не собрались, выключаю: " + e);
            return false;
        }
    }

    /** Сила прицеливания: 0 — не целится, до 1 — натянут лук, арбалет или трезубец. */
    private static float aimTarget(class_310 mc) {
        // Returns 0 unless method_6115() is true; for class_1753 it uses class_1753.method_7722,
        // for the other two it is method_6048()/20 capped at 1, e.g. 10 gives 0.5.
        float t = 0f;
        class_746 p = mc.field_1724;
        if (p != null && p.method_6115()) {
            class_1792 it = p.method_6030().method_7909();
            if (it instanceof class_1753)
                t = Math.max(t, class_1753.method_7722(p.method_6048()));
            else if (it instanceof class_1764
                    || it instanceof class_1835)
                t = Math.max(t, Math.min(1f, p.method_6048() / 20f));
        }
        return t;
    }

    /**
     * Depth of field blurs a half-size copy and mixes it by focus distance; the lens flare is
     * drawn at half size and screen-blended onto main.
     */
    private static void extras(class_310 mc, class_276 main, int w, int h, Cfg c) {
        if (!extraReady()) return;
        try {
            class_638 world = mc.field_1687;
            class_4184 cam = mc.field_1773.method_19418();
            float td = mc.method_61966().method_60637(true);
            long now = System.nanoTime();
            // dt is capped at 0.1 s so the smoothing below cannot jump after a pause.
            float dt = extraNs == 0 ? 0f : (float) Math.min(0.1, (now - extraNs) / 1e9);
            extraNs = now;

            // размытие фона — только от первого лица и при прицеливании
            float target = c.dof && mc.field_1690.method_31044().method_31034() ? aimTarget(mc) : 0f;
            // Exponential approach with rate 7 when rising and 10 when falling, e.g. at dt = 1/60
            // rising covers 1 - e^(-0.117) ≈ 11% of the gap each frame.
            dofAmt += (target - dofAmt) * (1f - (float) Math.exp(-dt * (target > dofAmt ? 7f : 10f)));
            // Small tails snap to 0 so the blur passes stop completely.
            if (dofAmt < 0.003f) dofAmt = 0f;

            // All depth-of-field work, including the raycast, runs only while dofAmt is above
            // zero.
            if (dofAmt > 0f) { // проходы блюра гоняем только пока целимся
                // дистанция фокуса: луч из камеры по блокам
                class_243 from = cam.method_19326();
                // The ray goes 300 blocks along the camera's look direction, and a miss counts as
                // 300.
                class_243 dir = class_243.method_1030(cam.method_19329(), cam.method_19330());
                class_3965 hit = world.method_17742(new class_3959(
                        from, from.method_1019(dir.method_1021(300)),
                        class_3959.class_3960.field_17559,
                        class_3959.class_242.field_1348, mc.field_1724));
                // The distance is lowered to the targeted entity and to the middle of
                // method_1692's height if those are closer, so focus goes to the nearest one.
                float fd = hit.method_17783() == class_239.class_240.field_1333 ? 300
                        : (float) hit.method_17784().method_1022(from);
                // сущность под прицелом
                if (mc.field_1765 instanceof class_3966 eh)
                    fd = Math.min(fd, (float) eh.method_17784().method_1022(from));
                // выбранная сущность — до середины ее высоты
                if (mc.field_1692 != null)
                    fd = Math.min(fd, (float) mc.field_1692.method_19538()
                            .method_1031(0.0, mc.field_1692.method_17682() * 0.5, 0.0).method_1022(from));
                // фокус плавно догоняет дистанцию
                focus += (fd - focus) * (1f - (float) Math.exp(-dt * 6f));

                // Half-size buffers; dB is also reused by the flare further down.
                int hw = Math.max(1, w / 2), hh = Math.max(1, h / 2); // блюр — в полуразмере
                dA = fit(dA, hw, hh, false);
                dB = fit(dB, hw, hh, false);
                // Main is copied down into dA, and the filtered blit scales it to half size.
                blit(main, dA);
                // шаг размытия растет с разрешением
                float st = (0.5f + 1.7f * (c.dofPower / 100f)) * (h / 1080f + 0.3f) / 1.3f;
                // Same horizontal and vertical ping-pong as bloom, ending in dA; at h = 1080 and
                // dofPower 100 the steps are 2.2 and 4.84 texels.
                for (int pass = 0; pass < 2; pass++) { // два прохода, второй шире
                    float k = pass == 0 ? st : st * 2.2f;
                    dB.method_1235(true);
                    RenderSystem.setShaderTexture(0, dA.method_30277());
                    set(dblurP, "Params", k / hw, 0f, 0f, 0f);
                    quad(dblurP);
                    dA.method_1235(true);
                    RenderSystem.setShaderTexture(0, dB.method_30277());
                    set(dblurP, "Params", 0f, k / hh, 0f, 0f);
                    quad(dblurP);
                }
                // The dof shader reads the sharp frame, the blurred dA and main's method_30278
                // texture, and writes tmpFb, which is then blitted back.
                tmpFb.method_1235(true);
                RenderSystem.disableBlend();
                RenderSystem.setShaderTexture(0, main.method_30277());
                RenderSystem.setShaderTexture(1, dA.method_30277());
                RenderSystem.setShaderTexture(2, main.method_30278());
                set(dofP, "Params", dofAmt, 0.05f, Math.max(32f, mc.field_1773.method_32796()),
                        Math.max(0.5f, focus));
                quad(dofP);
                // Main now holds the depth-of-field result, so the flare below is drawn over it.
                blit(tmpFb, main);
            }

            // The flare is drawn even when dofAmt is 0, but aiming weakens it by up to half
            // through the (1 - dofAmt * 0.5) term.
            if (c.lensFlare && world.method_27983() == class_1937.field_25179) {
                float[] s = SkyGpu.sunDir(world, td);
                float el = s[1];
                Vector4f cl = viewProj(mc).transform(new Vector4f(s[0], s[1], s[2], 0f));
                // Needs the sun in front of the camera and not deeper than -0.06 below the
                // horizon; unlike the rays there is no moon case.
                if (cl.w > 0.01f && el > -0.06f) {
                    float nx = cl.x / cl.w, ny = cl.y / cl.w;
                    float edge = Math.max(Math.abs(nx), Math.abs(ny));
                    float rain = world.method_8430(td);
                    // гаснет у края экрана, под горизонтом, в дождь и при прицеливании
                    float k = (c.flarePower / 100f) * 0.75f * (1f - smooth(0.85f, 1.25f, edge))
                            * smooth(-0.06f, 0.08f, el) * (1f - rain * 0.95f) * (1f - dofAmt * 0.5f);
                    // Below 0.003 the pass is skipped, so dB keeps whatever it held before.
                    if (k > 0.003f) {
                        float warm = smooth(0.05f, 0.55f, el);
                        int hw = Math.max(1, w / 2), hh = Math.max(1, h / 2);
                        // dB is fitted again because it is never fitted earlier when depth of
                        // field did not run this frame.
                        dB = fit(dB, hw, hh, false);
                        dB.method_1235(true);
                        RenderSystem.disableBlend();
                        RenderSystem.setShaderTexture(0, main.method_30278());
                        set(flareP, "Sun", nx * 0.5f + 0.5f, ny * 0.5f + 0.5f, (float) w / h, k);
                        set(flareP, "Tint", 1f, 0.66f + 0.30f * warm, 0.38f + 0.50f * warm, 0f);
                        quad(flareP);
                        // блики добавляются поверх кадра
                        main.method_1235(true);
                        // The flare is screen-blended over main with alpha masked, like the light
                        // pass.
                        RenderSystem.enableBlend();
                        RenderSystem.blendFunc(GlStateManager.class_4535.ONE,
                                GlStateManager.class_4534.ONE_MINUS_SRC_COLOR);
                        RenderSystem.colorMask(true, true, true, false);
                        RenderSystem.setShaderTexture(0, dB.method_30277());
                        set(dblurP, "Params", 0f, 0f, 0f, 0f);
                        // dblurP with all-zero Params serves as the copy shader for this blend.
                        quad(dblurP);
                        RenderSystem.colorMask(true, true, true, true);
                        RenderSystem.disableBlend();
                        RenderSystem.defaultBlendFunc();
                    }
                }
            }
        } catch (Throwable e) {
            // A failure disables both flare and depth of field, and afterWorld stops requesting
            // extras.
            extraFailed = true;
            System.err.println("[SUPERSONIC] блики и размытие фона упали, выключаю: " + e);
        }
    }

    // --- цветовой эффект свечения рук ---

    public static final String[] GLOW_ANIMS = {"Поток", "Пламя", "Пульс", "Энергия", "Спокойное"};

    /**
     * Zero before the first glow frame, which makes the first dt 0.
     */
    private static long glowLast;
    /**
     * Animation clock advanced at glowSpeed percent of real time.
     */
    private static double glowTime;

    /**
     * Draws the hand through r, then builds a mask from main, blurs it at half size and
     * screen-blends a two-colour glow over the frame.
     */
    public static void renderHand(class_759 r, float td,
                                  class_4587 m,
                                  class_4597.class_4598 vcp,
                                  class_746 pl, int light) {
        // The hand is drawn and vcp.method_22993 called before any mask pass, so the mask reads a
        // frame that already contains the hand.
        r.method_22976(td, m, vcp, pl, light);
        vcp.method_22993();
        Cfg c = Cfg.get();
        class_310 mc = class_310.method_1551();
        // Returns after drawing the hand normally when glow is off, there is no player,
        // pl.method_5767() is true, or the camera check fails.
        if (!c.handGlow || pl == null || pl.method_5767()
                || mc.field_1773.method_19418().method_19334() != class_5636.field_27888) return;
        // Uses the core shader group, so a failure anywhere in afterWorld also removes the glow.
        if (!ready()) return;
        class_276 main = mc.method_1522();
        int w = main.field_1482, h = main.field_1481;
        try {
            begin2d();
            RenderSystem.disableBlend();

            // шаг 1: маска руки по глубине кадра
            handFb = fit(handFb, w, h, false);
            // Step 1 writes the mask at full size into handFb from main's method_30278 texture.
            handFb.method_1235(true);
            RenderSystem.setShaderTexture(0, main.method_30278());
            quad(maskP);

            // шаг 2: уменьшение и размытие маски
            int hw = Math.max(1, w / 2), hh = Math.max(1, h / 2);
            halfA = fit(halfA, hw, hh, false);
            halfB = fit(halfB, hw, hh, false);

            // handFb is reduced into halfA, with 1/w and 1/h giving the shader the full-size texel
            // size.
            halfA.method_1235(true);
            RenderSystem.setShaderTexture(0, handFb.method_30277());
            set(downP, "Params", 1f / w, 1f / h, 0f, 0f);
            quad(downP);

            // The blur step scales with glowSize and height, e.g. glowSize 100 at h = 1080 gives
            // 2.1 * 1.35 / 1.35 = 2.1 texels; the two passes leave the result in halfA.
            float step = 2.1f * (c.glowSize / 100f) * (h / 1080f + 0.35f) / 1.35f;
            halfB.method_1235(true);
            RenderSystem.setShaderTexture(0, halfA.method_30277());
            set(blurP, "Params", step / hw, 0f, 0f, 0f);
            quad(blurP);
            halfA.method_1235(true);
            RenderSystem.setShaderTexture(0, halfB.method_30277());
            set(blurP, "Params", 0f, step / hh, 0f, 0f);
            quad(blurP);

            // шаг 3: добавляем светящуюся зону поверх мира
            main.method_1235(true);
            // Screen blend over main, so the glow only brightens and the alpha channel is left
            // alone.
            RenderSystem.enableBlend();
            RenderSystem.blendFunc(GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE_MINUS_SRC_COLOR);
            RenderSystem.colorMask(true, true, true, false);
            RenderSystem.setShaderTexture(0, halfA.method_30277());
            RenderSystem.setShaderTexture(1, handFb.method_30277());
            // Theme colours are packed RGB ints, split into 0..1 channels for ColorA and ColorB.
            int ca = Fx.themeA(), cb = Fx.themeB();
            set(glowP, "ColorA", ((ca >> 16) & 255) / 255f, ((ca >> 8) & 255) / 255f, (ca & 255) / 255f, 1f);
            set(glowP, "ColorB", ((cb >> 16) & 255) / 255f, ((cb >> 8) & 255) / 255f, (cb & 255) / 255f, 1f);
            set(glowP, "Params", c.glowBright / 100f, c.glowFill / 100f, 1f / w, 1f / h);
            long now = System.nanoTime();
            // dt is capped at 0.1 s, so a stall advances the animation by at most that much.
            double dt = glowLast == 0 ? 0 : Math.min(0.1, (now - glowLast) / 1e9);
            glowLast = now;
            // E.g. glowSpeed 200 at dt = 0.016 adds 0.032 per frame; the clock wraps at 10000.
            glowTime = (glowTime + dt * c.glowSpeed / 100.0) % 10000.0;
            set(glowP, "Anim", (float) glowTime, c.glowAnim, (float) w / h, c.glowMotion / 100f);
            quad(glowP);
        } catch (Throwable e) {
            // A failure sets the shared core flag, so blur, grade and seasons in afterWorld turn
            // off as well.
            failed = true;
            System.err.println("[SUPERSONIC] hand glow failed, off: " + e);
        } finally {
            end2d();
            main.method_1235(true);
        }
    }
}
