/* Stand-in for the vertex consumer provider. Not the game's code: written from the mod's calls, with only the members
   the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    /** The vertex consumer collecting vertices for the layer. */
    class_4588 getBuffer(class_1921 layer);

    /** Keeps one buffer builder per layer until drawn; drawing hands each layer's vertices to the layer. */
    class class_4598 implements class_4597 {
        /** Pending buffers, in the order their layers were first asked for. */
        public final Map<class_1921, class_287> buffers = new LinkedHashMap<>();
        /** Every buffer handed on by a draw, in order. */
        public final List<class_9801> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, l -> new class_287(l.mode, l.format));
        }

        /** Draws all pending layers and empties them. */
        public void method_22993() {
            for (Map.Entry<class_1921, class_287> e : buffers.entrySet()) {
                class_9801 built = e.getValue().method_60794();
                if (built == null) continue;
                drawn.add(built);
                e.getKey().draw(built);
            }
            buffers.clear();
        }
    }
}
