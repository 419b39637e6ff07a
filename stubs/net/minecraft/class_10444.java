// Stand-in for the game's item render state (plain renderer): draws the loaded item as one white
// quad through the consumers it is given, in the layer "item <id>".
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_10444 {

    class_1799 stack = class_1799.field_8037;

    public void method_65604(class_4587 matrices, class_4597 consumers, int light, int overlay) {
        if (stack.method_7960()) return;
        class_4588 buffer = consumers.getBuffer(new class_1921("item " + stack.item.id()));
        Matrix4f matrix = matrices.method_23760().method_23761();
        float[][] corners = {{-0.5f, -0.5f}, {0.5f, -0.5f}, {0.5f, 0.5f}, {-0.5f, 0.5f}};
        for (float[] c : corners) {
            Vector3f p = matrix.transformPosition(new Vector3f(c[0], c[1], 0));
            buffer.method_23919(p.x, p.y, p.z, 0xFFFFFFFF, 0, 0, overlay, light, 0, 0, 1);
        }
    }
}
