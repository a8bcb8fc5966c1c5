/* Stand-in for a player list entry: profile, latency and skin. Not the game's code: written from the mod's calls,
   with only the members the mod uses. */
package net.minecraft;

public class class_640 {
    public final class_310.Profile profile;
    public int latency;           // ms
    public class_8685 skin;

    public class_640(class_310.Profile profile) { this.profile = profile; }

    public int method_2959() { return latency; }
    public class_310.Profile method_2966() { return profile; }
    public class_8685 method_52810() { return skin; }
}
