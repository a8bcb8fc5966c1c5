/*
 * Plays a client-side inspect animation on the held item. beforeInput polls the configured keys,
 * starts the ITEM or SWORD table on a fresh press through begin, and cancels on a slot change, an
 * empty hand, attack or use. begin keeps the start time, table, length and slot in shared static
 * fields. While drawing, applyHand samples the table at the scaled elapsed time, applies
 * translations and rotations to m, and stores the frame's spin for applySpin, which must run after
 * applyHand in the same frame.
 */
package com.supersonic.client.fx;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import org.lwjgl.glfw.GLFW;

// Viewmodel inspect. Pressing a key makes the hand run a short keyframe
// animation, entirely client-side.
//
// Two separate animations, each its own keyframe sequence and key: ITEM (any
// held item) and SWORD (items in the swords tag). Each frame the current table
// is sampled with eased interpolation between neighbouring keyframes. A press
// interrupts any current inspect and starts fresh. Progress follows wall-clock
// time scaled by the configured speed, and the held slot must stay selected.
public final class Inspect {
    private Inspect() {}

    // Which key triggers which animation; the config stores an index into these.
    public static final String[] KEYS =
            {"I", "F", "R", "G", "H", "Y", "B", "V", "Z", "X", "C", "N"};
    /**
     * Parallel to KEYS: the same config index selects a label there and a GLFW code here, so both
     * arrays must keep the same order and length.
     */
    private static final int[] CODES = {
            GLFW.GLFW_KEY_I, GLFW.GLFW_KEY_F, GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_G,
            GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_V,
            GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_N
    };

    /**
     * t is in animation time, not seconds of wall clock: time() scales it, and each table's last t
     * equals its LEN constant.
     */
    private record Keyframe(float t,
                            float x, float y, float z,   // translate (x mirrored by side)
                            float ry, float rx, float rz, // yaw / pitch / roll deg (side flips yaw+roll)
                            float spin) {}               // extra roll in degrees, applied by applySpin

    // ── SWORD: raise, swipe with spins, move over to the other side, swipe
    //    down, settle back into place. ──
    private static final float SWORD_LEN = 6.3f;
    /**
     * Spin goes from 0 to -720 (two full rolls) and then stays at -720 to the end, so it never
     * unwinds; -720 looks the same as 0.
     */
    private static final Keyframe[] SWORD = {
            new Keyframe(0.00f, 0.00f, 0.00f, 0.00f,  0f,    0f,   0f,    0f),
            new Keyframe(0.35f, -0.05f, -0.42f, 0.00f, 0f,   25f,  0f,    0f),
            new Keyframe(0.75f, -0.30f, 0.03f, 0.08f,  0f,   -6f,  0f,    0f),
            new Keyframe(1.30f, -0.32f,  0.05f, 0.08f,  0f,   -4f, 0f, -360f),
            new Keyframe(2.00f, -0.30f,  0.03f, 0.08f,  0f,   -6f, 0f, -720f),
            new Keyframe(2.35f, -0.04f, 0.00f, 0.00f,  0f,    0f,  0f, -720f),
            new Keyframe(2.90f, -0.04f, 0.01f, 0.00f,  0f,    0f,  0f, -720f),
            new Keyframe(3.30f, -0.30f, 0.05f, 0.06f, -70f,   0f, -20f, -720f),
            new Keyframe(3.65f, -0.36f, 0.02f, 0.04f,  0f, -12f, -86f, -720f),
            new Keyframe(4.40f, -0.86f, -0.04f, 0.02f,  0f, -12f, -92f, -720f),
            new Keyframe(5.20f, -0.96f, -0.34f, 0.00f,  0f,  -8f, -112f, -720f),
            new Keyframe(5.55f, -0.60f, -0.78f, 0.00f,  0f,  10f, -60f, -720f),
            new Keyframe(6.30f, 0.00f, 0.00f, 0.00f,  0f,    0f,  0f, -720f)  // settle back into place
    };

