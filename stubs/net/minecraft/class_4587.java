// Stand-in for the game's matrix stack: pushes, pops, translates, scales and rotates with JOML.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {

    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f())); }

    public void method_22903() { stack.push(new class_4665(new Matrix4f(top()))); }
    public void method_22909() { stack.pop(); }
    public void method_22904(double x, double y, double z) { top().translate((float) x, (float) y, (float) z); }
    public void method_46416(float x, float y, float z) { top().translate(x, y, z); }
    public void method_22905(float x, float y, float z) { top().scale(x, y, z); }
    public void method_22907(Quaternionf rotation) { top().rotate(rotation); }
    public class_4665 method_23760() { return stack.peek(); }

    private Matrix4f top() { return stack.peek().method_23761(); }

    /** One entry of the stack: its position matrix. */
    public record class_4665(Matrix4f method_23761) {}
}
