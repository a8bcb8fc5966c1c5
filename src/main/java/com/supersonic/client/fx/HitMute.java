/*
 * Mutes vanilla sounds while the custom hit sound is on with a positive volume. mark stores the
 * time and position of a landed attack in static fields. shouldMute then mutes minecraft-namespace
 * attack sounds within 4.5 units of a point one unit above the local player (20.25 = 4.5²), and
 * any .hurt sound within 3 units of the marked point (9 = 3²) for 700 ms after the mark.
 */
package com.supersonic.client.fx;

import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Decides which vanilla hit sounds to mute while the custom hit sound is enabled: the local
 * player's attack sounds and hurt sounds near a recently marked hit.
 */
public final class HitMute {

    private HitMute() {}

    /**
     * Starting at 0 puts the 700 ms window far in the past until the first mark.
     */
    private static long lastHit = 0;
    private static double tx, ty, tz;

    /** Call when a real player attack lands, with its world position. */
    public static void mark(class_243 pos) {
        lastHit = System.currentTimeMillis();
        tx = pos.field_1352; ty = pos.field_1351; tz = pos.field_1350;
    }

    /** True if this vanilla sound should be muted. */
    public static boolean shouldMute(class_1113 sound) {
        Cfg cfg = Cfg.get();
        if (!cfg.hitSound || cfg.hitVolume <= 0 || sound == null) return false;
        class_2960 id = sound.method_4775();
        if (id == null || !"minecraft".equals(id.method_12836())) return false;
        String p = id.method_12832();
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return false;

        if (p.startsWith("entity.player.attack.")) {
            // attack sounds near the local player only.
            return dist2(sound, client.field_1724.method_23317(), client.field_1724.method_23318() + 1,
                    client.field_1724.method_23321()) < 20.25;
        }
        // A .hurt sound in any minecraft path qualifies here, not just player hurt sounds.
        if (p.endsWith(".hurt") && System.currentTimeMillis() - lastHit < 700) {
            // hurt sounds near the recorded hit position.
            return dist2(sound, tx, ty, tz) < 9.0;
        }
        return false;
    }

    private static double dist2(class_1113 s, double x, double y, double z) {
        // Sounds for which method_4787 is true count as distance 0, so they always pass the
        // distance tests.
        if (s.method_4787()) return 0;
        double dx = s.method_4784() - x, dy = s.method_4779() - y, dz = s.method_4778() - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
