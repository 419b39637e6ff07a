// Stand-in for the game's thrown item entity (plain): its stack and its owner.
package net.minecraft;

public class class_3857 extends class_1297 {

    private final class_1799 stack;
    private final class_1297 owner;

    public class_3857(int id, class_1799 stack, class_1297 owner) {
        super(id, "thrown");
        this.stack = stack;
        this.owner = owner;
    }

    public class_1799 method_7495() { return stack; }
    public class_1297 method_24921() { return owner; }
}
