// Stand-in for Fabric API's HUD render callback: the HUD pass, with its draw context and tick counter.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudRenderCallback {
    public static final Event<BiConsumer<class_332, class_9779>> EVENT = new Event<>();
}
