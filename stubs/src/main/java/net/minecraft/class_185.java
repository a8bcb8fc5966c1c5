/* Stand-in for an advancement's display: title, description, icon and frame. Not the game's code: written from the
   mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_185 {
    public final class_2561 title, description;
    public final class_1799 icon;
    public final class_189 frame;

    public class_185(class_1799 icon, class_2561 title, class_2561 description, class_189 frame) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.frame = frame;
    }

    public class_2561 method_811() { return title; }
    public class_2561 method_817() { return description; }
    public class_1799 method_821() { return icon; }
    public class_189 method_815() { return frame; }
}
