/*
 * The local player's attack, as the attack hook hands it to Fx.onAttack: a living target gets the
 * hit marker, the hit sound at the configured volume times the master volume, and marks in Impact,
 * Orbit and KillFx (which bursts when the target then dies); a dead or non-living target gets none.
 * The hit sound is caught by a test sound card (a javax.sound mixer provider) that keeps each clip.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3419;
import net.minecraft.class_4184;
import net.minecraft.class_4597;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class FxAttackTest {
    /** A sound card for the test: every clip opened on it hands over its PCM bytes, and a source line each block written. */
    public static final class Card extends MixerProvider {
        public static final BlockingQueue<byte[]> CLIPS = new LinkedBlockingQueue<>();
        public static volatile Consumer<byte[]> written = b -> {};
        private static final Mixer.Info INFO = new Mixer.Info("test card", "supersonic", "", "1") {};

        @Override public Mixer.Info[] getMixerInfo() { return new Mixer.Info[]{INFO}; }

        @Override public Mixer getMixer(Mixer.Info info) {
            Clip clip = proxy(Clip.class, (m, a) -> {
                if (m.equals("open") && a.length == 4) CLIPS.add(((byte[]) a[1]).clone());
                return null;
            });
            SourceDataLine line = proxy(SourceDataLine.class, (m, a) -> {
                if (!m.equals("write")) return null;
                written.accept((byte[]) a[0]);
                return a[2]; // all of it written
            });
            return proxy(Mixer.class, (m, a) -> switch (m) {
                case "getMixerInfo" -> INFO;
                case "isLineSupported" -> true;
                case "getMaxLines" -> AudioSystem.NOT_SPECIFIED;
                case "getLine" -> ((Line.Info) a[0]).getLineClass() == SourceDataLine.class ? line : clip;
                default -> null;
            });
        }

        private interface Call { Object on(String method, Object[] args); }

        /** An interface whose calls go to call; unanswered primitives give false / zero. */
        private static <T> T proxy(Class<T> type, Call call) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
                Object r = call.on(m.getName(), a == null ? new Object[0] : a);
                Class<?> t = m.getReturnType();
                if (r != null || !t.isPrimitive() || t == void.class) return r;
                return t == boolean.class ? false : t == long.class ? 0L : t == float.class ? 0f : 0;
            }));
        }
    }

    private class_310 mc;
    private class_1309 mob;

    @BeforeEach
    void setUp() {
        System.setProperty("javax.sound.sampled.Clip", Card.class.getName());
        Host.gl();
        mc = Host.world();
        mob = Host.mob(mc);
        Cfg c = Cfg.get();
        c.impactFx = true; c.orbit = true; c.killFx = true;   // paid: locked off in the free tier
        Impact.clear(); Orbit.clear(); KillFx.clear();
        Card.CLIPS.clear();
    }

    /** Vertices the second of two frames 30 ms apart emits for Impact, Orbit and KillFx (an orbit grows from nothing). */
    private int[] drawn() throws InterruptedException {
        class_4184 cam = mc.field_1773.camera;
        int[] n = new int[3];
        for (int f = 0; f < 2; f++) {
            Thread.sleep(30);
            class_4597.class_4598 a = new class_4597.class_4598(), b = new class_4597.class_4598(),
                    k = new class_4597.class_4598();
            Impact.render(cam, a);
            Orbit.render(cam, 1f, b);
            KillFx.render(cam, k);
            n = new int[]{Host.vertices(a).size(), Host.vertices(b).size(), Host.vertices(k).size()};
        }
        return n;
    }

    @Test
    void attackOnLivingTargetFiresTheHitEffects() throws Exception {
        Cfg c = Cfg.get();
        c.hitVolume = 50;
        mc.field_1690.volumes.put(class_3419.field_15250, 0.8f);
        Fx.onAttack(mob);

        class_332 g = new class_332(200, 200);
        Fx.drawMarker(g, 100, 100, c);
        assertEquals(12, g.ops.size());

        byte[] pcm = Card.CLIPS.poll(5, TimeUnit.SECONDS);
        assertNotNull(pcm, "no hit sound");
        int peak = 0;
        for (int i = 0; i < pcm.length; i += 2) peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)));
        // the loudest sample is 0.96 × volume of full scale: 0.5 × 0.8 = 0.4
        assertEquals(0.96 * 0.4 * 32767, peak, 2);

        mob.health = 0;
        KillFx.tick(mc);
        int[] n = drawn();
        assertTrue(n[0] > 0 && n[1] > 0 && n[2] > 0, "Impact, Orbit, KillFx: " + n[0] + ", " + n[1] + ", " + n[2]);
    }

    @Test
    void deadOrNonLivingTargetGetsNothing() throws Exception {
        mob.health = 0;
        Fx.onAttack(mob);
        Fx.onAttack(new class_1297(mc.field_1687));
        KillFx.tick(mc);
        assertArrayEquals(new int[3], drawn());
    }
}
