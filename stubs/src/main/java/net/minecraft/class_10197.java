/* Stand-in for the equipment renderer. Draws nothing: keeps what its render call was given. Not the
   game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_10197 {
    public final class_10201 models;
    public final class_1059 atlas;     // texture atlas handed in by the caller
    public int renders;
    public class_10186.class_10190 lastLayer;
    public class_2960 lastModelId;
    public class_572<?> lastModel;
    public class_1799 lastStack;
    public class_4587 lastMatrices;
    public class_4597 lastConsumers;
    public int lastLight;

    public class_10197(class_10201 models, class_1059 atlas) { this.models = models; this.atlas = atlas; }

    /** Renders the equipment model's layer onto the given model. */
    public void method_64077(class_10186.class_10190 layer, class_2960 modelId, class_572<?> model,
                             class_1799 stack, class_4587 matrices, class_4597 consumers, int light) {
        renders++;
        lastLayer = layer; lastModelId = modelId; lastModel = model; lastStack = stack;
        lastMatrices = matrices; lastConsumers = consumers; lastLight = light;
    }
}
