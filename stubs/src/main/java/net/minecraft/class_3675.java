/* Stand-in for the input utility: which keys are held, kept in a plain set (one window). Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
    /** GLFW key codes currently held down. */
    public static final Set<Integer> pressed = new HashSet<>();

    /** Whether the key is held. */
    public static boolean method_15987(long window, int key) { return pressed.contains(key); }
}
