/* Stand-in for the biped model: its parts taken by name from a root part. Not the game's code:
   written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

public class class_572<T> {
    public final class_630 root;
    public final class_630 field_3398;  // head
    public final class_630 field_3391;  // body
    public final class_630 field_3401;  // right arm
    public final class_630 field_27433; // left arm

    /** Root children named "head", "body", "right_arm" and "left_arm". */
    public class_572(class_630 root) {
        this.root = root;
        field_3398 = child(root, "head");
        field_3391 = child(root, "body");
        field_3401 = child(root, "right_arm");
        field_27433 = child(root, "left_arm");
    }

    private static class_630 child(class_630 root, String name) {
        class_630 p = root.children.get(name);
        if (p == null) throw new IllegalArgumentException("No model part " + name);
        return p;
    }

    /** Shows or hides every part. */
    public void method_2805(boolean visible) {
        field_3398.field_3665 = visible; field_3391.field_3665 = visible;
        field_3401.field_3665 = visible; field_27433.field_3665 = visible;
    }
}
