/* Stand-in for the player model. Not the game's code: written from the mod's calls, with only the
   members the mod uses. */
package net.minecraft;

public class class_591 extends class_572<class_10055> {
    public class_591(class_630 root) { super(root); }
}
