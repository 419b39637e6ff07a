// Stand-in for the game's text renderer (plain): six pixels a character; a string is drawn as one
// vertex at its origin, after the matrix, in the layer "text <string>".
package net.minecraft;

import org.joml.Matrix4f;

public class class_327 {

    public int method_1727(String text) { return 6 * text.length(); }

    public void method_27521(String text, float x, float y, int argb, boolean shadow, Matrix4f matrix,
                             class_4597 consumers, class_6415 layerType, int background, int light) {
        consumers.getBuffer(new class_1921("text " + text)).method_22918(matrix, x, y, 0)
                .method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    public enum class_6415 { field_33994 }
}
