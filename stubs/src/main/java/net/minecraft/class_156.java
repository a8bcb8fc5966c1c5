/* Stand-in for the util class: the operating system handle that opens links. It keeps the links it was asked to
   open and launches nothing. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_156 {
    private static final OperatingSystem OS = new OperatingSystem();

    public static OperatingSystem method_668() { return OS; }

    public static class OperatingSystem {
        public final List<String> opened = new ArrayList<>();
        public void method_670(String url) { opened.add(url); }
    }
}
