/* Stand-in for the camera: position, yaw/pitch, rotation, focused entity and what the camera is
   submerged in. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    public class_243 pos;                                 // camera position
    public float yaw, pitch;                              // degrees
    public Quaternionf rotation = new Quaternionf();      // camera facing
    public class_1297 focusedEntity;                      // entity the camera follows
    public class_5636 submersion = class_5636.field_27888; // in air by default

    public class_243 method_19326() { return pos; }
    public Quaternionf method_23767() { return rotation; }
    public class_5636 method_19334() { return submersion; }
    public float method_19329() { return pitch; }
    public float method_19330() { return yaw; }
    public class_1297 method_19331() { return focusedEntity; }
}
