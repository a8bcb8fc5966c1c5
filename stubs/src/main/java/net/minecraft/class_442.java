/* Stand-in for the game's own title screen, which the mod replaces with its own. Not the game's
   code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() { super(class_2561.method_43473()); }
}
