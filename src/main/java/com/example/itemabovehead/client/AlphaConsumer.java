/*
 * Wraps another class_4588 and forwards every call to it unchanged except the color calls, whose
 * alpha is multiplied by a fixed factor of alpha/255 given at construction. The int, float and
 * packed-ARGB color paths each scale only the alpha and pass red, green and blue through. Chaining
 * methods return the wrapper rather than the inner object, so a color call chained after a
 * position call still reaches the scaling code.
 */
package com.example.itemabovehead.client;

import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

    public class AlphaConsumer implements class_4588 {

        private final class_4588 inner;
        private final int alpha;

        public AlphaConsumer(class_4588 inner, int alpha) {
            this.inner = inner;
            this.alpha = alpha;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            inner.method_22912(x, y, z);
            // Returning this rather than the inner result keeps a chain such as
            // position-then-color inside the wrapper; returning inner would skip the alpha
            // scaling.
            return this;
        }

        // int color components
        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Integer math truncates: a=200 with alpha=128 gives 25600/255 = 100.
            inner.method_1336(r, g, b, a * alpha / 255);
            return this;
        }

        // float color
        @Override
        public class_4588 method_22915(float r, float g, float b, float a) {
            // Float form of the same factor, e.g. a=1.0 with alpha=128 gives about 0.502.
            inner.method_22915(r, g, b, a * alpha / 255f);
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            inner.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            inner.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            inner.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            inner.method_22914(x, y, z);
            return this;
        }

        // packed ARGB
        @Override
        public void method_23919(
                float x, float y, float z,
                int color,
                float u, float v,
                int overlay,
                int light,
                float nx, float ny, float nz) {

            // Unpacks ARGB; the arithmetic shift on a negative color is harmless because each
            // channel is masked to eight bits.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            int a = (color >> 24) & 0xFF;

            // Reassembles with only the alpha scaled, e.g. 0xFF112233 with alpha=128 becomes
            // 0x80112233.
            int newColor =
                    ((a * alpha / 255) << 24) |
                            (r << 16) |
                            (g << 8) |
                            (b);

            inner.method_23919(x, y, z, newColor, u, v, overlay, light, nx, ny, nz);
        }

        @Override
        public class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
            inner.method_56824(entry, x, y, z);
            return this;
        }

        @Override
        public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
            inner.method_22918(matrix, x, y, z);
            return this;
        }

        @Override
        public class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
            inner.method_60831(entry, x, y, z);
            return this;
        }
    }
