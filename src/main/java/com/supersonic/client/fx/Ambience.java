/*
 * Generates a looping stereo ambient soundscape in software, shaped by season, daylight, sky
 * exposure and a wind setting. The game tick calls tick, which writes a few volatile fields. The
 * first call with sound enabled starts a daemon thread running run. That thread reads the fields
 * once per 1024-frame block, mixes wind, rustle, cicada, bird and bell voices into 16-bit
 * little-endian PCM, and writes it to a Java Sound line. The line is opened lazily and closed
 * after two seconds of silence. song and note build the bird phrases that run consumes.
 */
package com.supersonic.client.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5636;

/**
 * Seasonal ambient bed, synthesized live to match the current season, day/night and
 * how exposed to the sky the player stands. Wind is a low rumble plus a band-passed
 * whistle driven by a gust envelope, leaves rustle in random bursts per ear, bird
 * songs are little phrases of notes, cicadas are gated tone bursts at night, and
 * bells ring the pentatonic scale with a stack of their partials.
 */
public final class Ambience {
    private Ambience() {}

    private static final int RATE = 44100;
    private static final int BLOCK = 1024;

    /**
     * Fields below are written by tick on the caller's thread and read by the audio thread.
     * volatile makes each new value visible there, but the fields are not updated together as a
     * group.
     */
    private static volatile int season = 0;
    private static volatile float vol;
    private static volatile float open = 1f;
    private static volatile float day = 1f;
    private static volatile float windK = 0.6f;
    private static Thread th;

    /**
     * Recomputes the target levels and, on the first call that passes the checks, starts the audio
     * thread. When any check fails only vol is zeroed, so season, open, day and windK keep their
     * last values while run fades out.
     */
    public static void tick(class_310 mc) {
        Cfg c = Cfg.get();
        boolean on = c.seasonSounds && c.ambientVolume > 0 && Seasons.active()
                && mc.field_1724 != null && mc.field_1687 != null && !mc.method_1493()
                && mc.field_1773.method_19418().method_19334() == class_5636.field_27888;

        if (!on) {
            vol = 0f;
            return;
        }

        season = Seasons.type();
        float master = mc.field_1690.method_1630(class_3419.field_15250)
                * mc.field_1690.method_1630(class_3419.field_15256);
        // The power setting is floored at 0.2. With ambientVolume 50, master 1 and seasonPower 10:
        // 0.5 × 1 × max(0.2, 0.1) = 0.1.
        vol = (c.ambientVolume / 100f) * master * Math.max(0.2f, c.seasonPower / 100f);

        int sky = mc.field_1687.method_8314(class_1944.field_9284,
                class_2338.method_49638(mc.field_1724.method_33571()));
        // A light level of 15 gives 1 (fully open) and 0 gives 0, which run later turns into
        // muffling.
        open = sky / 15f;
        // Twice the sampled value is clamped to 1 and inverted. An input of 0.25 gives day 0.5,
        // and anything at or above 0.5 gives 0, which silences birds and lets cicadas in fully.
        day = 1f - Math.min(1f, mc.field_1687.method_23787(1f) * 2f);
        windK = c.wind / 100f;

        // th is checked without a lock, so the single-thread start relies on tick being called
        // from one thread.
        if (th == null) {
            th = new Thread(Ambience::run, "supersonic-ambience");
            th.setDaemon(true);
            th.start();
        }
    }

    private static final Random R = new Random();

    /**
     * Two-integrator filter with a q damping term; mode 0 returns lowpass, 1 bandpass and anything
     * else highpass. The low and band fields carry state between samples, so each channel and
     * voice needs its own instance.
     */
    private static final class Svf {            // simple state-variable filter
        float low, band;
        float run(float in, float fc, float q, int mode) {
            // fc is capped at 6784.615, which is RATE / 6.5. That keeps the coefficient at or
            // below 2·sin(π/6.5) ≈ 0.93, so no caller can push it toward instability.
            float f = (float) (2 * Math.sin(Math.PI * Math.min(fc, 6784.615f) / RATE));
            low += f * band;
            float high = in - low - q * band;
            band += f * high;
            return mode == 0 ? low : mode == 1 ? band : high;
        }
    }

    private static final class Note {
        /**
         * Glides linearly from f0 to f1 over dur seconds with vibrato rate vibR Hz and depth vibD
         * Hz, then stays silent for gap seconds.
         */
        float dur, f0, f1, vibR, vibD, amp, gap;
    }

