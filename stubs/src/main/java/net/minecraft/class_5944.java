/* Stand-in for a shader program. Not the game's code: written from the mod's calls, with only the members the mod uses.
   Nothing is compiled: the program keeps its sources, its uniforms by name and its sampler names. */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5944 {
    public final class_10141 vertex, fragment;
    public final class_293 format;
    public final Map<String, class_284> uniforms = new LinkedHashMap<>();
    public final List<String> samplers = new ArrayList<>();

    public class_5944(class_10141 vertex, class_10141 fragment, class_293 format) {
        this.vertex = vertex; this.fragment = fragment; this.format = format;
    }

    public static class_5944 method_62896(class_10141 vertex, class_10141 fragment, class_293 format) {
        return new class_5944(vertex, fragment, format);
    }

    /** Declares the uniforms (each starting at its default values) and the samplers. */
    public void method_62900(List<class_10157.class_10159> uniformDefs, List<class_10157.class_10158> samplerDefs) {
        for (class_10157.class_10159 d : uniformDefs) {
            class_284 u = new class_284(d.name(), d.type(), d.count());
            for (int i = 0; i < u.values.length && i < d.values().size(); i++) u.values[i] = d.values().get(i);
            uniforms.put(d.name(), u);
        }
        for (class_10157.class_10158 s : samplerDefs) samplers.add(s.name());
    }

    /** The uniform with this name, or null. */
    public class_284 method_34582(String name) { return uniforms.get(name); }
}
