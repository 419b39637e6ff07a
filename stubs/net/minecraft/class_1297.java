// Stand-in for the game's entity (a plain stand-in; the host sets its state).
package net.minecraft;

import java.util.UUID;

public class class_1297 {

    /** Previous-tick position. */
    public double field_6014, field_6036, field_5969;
    public double x, y, z;
    public UUID uuid = UUID.randomUUID();
    public final int id;
    public final String name;
    /**
     * Height is a fixed 1.8 that sneaking leaves unchanged, whereas the game's getHeight follows
     * the entity's current pose dimensions.
     */
    public float height = 1.8f;
    public boolean sneaking, invisible;

    public class_1297(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public UUID method_5667() { return uuid; }
    public int method_5628() { return id; }
    public class_2561 method_5477() { return () -> name; }
    public float method_17682() { return height; }
    public boolean method_5715() { return sneaking; }
    public boolean method_5767() { return invisible; }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }
}
