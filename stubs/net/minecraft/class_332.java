// Stand-in for the game's HUD draw context (plain): reports each item and string drawn, with its
// position after the current matrix and its ARGB colour.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_332 {

    private final class_4587 matrices = new class_4587();
    public final List<String> drawn = new ArrayList<>();

    public class_4587 method_51448() { return matrices; }

    public void method_51427(class_1799 stack, int x, int y) {
        drawn.add("item " + stack.item.id() + " at " + place(x, y));
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int argb, boolean shadow) {
        drawn.add("text \"" + text + "\" at " + place(x, y) + String.format(" #%08X", argb));
    }

    private String place(int x, int y) {
        Vector3f p = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
        return String.format("(%.1f, %.1f)", p.x, p.y);
    }
}
