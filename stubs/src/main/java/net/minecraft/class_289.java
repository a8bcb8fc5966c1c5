/* Stand-in for the tessellator. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_289 {
    private static class_289 instance;

    /** The shared tessellator, created on first use. */
    public static class_289 method_1348() {
        if (instance == null) instance = new class_289();
        return instance;
    }

    /** Starts a new buffer builder for the mode and format. */
    public class_287 method_60827(class_293.class_5596 mode, class_293 format) { return new class_287(mode, format); }
}