    // ── ITEM: raise and tilt to show the item, lower, yaw turn-over, hold,
    //    turn back and settle. ──
    private static final float ITEM_LEN = 4.0f;
    /**
     * Yaw ends at 360 rather than 0, so the turn back keeps going the same way and finishes a full
     * turn instead of reversing.
     */
    private static final Keyframe[] ITEM = {
            new Keyframe(0.00f, 0.00f, 0.00f, 0.00f,   0f,   0f,   0f,   0f),
            new Keyframe(0.45f, -0.26f, 0.08f, 0.10f,  0f, -15f, 90f,   0f),
            new Keyframe(1.30f, -0.28f, 0.10f, 0.10f,  0f, -18f, 84f, 0f),
            new Keyframe(2.20f, -0.25f, 0.08f, 0.10f, 0f, -12f, 95f,  0f),
            new Keyframe(2.60f, 0.00f, -0.16f, 0.00f,  0f,   0f,  35f,   0f),
            new Keyframe(2.95f, -0.10f, 0.05f, 0.05f, 180f, -8f,  0f,   0f), //yaw turn-over
            new Keyframe(3.55f, -0.11f, 0.06f, 0.05f, 180f, -8f,  4f, 0f), //hold the turn
            new Keyframe(4.00f, 0.00f, 0.00f, 0.00f, 360f,   0f,   0f,   0f)  //flip back, settle
    };

    /**
     * A negative start means idle; otherwise it holds System.nanoTime() at the press.
     */
    private static long start = -1L;
    private static Keyframe[] cur;
    private static float len;
    /**
     * The hotbar slot at the press; switching away cancels the animation.
     */
    private static int slot = -1;

    private static boolean wasItem, wasSword; // edge-detect to ignore key auto-repeat

    private static boolean down(class_310 client, int idx) {
        return class_3675.method_15987(client.method_22683().method_4490(), CODES[idx]);
    }

    public static void beforeInput(class_310 client) {
        Cfg c = Cfg.get();
        class_746 p = client.field_1724;
        // Any of these clears the edge state, so a key still held when the guard clears counts as
        // a new press. Only a missing player stops the animation; a non-null field_1755 just
        // pauses input handling.
        if (!c.handAnim || p == null || client.field_1755 != null) {
            wasItem = wasSword = false;
            if (p == null) start = -1L;
            return;
        }
        boolean itemNow = down(client, c.itemInspectKey);
        boolean swordNow = down(client, c.swordInspectKey);
        class_1799 s = p.method_6047();

        // A press (not a hold) of a key starts ITS animation when the held item
        // matches; this interrupts anything currently playing.
        if (swordNow && !wasSword && s.method_31573(class_3489.field_42611)) {
            begin(p, SWORD, SWORD_LEN);
            // When method_1417 matches the inspect code, method_1436 is called until it returns
            // false, so the press is used up here and not handled a second time by that binding.
            if (client.field_1690.field_1831.method_1417(CODES[c.swordInspectKey], 0))
                while (client.field_1690.field_1831.method_1436()) {} // eat the doubled press
        } else if (itemNow && !wasItem && !s.method_7960()) {
            begin(p, ITEM, ITEM_LEN);
            if (client.field_1690.field_1831.method_1417(CODES[c.itemInspectKey], 0))
                while (client.field_1690.field_1831.method_1436()) {}
        }
        wasItem = itemNow;
        wasSword = swordNow;

        // Cancel on slot change, empty hand, attack or use.
        if (start >= 0L) {
            // begin has just set slot, so on the press frame only an empty hand, attack or use can
            // cancel; holding attack while pressing drops the new animation at once.
            if (p.method_31548().field_7545 != slot || s.method_7960()
                    || client.field_1690.field_1886.method_1434() || client.field_1690.field_1904.method_1434())
                start = -1L;
        }
    }

    private static void begin(class_746 p, Keyframe[] kf, float seconds) {
        start = System.nanoTime();
        cur = kf;
        len = seconds;
        slot = p.method_31548().field_7545;
    }

