// Stand-in for the game's camera (plain): position and yaw, set by the host.
package net.minecraft;

public class class_4184 {

    private final class_243 pos;
    private final float yaw;

    public class_4184(class_243 pos, float yaw) {
        this.pos = pos;
        this.yaw = yaw;
    }

    public class_243 method_19326() { return pos; }
    /** Yaw in degrees. */
    public float method_19330() { return yaw; }
}
