/* Stand-in for the world selection screen. Not the game's code: written from the mod's calls, with only the members
   the mod uses. */
package net.minecraft;

public class class_526 extends class_437 {
    public final class_437 parent;

    public class_526(class_437 parent) { super(class_2561.method_43470("Select World")); this.parent = parent; }
}
