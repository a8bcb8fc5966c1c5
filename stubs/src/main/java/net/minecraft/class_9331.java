/* Stand-in for a data component type (new file: the constants of class_9334 are of this type); T is the type of
   the value a stack stores under it. Not the game's code: written from the mod's calls, with only the members the
   mod uses. */
package net.minecraft;

public class class_9331<T> {
    public final String name;

    public class_9331(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
