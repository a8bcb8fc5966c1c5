/* Stand-in for the local player: its connection and the eased camera-follow rotation used by the hand. Not the
   game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_746 extends class_742 {
    public class_634 field_3944;          // network handler
    public float field_3931, field_3932; // render yaw at the previous and the current frame
    public float field_3914, field_3916; // render pitch at the previous and the current frame

    public class_746(class_638 world) { super(world); }
}
