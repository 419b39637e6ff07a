// Stand-in for Fabric API's client entity events: an entity loaded into or unloaded from the world.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_638;

public final class ClientEntityEvents {
    public static final Event<BiConsumer<class_1297, class_638>> ENTITY_LOAD = new Event<>();
    public static final Event<BiConsumer<class_1297, class_638>> ENTITY_UNLOAD = new Event<>();
}
