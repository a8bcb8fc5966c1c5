/* Stand-in for shape contexts: which entity a shape is asked for. Not the game's code: written from the mod's calls,
   with only the members the mod uses. */
package net.minecraft;

public interface class_3726 {
    static class_3726 method_16195(class_1297 entity) { return new OfEntity(entity); }

    /** A context that just remembers its entity. */
    record OfEntity(class_1297 entity) implements class_3726 { }
}
