/* Stand-in for a registry entry (new file: the status effect constants of class_1294 are entries): it holds its
   value. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_6880<T> {
    public final T value;

    public class_6880(T value) { this.value = value; }

    public T comp_349() { return value; }

    @Override public String toString() { return String.valueOf(value); }
}
