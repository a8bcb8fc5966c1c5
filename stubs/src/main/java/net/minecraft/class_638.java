/* Stand-in for the client world: the sky values the mod reads (star brightness, sky colour, sky angle) and the
   dimension's effects, in plain fields. Not the game's code: written from the mod's calls, with
   only the members the mod uses. */
package net.minecraft;

public class class_638 extends class_1937 {
    public float starBrightness, skyAngle;
    public int skyColor;
    public class_5294 effects = new class_5294(class_5294.class_5401.field_25640);

    public class_638() {}

    public float method_23787(float delta) { return starBrightness; }
    public int method_23777(class_243 cameraPos, float delta) { return skyColor; }
    public float method_8442(float delta) { return skyAngle; }
    public class_5294 method_28103() { return effects; }
}
