/*
 * Synthesizes a short hit sound and plays it through javax.sound.sampled. play picks a random
 * pitch of about ±3% on the caller's thread, then hands synthesis and playback to one daemon
 * thread, so requests run in order without blocking the caller. synth mixes the voices of the
 * chosen type into a double buffer, normalizes it by its peak, soft-clips it with tanh and writes
 * 16-bit signed little-endian mono at 44.1 kHz. Each Clip closes itself when it stops.
 */
package com.supersonic.client.fx;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

/**
 * Procedural configurable hit sound. A hit type is a little stack of voices (sine, triangle,
 * noise); we synthesize 16-bit PCM with a slight per-hit pitch jitter and play it on a new Clip
 * on a background thread.
 */
public final class HitSound {

    private HitSound() {}

    private static final int RATE = 44_100;
    private static final Random R = new Random();
    /**
     * A daemon thread does not keep the JVM alive, and the single worker handles one sound at a
     * time.
     */
    private static final ExecutorService EX = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "supersonic-hit-sound"); t.setDaemon(true); return t;
    });

    // wave: 0 = sine, 1 = triangle, 2 = noise.
    private record Voice(int wave, double f0, double f1, double ms, double gain) {}

    /**
     * Any type other than 1 or 2 gets the default set. f0 and f1 are the start and end frequency,
     * ms the voice length and gain its level; noise voices ignore f0 and f1.
     */
    private static Voice[] voices(int type) {
        return switch (type) {
            case 2 -> new Voice[]{  // bright steady tones, long decay
                    new Voice(0, 2093, 2093, 520, .60), new Voice(0, 3136, 3136, 360, .30), new Voice(0, 4186, 4186, 200, .14),
                    new Voice(2, 0, 0, 7, .35)
            };
            case 1 -> new Voice[]{  // heavy down-sweep + low body + grit
                    new Voice(0, 160, 50, 190, 1.0), new Voice(1, 420, 190, 60, .32), new Voice(2, 0, 0, 14, .40)
            };
            default -> new Voice[]{ // snappy noise pop + bright fall + low thump
                    new Voice(2, 0, 0, 9, .55), new Voice(0, 2400, 1500, 55, .60), new Voice(1, 900, 600, 75, .35),
                    new Voice(0, 190, 90, 70, .55)
            };
        };
    }

    public static void play(int type, float volume) {
        if (volume <= 0.001f) return;
        // nextDouble lies in [0, 1), so pitch ranges from 0.97 up to just under 1.03.
        double pitch = 1.0 + (R.nextDouble() - 0.5) * 0.06;   // ±3%
        EX.execute(() -> {
            try {
                byte[] pcm = synth(voices(type), pitch, volume);
                Clip clip = AudioSystem.getClip();
                clip.open(new AudioFormat(RATE, 16, 1, true, false), pcm, 0, pcm.length);
                // The line is closed on STOP after playback; any exception drops the sound
                // silently.
                clip.addLineListener(ev -> { if (ev.getType() == LineEvent.Type.STOP) clip.close(); });
                clip.start();
            } catch (Exception ignored) {}
        });
    }

    private static byte[] synth(Voice[] voices, double pitch, float volume) {
        double maxMs = 0;
        for (Voice v : voices) maxMs = Math.max(maxMs, v.ms);
        // Buffer length is the longest voice plus 20 ms, e.g. type 2's 520 ms gives 44100 × 0.54 =
        // 23814 samples.
        int n = (int) (RATE * (maxMs / 1000.0 + 0.02));
        double[] buf = new double[n];
        for (Voice v : voices) {
            int len = (int) (RATE * v.ms / 1000.0);
            double ph = 0, lp = 0;
            for (int i = 0; i < len && i < n; i++) {
                double k = (double) i / len;
                double s;
                if (v.wave == 2) { lp += ((R.nextDouble() * 2 - 1) - lp) * 0.45; s = lp * 1.6; }   // 1-pole LP noise
                else {
                    // Exponential sweep from f0 toward f1, e.g. 160→50 Hz is about 89 Hz at k =
                    // 0.5; the division needs a nonzero f0, which every tonal voice has.
                    double f = v.f0 * Math.pow(v.f1 / v.f0, k) * pitch;
                    ph += f / RATE;
                    // Triangle wave from the fractional phase: 1 − 4|frac − 0.5| is -1 at 0 and 1
                    // at 0.5.
                    s = v.wave == 1 ? (1 - 4 * Math.abs((ph % 1) - 0.5)) : Math.sin(ph * 2 * Math.PI);
                }
                // 66.15 samples is 1.5 ms at 44100 Hz.
                double att = Math.min(1, i / 66.15);                               // ~1.5ms anti-click attack
                double env = v.gain * Math.pow(0.01, k) * att;                     // exp decay (~-40dB by end)
                buf[i] += s * env;
            }
        }
        // Starting just above zero keeps the division below finite even for an all-silent buffer.
        double peak = 1e-6;
        for (double x : buf) peak = Math.max(peak, Math.abs(x));
        // normalize, then a soft tanh pass tames any residual peak (no harsh clip) and lifts body.
        double drive = 1.8, norm = Math.tanh(drive);
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            // tanh(1.8x)/tanh(1.8) maps full scale ±1 back to ±1; the 0.96 and volume factors
            // follow, and volumes above about 1.04 are held by the clamp below.
            double x = Math.tanh((buf[i] / peak) * drive) / norm * 0.96 * volume;
            int s = (int) Math.max(-32767, Math.min(32767, x * 32767));
            // Low byte first, matching the little-endian format passed to open.
            out[i * 2] = (byte) s;
            out[i * 2 + 1] = (byte) (s >> 8);
        }
        return out;
    }
}
