/* Stand-in for an active status effect on an entity (new file: reached through class_1309.method_6026). Not the
   game's code: written from the mod's calls, with only the members the mod uses. A duration of -1 means infinite. */
package net.minecraft;

public class class_1293 {
    public final class_6880<class_1291> effect;
    public int duration;
    public int amplifier;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() { return effect; }
    public int method_5584() { return duration; }
    public int method_5578() { return amplifier; }
    public boolean method_48559() { return duration == -1; }
}
