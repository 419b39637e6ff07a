// Stand-in for the game's render layer (plain): a layer is its name.
package net.minecraft;

public record class_1921(String name) {

    public static class_1921 method_23594() { return new class_1921("lines"); }
    public static class_1921 method_51784() { return new class_1921("quads"); }
}
