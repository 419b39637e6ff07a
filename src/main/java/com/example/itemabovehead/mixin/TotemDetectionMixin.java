package com.example.itemabovehead.mixin;

import com.example.itemabovehead.client.PearlTracker;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class TotemDetectionMixin {

    // Entity status sent when a totem pops
    private static final byte TOTEM_STATUS = 35;

    /**
     * Runs at the head of the handler, before its own code, for every entity status packet: first on the
     * network thread, then again once the handler has handed the packet to the game thread, which alone counts.
     */
    @Inject(method = "onEntityStatus", at = @At("HEAD"))
    private void onEntityStatus(class_2663 packet, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (!client.method_18854()) return;
        // Without a world, the packet's entity cannot be looked up.
        if (client.field_1687 == null) return;
        if (packet.method_11470() != TOTEM_STATUS) return;

        class_1297 entity = packet.method_11469(client.field_1687);
        // Anything else, including a null lookup result, fails instanceof and is not counted.
        if (entity instanceof class_1309 living) {
            String name = living.method_5477().getString();
            PearlTracker.onTotemPop(living.method_19538(), name);
        }
    }
}
