/*
 * Muting vanilla sounds, as the sound hook asks HitMute.shouldMute after Fx.onAttack marked a hit:
 * the local attack sound and a hurt sound near the hit within 700 ms are muted, a far hurt sound or
 * a later one is not; other namespaces and a switched-off hit sound are never muted, and a sound
 * relative to the listener counts as at the player.
 */
package com.supersonic.client.fx;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.supersonic.Host;

import net.minecraft.class_1113;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HitMuteTest {
    /** A sound instance with an id, a place, and whether it is relative to the listener. */
    record Sound(class_2960 id, class_243 at, boolean relative) implements class_1113 {
        Sound(String id, class_243 at) { this(new class_2960(id), at, false); }
        @Override public class_2960 method_4775() { return id; }
        @Override public boolean method_4787() { return relative; }
        @Override public double method_4784() { return at.field_1352; }
        @Override public double method_4779() { return at.field_1351; }
        @Override public double method_4778() { return at.field_1350; }
    }

    private class_310 mc;
    private class_1309 mob;

    @BeforeEach
    void setUp() {
        mc = Host.world();
        mob = Host.mob(mc);
        Cfg.get().hitSound = true;
    }

    @Test
    void mutesTheAttackAndNearbyHurtSoundsRightAfterAHit() throws Exception {
        Fx.onAttack(mob);
        class_243 hit = mob.method_5829().method_1005();
        assertTrue(HitMute.shouldMute(new Sound("entity.player.attack.strong", mc.field_1724.method_19538())));
        assertTrue(HitMute.shouldMute(new Sound("entity.generic.hurt", hit)));
        assertFalse(HitMute.shouldMute(new Sound("entity.generic.hurt", hit.method_1031(0, 0, 4))));
        Thread.sleep(720);
        assertFalse(HitMute.shouldMute(new Sound("entity.generic.hurt", hit)));
    }

    @Test
    void onlyTheGamesSoundsWhileTheHitSoundIsOn() {
        Fx.onAttack(mob);
        class_243 far = new class_243(40, 64, 40);
        assertFalse(HitMute.shouldMute(new Sound("entity.player.attack.strong", far)));
        assertTrue(HitMute.shouldMute(new Sound(new class_2960("entity.player.attack.strong"), far, true)));
        assertFalse(HitMute.shouldMute(new Sound("mymod:entity.player.attack.strong", mc.field_1724.method_19538())));
        Cfg.get().hitSound = false;
        assertFalse(HitMute.shouldMute(new Sound("entity.player.attack.strong", mc.field_1724.method_19538())));
    }
}