    /**
     * Also ends the animation: once t reaches len, start is reset, so active() and applyHand both
     * see -1 from then on.
     */
    private static float time() {
        if (start < 0L || cur == null) return -1f;
        float mult = Cfg.get().animSpeed / 10f;
        // animSpeed 55 gives mult 5.5, so t equals elapsed seconds and SWORD lasts 6.3 s;
        // animSpeed 10 stretches SWORD to 6.3 × 5.5 = 34.65 s.
        float t = ((System.nanoTime() - start) / 1_000_000_000.0f) * mult / 5.5f;
        if (t >= len) { start = -1L; return -1f; }
        return t;
    }

    public static boolean active() { return time() >= 0f; }

    /**
     * Smoothstep: 0 maps to 0, 0.5 to 0.5, 1 to 1, with zero slope at both ends, so motion eases
     * in and out at every keyframe.
     */
    private static float ease(float u) { return u * u * (3f - 2f * u); }

    /**
     * Finds the first keyframe at or after t and blends it with the one before. For SWORD at t =
     * 0.2: raw u = 0.2/0.35 ≈ 0.571, eased ≈ 0.606, so y ≈ 0.606 × -0.42 ≈ -0.255.
     */
    private static Keyframe sample(float t) {
        Keyframe[] kf = cur;
        for (int i = 1; i < kf.length; i++) {
            if (t <= kf[i].t) {
                Keyframe a = kf[i - 1], b = kf[i];
                float u = ease(class_3532.method_15363((t - a.t) / (b.t - a.t), 0f, 1f));
                return new Keyframe(t,
                        class_3532.method_16439(u, a.x, b.x), class_3532.method_16439(u, a.y, b.y),
                        class_3532.method_16439(u, a.z, b.z), class_3532.method_16439(u, a.ry, b.ry),
                        class_3532.method_16439(u, a.rx, b.rx), class_3532.method_16439(u, a.rz, b.rz),
                        class_3532.method_16439(u, a.spin, b.spin));
            }
        }
        // Not reached while time() keeps t below len, because the last keyframe's t equals len.
        return kf[kf.length - 1];
    }

    // Rotate about the item's own point. The side sign mirrors translation X,
    // yaw and roll so the left hand reads like the right hand.
    private static final float GX = 0.07f, GY = -0.14f, GZ = -0.05f;
    private static float lastSpin = 0f; // spin of the last sampled frame, used by applySpin

    public static void applyHand(class_4587 m, float side) {
        // Cleared first so that once the animation ends, applySpin does nothing.
        lastSpin = 0f;
        float t = time();
        if (t < 0f) return;
        Keyframe k = sample(t);

        // This shift comes before the pivot, so it moves the item without changing the centre it
        // rotates about.
        m.method_46416(side * k.x, k.y, k.z);     // move only (item stays upright)
        m.method_46416(side * GX, GY, GZ);        // → rotation axis
        m.method_22907(class_7833.field_40716.rotationDegrees(side * k.ry)); // turn over (yaw)
        m.method_22907(class_7833.field_40714.rotationDegrees(k.rx));        // nod (pitch)
        m.method_22907(class_7833.field_40718.rotationDegrees(side * k.rz)); // tilt (roll)
        // Undoes the pivot shift, so only the rotations about GX, GY, GZ remain.
        m.method_46416(-side * GX, -GY, -GZ);

        lastSpin = k.spin;
    }

    /** Rolls the item about its own point by the spin of the last sampled frame. */
    public static void applySpin(class_4587 m, float side) {
        // Uses the same pivot as applyHand but on its own, so the spin roll is applied wherever
        // the caller places this call after applyHand.
        if (lastSpin == 0f) return;
        m.method_46416(side * GX, GY, GZ);
        m.method_22907(class_7833.field_40718.rotationDegrees(side * lastSpin));
        m.method_46416(-side * GX, -GY, -GZ);
    }
}
