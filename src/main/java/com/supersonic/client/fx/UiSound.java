/*
 * Synthesizes short UI sounds in memory and plays each through a new javax.sound Clip. A public
 * call reads a volume through class_310 and method_1630, falling back to 1 on any exception, and
 * then hands the rest to one worker thread. That thread synthesizes the slot's Tone list once into
 * CACHE, scales the cached samples into 16-bit PCM, and starts a Clip that closes itself when it
 * stops.
 */
package com.supersonic.client.fx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import net.minecraft.class_310;
import net.minecraft.class_3419;

/**
 * Procedural UI sounds with zero asset files. Every sound is a short synthesized
 * patch of glide-tones: the ON/OFF switches land differently, ticks snap, opening
 * a panel plays a soft chime. Sounds are scaled by the game's sound volume and
 * synthesized off the render thread.
 */
public final class UiSound {
    // ---- slots -------------------------------------------------------------
    public static final int TICK = 0, ON = 1, OFF = 2, HOVER = 3, OPEN = 4;

    /**
     * Sample rate in Hz for both synthesis and the AudioFormat, so each millisecond of a Tone is
     * 44.1 samples.
     */
    private static final int RATE = 44100;

    private UiSound() {}

    /**
     * Holds one lazily synthesized array per slot, indexed 0..4; a slot outside that range throws
     * inside the worker, the exception is swallowed, and nothing plays.
     */
    private static final short[][] CACHE = new short[5][];
    private static long lastHover;
    /**
     * A single daemon worker runs synthesis and playback in order, so CACHE is only read and
     * written from this thread and the caller never waits on audio.
     */
    private static final ExecutorService EX = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "supersonic-ui-sound");
        t.setDaemon(true);
        return t;
    });

    // ---- voice definitions: {f0,f1,ms,gain,delayMs} glide-tones --------------
    private record Tone(double f0, double f1, double ms, double gain, double delay) {}

    /**
     * Each Tone glides from f0 to f1 Hz over ms milliseconds with peak amplitude gain, starting
     * delay ms into the sound.
     */
    private static Tone[] tones(int slot) {
        return switch (slot) {
            case ON ->   new Tone[]{ // rising, open — an upward click
                new Tone(1320, 1320, 45, 0.16, 0),
                new Tone(1980, 1980, 70, 0.15, 38)};
            case OFF ->  new Tone[]{ // falling, closed — a downward click
                new Tone(1760, 1760, 45, 0.14, 0),
                new Tone(1175, 1175, 70, 0.14, 38)};
            case HOVER -> new Tone[]{ // quiet high tick
                new Tone(2600, 2400, 14, 0.045, 0)};
            case OPEN -> new Tone[]{ // soft three-note chime
                new Tone(880, 880, 90, 0.10, 0),
                new Tone(1320, 1320, 110, 0.09, 45),
                new Tone(1760, 1760, 140, 0.07, 90)};
            default -> new Tone[]{ // TICK — neutral crisp snap
                new Tone(1900, 1500, 28, 0.20, 0),
                new Tone(3800, 3000, 12, 0.04, 0)};
        };
    }

    public static void tick() { play(TICK); }
    public static void toggle(boolean on) { play(on ? ON : OFF); }
    public static void open() { play(OPEN); }
    /** Hover ticks are throttled and quiet so sweeping the pointer doesn't buzz. */
    public static void hover() {
        long now = System.currentTimeMillis();
        // Drops hovers within 45 ms of the last accepted one, which allows at most about 22 per
        // second.
        if (now - lastHover < 45) return;
        lastHover = now;
        play(HOVER);
    }

    public static void play(int slot) {
        float vol;
        try { vol = class_310.method_1551().field_1690.method_1630(
                class_3419.field_15250); } catch (Exception e) { vol = 1f; }
        if (vol <= 0.001f) return;
        // Needs an effectively final copy, because vol is assigned in two places and the lambda
        // cannot capture it.
        float v = vol;
        EX.execute(() -> {
            try {
                short[] s = CACHE[slot];
                if (s == null) s = CACHE[slot] = synth(tones(slot));
                byte[] pcm = new byte[s.length * 2];
                for (int i = 0; i < s.length; i++) {
                    int x = (int) (s[i] * v);
                    // The low byte comes first, to match the little-endian signed 16-bit mono
                    // format opened below.
                    pcm[i * 2] = (byte) x;
                    pcm[i * 2 + 1] = (byte) (x >> 8);
                }
                Clip clip = AudioSystem.getClip();
                clip.open(new AudioFormat(RATE, 16, 1, true, false), pcm, 0, pcm.length);
                // Each play opens its own Clip, so closing it on STOP releases that line once
                // playback ends.
                clip.addLineListener(e -> { if (e.getType() == LineEvent.Type.STOP) clip.close(); });
                clip.start();
            } catch (Exception ignored) {}
        });
    }

    // ---- synth engine -------------------------------------------------------
    private static short[] synth(Tone[] ts) {
        double end = 0;
        for (Tone t : ts) end = Math.max(end, t.delay + t.ms);
        // The buffer is the latest tone end plus a 15 ms tail; for ON that is max(45, 38+70) = 108
        // ms, so 44100 × 0.123 = 5424 samples.
        int n = (int)(RATE * (end / 1000.0 + 0.015));
        double[] buf = new double[n];
        for (Tone t : ts) {
            int off = (int)(RATE * t.delay / 1000.0);
            int len = (int)(RATE * t.ms / 1000.0);
            double ph = 0;
            for (int i = 0; i < len && off + i < n; i++) {
                double k = i / (double) len;
                // The glide is exponential, and phase accumulates per sample so the sweep has no
                // jumps.
                double f = t.f0 * Math.pow(t.f1 / t.f0, k);
                ph += f / RATE;
                double att = Math.min(1.0, i / (RATE * 0.004));
                // A 4 ms attack (about 176 samples) avoids an onset click, then the level decays
                // exponentially from gain to 0.001 by the tone's end.
                double env = t.gain * Math.pow(0.001 / t.gain, k) * att;
                buf[off + i] += Math.sin(2.0 * Math.PI * ph) * env;
            }
        }
        // tanh soft-clips summed tones; a lone 0.20 peak becomes tanh(0.68) ≈ 0.59, about 19,400.
        short[] out = new short[n];
        for (int i = 0; i < n; i++)
            out[i] = (short) Math.max(-32767, Math.min(32767, Math.tanh(buf[i] * 3.4) * 32767));
        return out;
    }
}
