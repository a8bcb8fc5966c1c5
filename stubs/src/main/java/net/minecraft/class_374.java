/* Stand-in for the toast manager: the toasts added to it, in order. Not the game's code: written from the mod's
   calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_374 {
    public final List<class_368> toasts = new ArrayList<>();

    /** Adds a toast to show. */
    public void method_1999(class_368 toast) { toasts.add(toast); }
}