    private static final class Bird {
        final List<Note> notes = new ArrayList<>();
        int idx;
        /**
         * t is the time within the current note or gap, and ph is the oscillator phase in cycles.
         */
        float t, ph, panL, panR, amp;
        boolean inGap;
    }

    private static final class Bell {
        /**
         * delay counts down before the strike starts sounding, and ph holds one phase per partial.
         */
        float f, t, amp, panL, panR, delay;
        final float[] ph = new float[4];
    }

    private static final float[] PART = {1f, 2.76f, 5.4f, 8.93f};  // bell partial ratios
    private static final float[] PAMP = {1f, 0.5f, 0.25f, 0.12f};
    private static final float[] PDEC = {2.6f, 1.3f, 0.6f, 0.3f};
    private static final float[] PENTA = {523.25f, 587.33f, 659.25f, 783.99f, 880f, 1046.5f, 1174.66f};

    /**
     * Audio loop that never returns except on interrupt during the error back-off; any Throwable
     * closes the line and retries after 3 s. All voice and filter state is local, so only this
     * thread touches it.
     */
    private static void run() {
        SourceDataLine line = null;
        Svf lowL = new Svf(), lowR = new Svf();          // wind rumble
        Svf whL = new Svf(), whR = new Svf();            // wind whistle
        Svf ruL = new Svf(), ruR = new Svf();            // leaf rustle band

        // The running one-pole lowpass state for each output channel.
        float outL = 0f, outR = 0f;                      // tone muffling
        // g is the smoothed volume and op the smoothed sky openness. mix holds four per-season
        // crossfade weights.
        float g = 0f, op = 1f;
        float[] mix = new float[4];

        float gust = 0.5f, gustT = 0f;                   // wind-gust envelope
        float rustEnvL = 0f, rustEnvR = 0f;              // per-channel leaf bursts
        double t = 0;
        float nextBird = 2f;
        float nextBell = 3f;

        double crick = 0;

        List<Bird> birds = new ArrayList<>();
        List<Bell> bells = new ArrayList<>();
        float pinkL = 0f, pinkR = 0f;

        long quietSince = 0;
        byte[] buf = new byte[BLOCK * 4];

        while (true) {
            try {
                float want = vol;
                // Even after vol hits 0, blocks keep rendering until g decays below 0.0005. The
                // line is then held open for another 2 s before it is drained and closed and live
                // voices are discarded, and from then on the thread polls every 200 ms.
                if (want <= 0f && g < 0.0005f) {
                    if (quietSince == 0L) quietSince = System.nanoTime();
                    if (line != null && System.nanoTime() - quietSince > 2_000_000_000L) {
                        line.drain();
                        line.stop();
                        line.close();
                        line = null;
                        birds.clear();
                        bells.clear();
                    }
                    if (line == null) {
                        Thread.sleep(200);
                        continue;
                    }
                } else {
                    quietSince = 0L;
                }
                if (line == null) {
                    AudioFormat fmt = new AudioFormat(RATE, 16, 2, true, false);
                    line = AudioSystem.getSourceDataLine(fmt);
                    // The buffer is 44100 bytes, which at 4 bytes per stereo frame is 11025
                    // frames, about 0.25 s of latency.
                    line.open(fmt, RATE);
                    line.start();
                }

                // Each block lasts 1024 / 44100 ≈ 0.0232 s, the step used by all per-block timers.
                float dtB = (float) BLOCK / RATE;
                // With a per-block factor of 0.06, volume follows its target with a time constant
                // of about 17 blocks (≈0.39 s). Season weights at 0.03 crossfade over ≈0.77 s.
                g += (want - g) * 0.06f;
                op += (open - op) * 0.05f;
                int s = season;
                for (int i = 0; i < 4; i++) mix[i] += ((i == s ? 1f : 0f) - mix[i]) * 0.03f;

                // Irregular wind gusts: a slow random walk plus two LFO sines.
                gustT += (R.nextFloat() - 0.5f) * 0.18f;
                // The leak keeps the random walk bounded around zero instead of drifting.
                gustT *= 0.985f;
                float wk = 0.4f + 0.6f * windK;           // wind slider scales the wind
                // The sines have periods of about 7.7 s and 14.1 s. The result is clamped to
                // 0..1.2 so the filter cutoffs and gains stay in range.
                gust = (float) (0.5 + 0.28 * Math.sin(t * 0.13 * 6.283)
                        + 0.17 * Math.sin(t * 0.071 * 6.283 + 1.3) + gustT * 0.5);
                gust = Math.max(0f, Math.min(1.2f, gust));

                // Each voice amount is a weighted sum of the season weights. Only mix[3] drives
                // bells, and day or 1 − day splits birds from cicadas.
                float windAmt = (mix[0] * 1f + mix[1] * 0.55f + mix[2] * 0.3f + mix[3] * 0.35f) * wk;
                float rustle = mix[1] * 1f + mix[3] * 0.15f + mix[2] * 0.1f;
                float birdAmt = (mix[2] * 1f + mix[3] * 0.6f + mix[1] * 0.15f) * day;
                float crickAmt = (mix[2] * 0.8f + mix[3] * 0.5f + mix[1] * 0.4f) * (1f - day);
                float bellAmt = mix[3];

                float lowFc = 110f + gust * 260f;
                float whFc = 380f + gust * 720f + (float) Math.sin(t * 0.37) * 90f;
                float muff = 500f + 9000f * op * op;
                // The one-pole coefficient comes from the cutoff. Open sky gives 9500 Hz and
                // muffK ≈ 0.74, while fully enclosed gives 500 Hz and muffK ≈ 0.069, so only the
                // low end passes. The output level also drops to 22 % at op 0.
                float muffK = (float) (1 - Math.exp(-2 * Math.PI * muff / RATE));
                float level = g * (0.22f + 0.78f * op);

                // Events.
                nextBird -= dtB;
                if (nextBird <= 0) {
                    // The next bird check comes 1.8–7.3 s later. A song is added only with
                    // probability birdAmt and while fewer than four birds are live.
                    nextBird = 1.8f + R.nextFloat() * 5.5f;
                    if (birdAmt > 0.05f && birds.size() < 4 && R.nextFloat() < birdAmt) birds.add(song());
                }
                nextBell -= dtB;
                if (nextBell <= 0) {
                    // Higher gust shortens the wait. At gust 1 the next group comes in 4–6.4 s,
                    // and at gust 0 in 4–14.4 s.
                    nextBell = 4f + R.nextFloat() * 8f * (1.3f - Math.min(1f, gust));
                    if (bellAmt > 0.05f && bells.size() < 10) {
                        // Each group has 2–4 strikes sharing one pan position and staggered
                        // 0.08–0.33 s apart. Each strike is a pentatonic note or its octave.
                        int n = 2 + R.nextInt(3);
                        float pan = R.nextFloat();
                        float delay = 0f;
                        for (int i = 0; i < n; i++) {
                            Bell b = new Bell();
                            b.f = PENTA[R.nextInt(PENTA.length)] * (R.nextBoolean() ? 1 : 2);
                            b.amp = (0.05f + R.nextFloat() * 0.05f) * bellAmt;
                            b.delay = delay;
                            delay += 0.08f + R.nextFloat() * 0.25f;
                            // Equal-power pan: a pan of 0.5 gives about 0.707 on each side,
                            // keeping loudness steady across positions.
                            b.panL = (float) Math.cos(pan * Math.PI / 2);
                            b.panR = (float) Math.sin(pan * Math.PI / 2);
                            bells.add(b);
                        }
                    }
                }

                // The expected number of bursts per second per ear. At gust 1 and rustle 1 that is
                // 185, so each sample has a chance of 185 / 44100 ≈ 0.4 %.
                float rustDensity = (25f + 160f * gust * gust) * rustle;

                for (int i = 0; i < BLOCK; i++) {
                    float nL = R.nextFloat() * 2 - 1, nR = R.nextFloat() * 2 - 1;

                    // Wind: pink-ish rumble + band-passed whistle, slightly detuned per channel.
                    pinkL = pinkL * 0.97f + nL * 0.03f;
                    pinkR = pinkR * 0.97f + nR * 0.03f;
                    float wl = lowL.run(pinkL * 6f, lowFc, 1.2f, 0) * 0.55f
                            + whL.run(nL, whFc, 0.14f, 1) * 0.09f * gust;
                    // The right channel's cutoffs are offset by +4 % and −4 % so the two ears do
                    // not sound identical.
                    float wr = lowR.run(pinkR * 6f, lowFc * 1.04f, 1.2f, 0) * 0.55f
                            + whR.run(nR, whFc * 0.96f, 0.14f, 1) * 0.09f * gust;
                    float L = wl * windAmt * (0.35f + 0.65f * gust);
                    float Rr = wr * windAmt * (0.35f + 0.65f * gust);

                    // Leaf rustle: separate random bursts per ear.
                    if (rustle > 0.01f) {
                        if (R.nextFloat() < rustDensity / RATE) rustEnvL += (0.2f + R.nextFloat() * 0.8f) * (0.2f + R.nextFloat() * 0.8f);
                        if (R.nextFloat() < rustDensity / RATE) rustEnvR += (0.2f + R.nextFloat() * 0.8f) * (0.2f + R.nextFloat() * 0.8f);
                        // Decaying by 0.9965 per sample halves a burst in about 198 samples (≈4.5
                        // ms), giving short ticks rather than a steady hiss.
                        rustEnvL *= 0.9965f;
                        rustEnvR *= 0.9965f;
                        L += ruL.run(nL, 4200f, 0.7f, 1) * rustEnvL * 0.35f * rustle;
                        Rr += ruR.run(nR, 3800f, 0.7f, 1) * rustEnvR * 0.35f * rustle;
                    }

                    // Cicadas: a 4.6 kHz tone gated by a 33 Hz tremolo in short bursts.
                    if (crickAmt > 0.01f) {
                        crick += 1.0 / RATE;
                        // Over each 0.55 s cycle only the first 0.12 s is gated on. The 33 Hz
                        // rectified sine gives about four pulses (0.12 × 33 ≈ 4), and the left
                        // channel gets 80 % of the right.
                        float cyc = (float) (crick % 0.55);
                        float pulses = cyc < 0.12f
                                ? (float) Math.max(0, Math.sin(cyc * 2 * Math.PI * 33)) : 0f;
                        float cs = (float) Math.sin(crick * 2 * Math.PI * 4600) * pulses * 0.018f * crickAmt;
                        L += cs * 0.8f;
                        Rr += cs;
                    }

                    // Birds: run each song's note list.
                    for (int b = birds.size() - 1; b >= 0; b--) {
                        Bird bd = birds.get(b);
                        Note nt = bd.notes.get(bd.idx);
                        bd.t += 1f / RATE;
                        if (!bd.inGap) {
                            float k = bd.t / nt.dur;
                            if (k >= 1f) {
                                bd.inGap = true;
                                bd.t = 0;
                            } else {
                                // The pitch glides linearly from f0 to f1 with vibrato added. The
                                // phase is kept in cycles, so 6.283 and 12.566 turn it into the
                                // fundamental and a 15 % second harmonic.
                                float f = nt.f0 + (nt.f1 - nt.f0) * k
                                        + (float) Math.sin(bd.t * nt.vibR * 6.283f) * nt.vibD;
                                bd.ph += f / RATE;
                                // A sin² envelope starts and ends each note at zero, avoiding
                                // clicks.
                                float env = (float) Math.sin(Math.PI * k);
                                env *= env;
                                float v = ((float) Math.sin(bd.ph * 6.283f)
                                        + 0.15f * (float) Math.sin(bd.ph * 12.566f)) * env * nt.amp * bd.amp * birdAmt;
                                L += v * bd.panL;
                                Rr += v * bd.panR;
                            }
                        } else if (bd.t >= nt.gap) {
                            bd.inGap = false;
                            bd.t = 0;
                            bd.idx++;
                            // A bird is removed only after its last gap, so the notes.get at the
                            // top never sees an index past the end.
                            if (bd.idx >= bd.notes.size()) birds.remove(b);
                        }
                    }

                    // Bells: partial-stacked strikes.
                    for (int b = bells.size() - 1; b >= 0; b--) {
                        Bell bl = bells.get(b);
                        if (bl.delay > 0) {
                            bl.delay -= 1f / RATE;
                            continue;
                        }
                        bl.t += 1f / RATE;
                        // A strike is dropped 3.2 s after it sounds. By then the slowest partial,
                        // with a 2.6 s decay, is at exp(−3.2/2.6) ≈ 0.29 of its start.
                        if (bl.t > 3.2f) {
                            bells.remove(b);
                            continue;
                        }
                        float v = 0f;
                        // Ramps from 0 to 1 over 1/400 s (2.5 ms) to soften the onset.
                        float att = Math.min(1f, bl.t * 400f);
                        for (int p = 0; p < 4; p++) {
                            bl.ph[p] += bl.f * PART[p] / RATE;
                            v += (float) Math.sin(bl.ph[p] * 6.283f) * PAMP[p] * (float) Math.exp(-bl.t / PDEC[p]);
                        }
                        v *= bl.amp * att;
                        L += v * bl.panL;
                        Rr += v * bl.panR;
                    }

                    // Tone muffling when the player is shut off from the sky.
                    outL += (L - outL) * muffK;
                    outR += (Rr - outR) * muffK;

                    float oL = outL * level * 1.6f, oR = outR * level * 1.6f;
                    // x/(1+|x|) keeps the magnitude below 1, so the ×32000 sample stays inside the
                    // signed 16-bit range.
                    oL = oL / (1f + Math.abs(oL));      // soft saturation, never clips
                    oR = oR / (1f + Math.abs(oR));
                    int sl = (int) (oL * 32000);
                    int sr = (int) (oR * 32000);
                    // The low byte comes first in each sample, matching the little-endian format
                    // passed to the line.
                    buf[i * 4] = (byte) sl;
                    buf[i * 4 + 1] = (byte) (sl >> 8);
                    buf[i * 4 + 2] = (byte) sr;
                    buf[i * 4 + 3] = (byte) (sr >> 8);
                }
                t += dtB;
                // write blocks until the line has room, and that is what paces the loop at real
                // time.
                line.write(buf, 0, buf.length);
            } catch (Throwable e) {
                if (line != null) {
                    try {
                        line.close();
                    } catch (Throwable ignored) {
                    }
                    line = null;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /**
     * Builds one bird song with a random equal-power pan and loudness 0.05–0.12, choosing one of
     * three phrase kinds.
     */
    private static Bird song() {
        Bird b = new Bird();
        float pan = R.nextFloat();
        b.panL = (float) Math.cos(pan * Math.PI / 2);
        b.panR = (float) Math.sin(pan * Math.PI / 2);
        b.amp = 0.05f + R.nextFloat() * 0.07f;

        int kind = R.nextInt(3);
        if (kind == 0) {          // rapid trill of falling ticks
            int n = 7 + R.nextInt(8);
            float base = 4000f + R.nextFloat() * 1500f;
            // Each of 7–14 ticks falls 900 Hz from a 4000–5500 Hz base, and each tick's amplitude
            // drops by 0.02 from the one before.
            for (int i = 0; i < n; i++) b.notes.add(note(0.028f + R.nextFloat() * 0.01f, base, base - 900f, 0, 0, 0.9f - i * 0.02f, 0.022f));
        } else if (kind == 1) {   // simple warble phrase
            int n = 2 + R.nextInt(3);
            float f = 2100f + R.nextFloat() * 900f;
            for (int i = 0; i < n; i++) {
                // Each note glides to a new pitch within about −405..+495 Hz of the last and
                // starts where the previous one ended. That gives a connected line with 25 Hz
                // vibrato.
                float f2 = f + (R.nextFloat() - 0.45f) * 900f;
                b.notes.add(note(0.14f + R.nextFloat() * 0.16f, f, f2, 6f + R.nextFloat() * 4f, 25f, 1f, 0.07f + R.nextFloat() * 0.1f));
                f = f2;
            }
        } else {                  // rising tweets
            int n = 3 + R.nextInt(4);
            for (int i = 0; i < n; i++) {
                float f = 3000f + R.nextFloat() * 2200f;
                // Each of 3–6 notes starts at a fresh 3000–5200 Hz pitch and rises 800–1700 Hz.
                b.notes.add(note(0.05f + R.nextFloat() * 0.05f, f, f + 800f + R.nextFloat() * 900f, 0, 0, 0.85f, 0.04f + R.nextFloat() * 0.06f));
            }
        }
        return b;
    }

    private static Note note(float dur, float f0, float f1, float vibR, float vibD, float amp, float gap) {
        Note n = new Note();
        n.dur = dur;
        n.f0 = f0;
        n.f1 = f1;
        n.vibR = vibR;
        n.vibD = vibD;
        n.amp = amp;
        n.gap = gap;
        return n;
    }
}
