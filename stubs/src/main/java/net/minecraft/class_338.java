/* Stand-in for the chat HUD: the stored messages, newest first. Not the game's code: written from the mod's calls,
   with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_338 {
    /** Stored messages, newest at index 0. */
    private final List<class_303> field_2061 = new ArrayList<>();

    /** Rebuilds the shown lines from the stored messages; this stand-in shows the stored list itself, so there is
     *  nothing to rebuild. */
    public void method_44813() {}
}
