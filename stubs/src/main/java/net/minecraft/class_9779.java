/* Stand-in for the render tick counter. Not the game's code: written from the mod's calls, with only
   the members the mod uses. */
package net.minecraft;

public class class_9779 {
    public float tickDelta;        // partial tick of the current frame
    public float frozenTickDelta;  // partial tick while the tick rate is frozen

    public class_9779() {}
    public class_9779(float tickDelta) { this.tickDelta = tickDelta; this.frozenTickDelta = tickDelta; }

    /** Tick delta; true ignores freezing and gives the live value. */
    public float method_60637(boolean ignoreFreeze) { return ignoreFreeze ? tickDelta : frozenTickDelta; }
}
