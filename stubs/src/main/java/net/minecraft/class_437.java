/* Stand-in for the screen base class: size, client, title and the callbacks screens override, with plain defaults.
   Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_437 {
    protected final class_2561 field_22785;   // title
    public int field_22789, field_22790;     // width, height (scaled)
    public class_310 field_22787;            // the client, set on init

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /** Called when shown: keeps the client and size, then runs the screen's own init. */
    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client; field_22789 = width; field_22790 = height;
        method_25426();
    }

    protected void method_25426() {}                         // init
    public void method_25393() {}                            // tick
    public void method_25432() {}                            // removed
    public boolean method_25422() { return true; }           // closes on Escape
    public boolean method_25421() { return true; }           // pauses the game
    public void method_25420(class_332 g, int mx, int my, float delta) {}  // background, draws nothing
    public void method_25394(class_332 g, int mx, int my, float delta) { method_25420(g, mx, my, delta); }

    public boolean method_25402(double mx, double my, int button) { return false; }
    public boolean method_25403(double mx, double my, int button, double dx, double dy) { return false; }
    public boolean method_25406(double mx, double my, int button) { return false; }
    public boolean method_25401(double mx, double my, double h, double v) { return false; }
    public boolean method_25400(char ch, int mods) { return false; }

    /** Escape (256) closes the screen when it allows it. */
    public boolean method_25404(int key, int scan, int mods) {
        if (key == 256 && method_25422()) { method_25419(); return true; }
        return false;
    }

    /** Close: back to no screen. */
    public void method_25419() { if (field_22787 != null) field_22787.method_1507(null); }

    /** Either Shift (340 left, 344 right) held. */
    public static boolean method_25442() {
        long w = class_310.method_1551().method_22683().method_4490();
        return class_3675.method_15987(w, 340) || class_3675.method_15987(w, 344);
    }
}
