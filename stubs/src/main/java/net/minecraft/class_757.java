/* Stand-in for the game renderer: owns the camera, the overlay texture and the far-plane distance.
   Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_757 {
    public class_4184 camera = new class_4184();
    public class_4608 overlayTexture;   // set by whoever builds the renderer
    public float viewDistance;          // far distance in blocks

    public class_4184 method_19418() { return camera; }
    public float method_32796() { return viewDistance; }
    public class_4608 method_22975() { return overlayTexture; }
}
