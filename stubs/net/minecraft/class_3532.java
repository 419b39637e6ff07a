// Stand-in for the game's math helpers: interpolation and sine.
package net.minecraft;

public final class class_3532 {

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static float method_15374(float value) { return (float) Math.sin(value); }
}
