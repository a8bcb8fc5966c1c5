/* Stand-in for the buffer renderer. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

/** Draws nothing: keeps the last buffer handed over, the shader bound at that time, and a count. */
public class class_286 {
    public static class_9801 lastDrawn;
    public static class_5944 lastShader;
    public static int draws;

    public static void method_43433(class_9801 built) {
        lastDrawn = built;
        lastShader = RenderSystem.getShader();
        draws++;
    }
}
