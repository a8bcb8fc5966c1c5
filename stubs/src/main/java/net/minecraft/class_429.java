/* Stand-in for the options screen. Not the game's code: written from the mod's calls, with only the members the mod
   uses. */
package net.minecraft;

public class class_429 extends class_437 {
    public final class_437 parent;
    public final class_315 options;

    public class_429(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Options"));
        this.parent = parent; this.options = options;
    }
}
