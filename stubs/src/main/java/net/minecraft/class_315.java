/* Stand-in for the game options: each option a plain value holder, key bindings with their held state, volumes by
   sound category. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_315 {
    public final Option<class_5365> graphicsMode = new Option<>(class_5365.field_25428);
    public final Option<class_4063> cloudRenderMode = new Option<>(class_4063.field_18164);
    public final Option<class_4066> particles = new Option<>(class_4066.field_18197);
    public final Option<Boolean> entityShadows = new Option<>(true);
    public final Option<Integer> biomeBlendRadius = new Option<>(2);
    public final Option<Integer> viewDistance = new Option<>(12);
    public final Option<Integer> simulationDistance = new Option<>(12);
    public final Option<Double> entityDistanceScaling = new Option<>(1.0);
    public final Option<class_9927> inactivityFpsLimit = new Option<>(class_9927.field_52744);
    public final Option<class_4061> attackIndicator = new Option<>(class_4061.field_18152);

    public boolean field_1842;                           // HUD hidden
    public class_5498 perspective = class_5498.field_26664;
    public final Map<class_3419, Float> volumes = new EnumMap<>(class_3419.class);
    public int writes;                                   // times method_1640 was called

    // Key bindings; the attack and use bindings are mouse buttons (no keyboard code).
    public final KeyBinding field_1894 = new KeyBinding(87);   // W
    public final KeyBinding field_1913 = new KeyBinding(65);   // A
    public final KeyBinding field_1881 = new KeyBinding(83);   // S
    public final KeyBinding field_1849 = new KeyBinding(68);   // D
    public final KeyBinding field_1886 = new KeyBinding(-1);   // attack
    public final KeyBinding field_1904 = new KeyBinding(-1);   // use
    public final KeyBinding field_1831 = new KeyBinding(70);   // F

    public Option<class_5365> method_42534() { return graphicsMode; }
    public Option<class_4063> method_42528() { return cloudRenderMode; }
    public Option<class_4066> method_42475() { return particles; }
    public Option<Boolean> method_42435() { return entityShadows; }
    public Option<Integer> method_41805() { return biomeBlendRadius; }
    public Option<Integer> method_42503() { return viewDistance; }
    public Option<Integer> method_42510() { return simulationDistance; }
    public Option<Double> method_42517() { return entityDistanceScaling; }
    public Option<class_9927> method_61970() { return inactivityFpsLimit; }
    public Option<class_4061> method_42565() { return attackIndicator; }

    /** Writes the options; here it only counts the call. */
    public void method_1640() { writes++; }

    /** Volume of a sound category, 1 unless set. */
    public float method_1630(class_3419 category) { return volumes.getOrDefault(category, 1f); }

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 p) { perspective = p; }

    /** One option's value. */
    public static class Option<T> {
        public T value;
        public Option(T value) { this.value = value; }
        public T method_41753() { return value; }
        public void method_41748(T v) { value = v; }
    }

    /** A key binding: its keyboard code (-1 for none), whether it is held, and presses not yet consumed. */
    public static class KeyBinding {
        public int code;
        public boolean pressed;
        public int timesPressed;
        public KeyBinding(int code) { this.code = code; }
        public boolean method_1434() { return pressed; }
        public boolean method_1417(int keyCode, int scanCode) { return code != -1 && keyCode == code; }
        /** Consumes one press; false when none is left. */
        public boolean method_1436() {
            if (timesPressed == 0) return false;
            timesPressed--;
            return true;
        }
    }
}
