/*
 * The world's rendering as the world renderer's hooks call it, on the stand-in client in a world
 * with the local player and a living entity: the sky replaces the game's only while active; the
 * eight per-frame effects fill the world's buffers without drawing them; weather around the camera
 * only when on; footsteps after the player walks; a hit filling Impact and Orbit, drawn
 * camera-relative; a marked entity's death starting the kill effect and the lift's one push; the
 * outline following the targeted block; the aura, halo and wings only for the local player. The
 * hand and fog hooks: the swords-only swing keeps a sword in the main hand from dipping after a
 * hit, whichever hand was drawn last; the atmosphere tint leaves the fog colour under blindness.
 * The orbit's textures filter across their mip levels; the season's ambience still sings its
 * cicadas after minutes of night.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;
import com.supersonic.mixin.HeldItemRendererMixin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1007;
import net.minecraft.class_10055;
import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1306;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3887;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5294;
import net.minecraft.class_5498;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class WorldFxTest {
    private class_310 mc;
    private class_4184 cam;
    private Cfg c;

    @BeforeEach
    void world() {
        Host.gl();
        Cfg.load();
        c = Cfg.get();
        mc = Host.world();
        cam = mc.field_1773.method_19418();
    }

    /** True when every vertex lies within r of the camera-relative point p. */
    private static boolean near(List<class_287.Vertex> vs, class_243 p, double r) {
        for (class_287.Vertex v : vs)
            if (new class_243(v.x, v.y, v.z).method_1022(p) > r) return false;
        return true;
    }

    /** Runs n frames about 15 ms apart, so the effects' clocks advance. */
    private static void frames(int n, Runnable frame) throws InterruptedException {
        for (int i = 0; i < n; i++) { frame.run(); Thread.sleep(15); }
    }

    private static class_2680 block(class_2498 sound) {
        class_2680 s = new class_2248().method_9564();
        s.soundGroup = sound;
        return s;
    }

    @Test
    void skyReplacesTheGameSkyOnlyWhileActive() {
        assertFalse(Sky.active());
        c.sky = true;
        assertTrue(Sky.active());
        int draws = class_286.draws;
        Sky.draw(new class_4587(), new class_4597.class_4598());
        assertEquals(draws + 1, class_286.draws);
        assertEquals(3200, class_286.lastDrawn.vertices.size());
        // skyClouds off: the shader is told the game's clouds are off.
        assertEquals(1f, class_286.lastShader.method_34582("Params").values[3]);
        mc.field_1687.effects = new class_5294(class_5294.class_5401.field_25641);
        assertFalse(Sky.active());
    }

    @Test
    void effectsFillTheWorldBuffersAndLeaveThemToBeDrawn() throws InterruptedException {
        c.weather = c.impactFx = c.orbit = true;
        Fx.onAttack(Host.mob(mc));
        class_4597.class_4598 vcp = new class_4597.class_4598();
        frames(2, () -> {
            Weather.render(cam, vcp); Steps.render(cam, vcp); GlowFx.render(cam, 0f, vcp);
            Impact.render(cam, vcp); KillFx.render(cam, vcp); Orbit.render(cam, 0f, vcp);
            Outline.render(cam, vcp); Wardrobe.renderAura(cam, 0f, vcp);
        });
        assertTrue(vcp.drawn.isEmpty());
        assertFalse(Host.vertices(vcp).isEmpty());
        vcp.method_22993();
        assertFalse(vcp.drawn.isEmpty());
        assertTrue(Host.vertices(vcp).isEmpty());
    }

    @Test
    void weatherFallsAroundTheCameraOnlyWhenOn() {
        c.weather = true;
        c.worldParticles = false;
        class_4597.class_4598 on = new class_4597.class_4598();
        Weather.render(cam, on);
        assertFalse(Host.vertices(on).isEmpty());
        assertTrue(near(Host.vertices(on), new class_243(0, 0, 0), 40));
        c.weather = false;
        class_4597.class_4598 off = new class_4597.class_4598();
        Weather.render(cam, off);
        assertTrue(Host.vertices(off).isEmpty());
    }

    @Test
    void footstepsAfterThePlayerWalks() throws InterruptedException {
        c.stepFx = true;
        var pl = mc.field_1724;
        mc.field_1687.blocks.put(new class_2338(0, 63, 0), block(class_2498.field_11526));
        class_4597.class_4598 still = new class_4597.class_4598();
        for (int i = 0; i < 6; i++) Fx.tick(mc);
        Steps.render(cam, still);
        assertTrue(Host.vertices(still).isEmpty());
        pl.method_18800(0.25, 0, 0);
        for (int i = 0; i < 6; i++) Fx.tick(mc);
        class_4597.class_4598 vcp = new class_4597.class_4598();
        frames(3, () -> Steps.render(cam, vcp));
        assertFalse(Host.vertices(vcp).isEmpty());
        // dust at the feet, 1.53 below the eye
        assertTrue(near(Host.vertices(vcp), new class_243(0, -1.5, 0), 1));
    }

    @Test
    void hitFillsImpactAndOrbitDrawnRelativeToTheCamera() throws InterruptedException {
        c.impactFx = c.orbit = true;
        class_1296 mob = Host.mob(mc);
        Fx.onAttack(mob);
        class_243 rel = mob.method_5829().method_1005().method_1020(Host.camera(mc));
        class_4597.class_4598 impact = new class_4597.class_4598(), orbit = new class_4597.class_4598();
        frames(3, () -> { Impact.render(cam, impact); Orbit.render(cam, 1f, orbit); });
        assertFalse(Host.vertices(impact).isEmpty());
        assertFalse(Host.vertices(orbit).isEmpty());
        assertTrue(near(Host.vertices(impact), rel, 2.5));
        assertTrue(near(Host.vertices(orbit), rel, 2.5));
        assertTrue(mc.textures.textures.get(FxTextures.ORB).mipmap); // sampled through its mip chain
    }

    @Test
    void markedEntityDyingStartsTheKillEffectAndTheLiftPushesOnce() {
        c.killFx = true;
        class_1296 mob = Host.mob(mc);
        mob.health = 0; // unmarked: no effect
        Fx.tick(mc);
        class_4597.class_4598 none = new class_4597.class_4598(), vcp = new class_4597.class_4598();
        KillFx.render(cam, none);
        assertTrue(Host.vertices(none).isEmpty());
        mob.health = 20;
        Fx.onAttack(mob);
        mob.health = 0;
        Fx.tick(mc);
        KillFx.render(cam, vcp);
        assertFalse(Host.vertices(vcp).isEmpty());

        // telekinesis: the dead body is lifted, one push for it and none for the player
        c.killStyle = 3;
        class_1296 other = new class_1296(mc.field_1687);
        mc.field_1687.entities.add(other);
        Fx.onAttack(other);
        other.health = 0;
        Fx.tick(mc);
        class_4587 m = new class_4587();
        assertFalse(KillFx.transform(mc.field_1724, 0, 0, 0, m));
        assertEquals(1, m.stack.size());
        assertTrue(KillFx.transform(other, 0, -1.5, 3, m));
        assertEquals(2, m.stack.size());
    }

    @Test
    void outlineFollowsTheTargetedBlock() throws InterruptedException {
        class_2338 a = new class_2338(0, 64, 3), b = new class_2338(3, 64, 3);
        mc.field_1687.blocks.put(a, block(class_2498.field_11544));
        mc.field_1687.blocks.put(b, block(class_2498.field_11544));
        class_4597.class_4598[] last = new class_4597.class_4598[1];
        Runnable frame = () -> { last[0] = new class_4597.class_4598(); Outline.render(cam, last[0]); };
        mc.field_1765 = new class_3965(new class_243(0.5, 64.5, 3), a, false);
        frames(40, frame);
        class_243 ca = new class_243(0.5, 64.5, 3.5).method_1020(Host.camera(mc));
        assertTrue(near(Host.vertices(last[0]), ca, 1.2));
        mc.field_1765 = new class_3965(new class_243(3.5, 64.5, 3), b, false);
        frames(40, frame);
        assertTrue(near(Host.vertices(last[0]), new class_243(3.5, 64.5, 3.5).method_1020(Host.camera(mc)), 1.2));
        c.blockOutline = false;
        frame.run();
        assertTrue(Host.vertices(last[0]).isEmpty());
    }

    @Test
    void auraHaloAndWingsDrawOnlyForTheLocalPlayer() throws InterruptedException {
        c.aura = c.hat = c.wings = true;
        mc.field_1690.method_31043(class_5498.field_26665); // third person: the aura's own view
        class_4597.class_4598 aura = new class_4597.class_4598();
        frames(3, () -> Wardrobe.renderAura(cam, 1f, aura));
        assertTrue(near(Host.vertices(aura), new class_243(0, -1.5, 0), 3));
        assertFalse(Host.vertices(aura).isEmpty());

        class_630 root = new class_630();
        for (String n : new String[]{"head", "body", "right_arm", "left_arm"}) root.children.put(n, new class_630());
        class_1007 r = new class_1007(new class_591(root));
        r.method_4046(new HaloFeature(r));
        r.method_4046(new WardrobeFeature(r));
        for (class_3887<class_10055, class_591> f : r.features) {
            class_10055 st = new class_10055();
            st.field_53528 = Host.mob(mc).method_5628();
            class_4597.class_4598 mob = new class_4597.class_4598(), own = new class_4597.class_4598();
            f.method_4199(new class_4587(), mob, 0xF000F0, st, 0, 0);
            assertTrue(Host.vertices(mob).isEmpty());
            st.field_53528 = mc.field_1724.method_5628();
            f.method_4199(new class_4587(), own, 0xF000F0, st, 0, 0);
            assertFalse(Host.vertices(own).isEmpty());
        }
    }

    @Test
    void swordsOnlySwingKeepsTheMainHandSwordFromDipping() throws ReflectiveOperationException {
        c.swing = 3;
        c.swingFor = 1;
        class_1792 sword = new class_1792("diamond_sword");
        class_3489.field_42611.values.add(sword);
        class_746 pl = mc.field_1724;
        pl.inventory.field_7545 = 0;
        pl.inventory.main.set(0, new class_1799(sword));
        pl.ticksSinceAttack = 0;
        HeldItemRendererMixin r = new HeldItemRendererMixin() {};
        Method remember = HeldItemRendererMixin.class.getDeclaredMethod("supersonic$remember", class_742.class,
                float.class, float.class, class_1268.class, float.class, class_1799.class, float.class,
                class_4587.class, class_4597.class, int.class, CallbackInfo.class);
        Method swing = HeldItemRendererMixin.class.getDeclaredMethod("supersonic$swing", class_4587.class,
                class_1306.class, float.class, CallbackInfo.class);
        Method noDip = HeldItemRendererMixin.class.getDeclaredMethod("supersonic$noDip", class_746.class, float.class);
        remember.setAccessible(true); swing.setAccessible(true); noDip.setAccessible(true);
        // A frame: the main hand's sword swings its own way, the empty off hand keeps vanilla's.
        CallbackInfo[] ci = {new CallbackInfo("applySwingOffset", true), new CallbackInfo("applySwingOffset", true)};
        class_1268[] hands = {class_1268.field_5808, class_1268.field_5810};
        class_1799[] stacks = {pl.method_6047(), class_1799.field_8037};
        for (int k = 0; k < 2; k++) {
            remember.invoke(r, pl, 0f, 0f, hands[k], 0.3f, stacks[k], 0f, new class_4587(), new class_4597.class_4598(),
                    0xF000F0, new CallbackInfo("renderFirstPersonItem", true));
            swing.invoke(r, new class_4587(), class_1306.field_6183, 0.3f, ci[k]);
        }
        assertTrue(ci[0].isCancelled());
        assertFalse(ci[1].isCancelled());
        // The next tick, right after the hit: no dip for the sword.
        assertEquals(1.0f, (float) noDip.invoke(r, pl, 0.5f));
    }

    @Test
    void atmosphereLeavesTheFogColourUnderBlindness() {
        c.atmosphere = true;
        mc.field_1724.effects.put(class_1294.field_5919, new class_1293(class_1294.field_5919, 200, 0));
        Vector4f fog = new Vector4f(0.62f, 0.75f, 0.95f, 1f);
        Atmosphere.tint(fog);
        assertEquals(new Vector4f(0.62f, 0.75f, 0.95f, 1f), fog);
    }

    @Test
    void cicadasStillSingAfterMinutesOfNight() throws InterruptedException {
        System.setProperty("javax.sound.sampled.SourceDataLine", FxAttackTest.Card.class.getName());
        c.season = c.seasonSounds = true;
        c.seasonType = 2; // spring: cicadas at night
        mc.field_1687.starBrightness = 1f;
        // The left channel over two 0.55 s chirp cycles from 540 s, past 512 s, where a float
        // clock stops: its energy e, and s for the Goertzel power at the cicadas' 4.6 kHz.
        long from = 540L * 44100, to = from + 48510, frame[] = {0};
        double k = 2 * Math.cos(2 * Math.PI * 4600 / 44100), s[] = new double[2], e[] = {0};
        CountDownLatch done = new CountDownLatch(1);
        FxAttackTest.Card.written = b -> {
            for (int i = 0; i < b.length && frame[0] < to; i += 4, frame[0]++) {
                if (frame[0] < from) continue;
                double x = (short) ((b[i] & 0xff) | (b[i + 1] << 8)), v = x + k * s[0] - s[1];
                s[1] = s[0];
                s[0] = v;
                e[0] += x * x;
            }
            if (frame[0] >= to) done.countDown();
        };
        try {
            Ambience.tick(mc);
            assertTrue(done.await(120, TimeUnit.SECONDS), () -> frame[0] + " frames");
        } finally {
            System.clearProperty("javax.sound.sampled.SourceDataLine");
            FxAttackTest.Card.written = b -> { throw new IllegalStateException("the test is over"); };
        }
        // The bin's share of the window's energy: about 1e-4 with the chirps in it (the wind
        // carries the most), under 1e-7 without them.
        double share = (s[0] * s[0] + s[1] * s[1] - k * s[0] * s[1]) / (48510 * e[0]);
        assertTrue(share > 1e-5, "share " + share);
    }
}
