/* Stand-in for a simple framebuffer. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_6367 extends class_276 {
    public class_6367(int width, int height, boolean useDepth) {
        super(useDepth);
        method_1234(width, height);
    }
}
