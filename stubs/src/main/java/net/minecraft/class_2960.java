/* Stand-in for identifiers ("namespace:path"). Not the game's code: written from the mod's calls, with only the
   members the mod uses. */
package net.minecraft;

public final class class_2960 {
    public final String namespace, path;

    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "ns:path"; without a colon the namespace is "minecraft". */
    public class_2960(String id) {
        int i = id.indexOf(':');
        this.namespace = i < 0 ? "minecraft" : id.substring(0, i);
        this.path = i < 0 ? id : id.substring(i + 1);
    }

    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    public String method_12836() { return namespace; }
    public String method_12832() { return path; }

    @Override public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
