/* Stand-in for the matrix stack. Not the game's code: written from the mod's calls, with only the members the mod uses. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /** One level of the stack: position matrix and normal matrix. */
    public static class class_4665 {
        public final Matrix4f position;
        public final Matrix3f normal;

        public class_4665(Matrix4f position, Matrix3f normal) { this.position = position; this.normal = normal; }

        public Matrix4f method_23761() { return position; }
        public Matrix3f method_23762() { return normal; }
    }

    /** Top of the stack is the first element; starts with one identity entry. */
    public final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    public void method_22909() {
        if (stack.size() <= 1) throw new IllegalStateException("matrix stack underflow");
        stack.pop();
    }

    public class_4665 method_23760() { return stack.peek(); }

    public void method_46416(float x, float y, float z) { stack.peek().position.translate(x, y, z); }

    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.peek();
        e.position.scale(x, y, z);
        // normals use the inverse scale; a uniform scale only matters through its sign
        if (x == y && y == z) {
            if (x < 0) e.normal.scale(-1f);
        } else if (x != 0 && y != 0 && z != 0) {
            e.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void method_22907(Quaternionf q) {
        class_4665 e = stack.peek();
        e.position.rotate(q);
        e.normal.rotate(q);
    }
}
