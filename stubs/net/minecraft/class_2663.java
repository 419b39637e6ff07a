// Stand-in for the game's entity status packet: a status byte for an entity id.
package net.minecraft;

public class class_2663 {

    private final int entityId;
    private final byte status;

    public class_2663(int entityId, byte status) {
        this.entityId = entityId;
        this.status = status;
    }

    public byte method_11470() { return status; }

    /** The entity with the packet's id in the world, or null. */
    public class_1297 method_11469(class_638 world) {
        for (class_1297 entity : world.method_18112()) {
            if (entity.method_5628() == entityId) return entity;
        }
        return null;
    }
}
