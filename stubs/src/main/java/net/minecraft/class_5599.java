/* Stand-in for the entity model loader: root model parts by layer. Not the game's code: written from
   the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5599 {
    public final Map<class_5602, class_630> roots = new HashMap<>();

    /** Root part of the layer's model. */
    public class_630 method_32072(class_5602 layer) {
        class_630 root = roots.get(layer);
        if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
        return root;
    }
}
