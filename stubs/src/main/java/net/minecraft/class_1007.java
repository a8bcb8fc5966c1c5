/* Stand-in for the player entity renderer: its model, its feature renderers in a list and the
   first-person arm calls. Draws nothing: arm calls keep what they were given. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1007 implements class_3883<class_10055, class_591> {
    public class_591 model;
    public final List<class_3887<class_10055, class_591>> features = new ArrayList<>();
    public int rightArmRenders, leftArmRenders;
    public class_4587 lastMatrices;
    public class_4597 lastConsumers;
    public int lastLight;
    public class_2960 lastTexture;
    public boolean lastSleeveVisible;

    public class_1007(class_591 model) { this.model = model; }

    @Override public class_591 method_4038() { return model; }

    /** Adds a feature renderer. */
    public boolean method_4046(class_3887<class_10055, class_591> feature) { return features.add(feature); }

    /** Right arm in first person. */
    public void method_4220(class_4587 matrices, class_4597 consumers, int light, class_2960 texture, boolean sleeve) {
        rightArmRenders++; keep(matrices, consumers, light, texture, sleeve);
    }

    /** Left arm in first person. */
    public void method_4221(class_4587 matrices, class_4597 consumers, int light, class_2960 texture, boolean sleeve) {
        leftArmRenders++; keep(matrices, consumers, light, texture, sleeve);
    }

    private void keep(class_4587 m, class_4597 c, int light, class_2960 tex, boolean sleeve) {
        lastMatrices = m; lastConsumers = c; lastLight = light; lastTexture = tex; lastSleeveVisible = sleeve;
    }
}
