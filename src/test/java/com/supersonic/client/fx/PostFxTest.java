/*
 * The post-processing pass: afterWorld with every world effect on (sun in view, bow drawn, season,
 * grade, wet floor, shadows, motion blur) builds every shader group without switching one off;
 * each program it built compiles and links under the real GL context, declares exactly the
 * uniforms and samplers that PostFx gives it, and, where afterWorld draws it, has every uniform
 * set on the frame.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.mojang.blaze3d.systems.RenderSystem;
import com.supersonic.Host;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1753;
import net.minecraft.class_1799;
import net.minecraft.class_284;
import net.minecraft.class_310;
import net.minecraft.class_5944;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL20;

class PostFxTest {
    /** Built with the core group but drawn only by the hand glow (renderHand); dropsP is built by afterHand. */
    private static final Set<String> HAND = Set.of("maskP", "downP", "blurP", "glowP");
    private static final Pattern UNIFORM = Pattern.compile("\\buniform\\s+(\\w+)\\s+(\\w+)\\s*;");

    private static int shader(int type, String src, String what) {
        int s = GL20.glCreateShader(type);
        GL20.glShaderSource(s, src);
        GL20.glCompileShader(s);
        assertEquals(GL20.GL_TRUE, GL20.glGetShaderi(s, GL20.GL_COMPILE_STATUS),
                what + ": " + GL20.glGetShaderInfoLog(s));
        return s;
    }

    /** Compiles and links the program's sources as the game would, and returns what they declare. */
    private static Map<String, String> compiled(class_5944 p) {
        String what = p.fragment.id.toString();
        int prog = GL20.glCreateProgram();
        GL20.glAttachShader(prog, shader(GL20.GL_VERTEX_SHADER, p.vertex.source, what));
        GL20.glAttachShader(prog, shader(GL20.GL_FRAGMENT_SHADER, p.fragment.source, what));
        GL20.glBindAttribLocation(prog, 0, "Position");
        GL20.glLinkProgram(prog);
        assertEquals(GL20.GL_TRUE, GL20.glGetProgrami(prog, GL20.GL_LINK_STATUS),
                what + ": " + GL20.glGetProgramInfoLog(prog));
        // PostFx names the position-only format (class_290.field_1592) for every program
        assertEquals(0, GL20.glGetAttribLocation(prog, "Position"), what + " takes no Position");
        Map<String, String> declared = new TreeMap<>();
        for (String src : new String[] {p.vertex.source, p.fragment.source}) {
            Matcher m = UNIFORM.matcher(src);
            while (m.find()) declared.put(m.group(2), m.group(1));
        }
        return declared;
    }

    /** What PostFx gives the program, in GLSL types. */
    private static Map<String, String> given(class_5944 p) {
        Map<String, String> m = new TreeMap<>();
        p.uniforms.forEach((n, u) -> m.put(n, u.type.equals("matrix4x4") ? "mat4" : "vec" + u.values.length));
        p.samplers.forEach(n -> m.put(n, "sampler2D"));
        return m;
    }

    @Test
    void afterWorldBuildsEveryGroupAndSetsWhatTheShadersDeclare() throws Exception {
        Host.gl();
        class_310 mc = Host.world();
        Cfg c = Cfg.get();
        c.motionBlur = c.season = c.atmosphere = c.sunRays = c.bloom = c.lensFlare = c.dof = true;
        c.shadows = c.ao = c.wetFloor = true;
        c.wetMode = 0;
        c.atmoGrade = 60;
        // noon sun straight overhead, the camera looking up at it, a bow fully drawn
        RenderSystem.projectionMatrix = new Matrix4f().perspective(1.2f, 854f / 480f, 0.05f, 256f);
        mc.field_1773.camera.rotation = new Quaternionf().rotationX((float) Math.PI / 2);
        mc.field_1773.camera.pitch = -90f;
        mc.field_1773.viewDistance = 192f;
        mc.field_1724.activeItem = new class_1799(new class_1753("bow"));
        mc.field_1724.itemUseTime = 20;

        PostFx.afterWorld();
        Map<String, class_5944> built = new TreeMap<>();
        for (Field f : PostFx.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.getType() == class_5944.class && !f.getName().equals("dropsP")) {
                assertNotNull(f.get(null), f.getName());
                built.put(f.getName(), (class_5944) f.get(null));
            }
        }
        for (class_5944 p : built.values())
            for (class_284 u : p.uniforms.values()) Arrays.fill(u.values, Float.NaN);
        Thread.sleep(20); // seasons, depth of field and motion blur ramp up from the first frame
        PostFx.afterWorld();

        for (Field f : PostFx.class.getDeclaredFields()) // failed, lightFailed, extraFailed, wfxFailed ...
            if (f.getType() == boolean.class && f.getName().endsWith("ailed") && f.trySetAccessible())
                assertFalse(f.getBoolean(null), f.getName());
        built.forEach((name, p) -> {
            assertEquals(given(p), compiled(p), name);
            if (!HAND.contains(name))
                p.uniforms.forEach((n, u) -> assertFalse(Float.isNaN(u.values[0]), name + " " + n + " not set"));
        });
    }
}
