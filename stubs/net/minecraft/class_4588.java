// Stand-in for the game's vertex consumer: the matrix forms transform and pass on to the plain ones.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {

    /** Position. */
    class_4588 method_22912(float x, float y, float z);

    /** Colour, 0..255 each. */
    class_4588 method_1336(int r, int g, int b, int a);

    /** Texture coordinates, overlay, light and normal: a plain consumer has no use for them. */
    default class_4588 method_22913(float u, float v) { return this; }
    default class_4588 method_60796(int u, int v) { return this; }
    default class_4588 method_22921(int u, int v) { return this; }
    default class_4588 method_22914(float x, float y, float z) { return this; }

    default class_4588 method_22915(float r, float g, float b, float a) {
        return method_1336(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255), Math.round(a * 255));
    }

    /** A whole vertex, its colour packed ARGB. */
    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float nx, float ny, float nz) {
        method_22912(x, y, z).method_1336(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, color >>> 24)
                .method_22913(u, v).method_60796(overlay & 0xFFFF, overlay >> 16)
                .method_22921(light & 0xFFFF, light >> 16).method_22914(nx, ny, nz);
    }

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        return method_22912(p.x, p.y, p.z);
    }

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }

    /** Normal, turned by the entry's matrix. */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f n = entry.method_23761().transformDirection(new Vector3f(x, y, z)).normalize();
        return method_22914(n.x, n.y, n.z);
    }
}
