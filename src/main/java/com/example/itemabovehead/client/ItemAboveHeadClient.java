/*
 * Draws the held items and worn armor of each visible player as camera-facing 3D models above the
 * head, plus a HUD counter for the per-name values in PearlTracker.playerPopCounts. Setup
 * registers AutoConfig, entity load and unload hooks that pass matching class_3857 entities to
 * PearlTracker, a world-render callback and a HUD callback. The world pass filters players,
 * translates to each player's interpolated camera-relative position, and draws items through
 * renderItem and armor through renderPlayerArmor, both ending in renderDurabilityAndStack3D. It
 * also projects totem positions to framebuffer pixels into the shared static hudOverlays list,
 * which the HUD callback rescales to GUI space and draws.
 */
package com.example.itemabovehead.client;

import com.example.itemabovehead.config.ModConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_10444;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_3857;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class ItemAboveHeadClient implements ClientModInitializer {

    /**
     * Config object fetched once at startup; the two render callbacks fetch the config again from
     * AutoConfig on every call instead of reading this field.
     */
    public static ModConfig config;

    // ── HUD overlay (totem pop counter only) ──────────────────────────────────
    public enum EntryType {ITEM, ARMOR, TOTEM}
    /**
     * One projected HUD item: screen coordinates are framebuffer pixels, count carries the pop
     * value, and distance drives text shrinking; only TOTEM entries are created and drawn here.
     */
    record OverlayEntry(float screenX, float screenY, int damage, int maxDamage, int count, EntryType type, String playerName, float distance) {}
    /**
     * Cleared and refilled by each world-render pass and read by the HUD callback, so the HUD
     * shows the entries from the most recent world pass.
     */
    static final List<OverlayEntry> hudOverlays = new ArrayList<>();

    @Override
    public void onInitializeClient() {
        // Registration must come before getConfigHolder, which AutoConfig only provides for
        // registered config classes.
        AutoConfig.register(ModConfig.class, GsonConfigSerializer::new);
        config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();

        // Register pearl entity tracker
        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            // Only class_3857 entities whose method_7495 stack matches class_1802.field_8634 reach
            // PearlTracker; the unload hook below applies the identical test, so each tracked
            // entity is also reported when it goes away.
            if (entity instanceof class_3857 thrown &&
                thrown.method_7495().method_31574(class_1802.field_8634)) {
                PearlTracker.onPearlThrown(thrown);
            }
        });
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof class_3857 thrown &&
                    thrown.method_7495().method_31574(class_1802.field_8634)) {
                PearlTracker.onPearlLanded(thrown);
            }
        });

        // Runs after entities are drawn each frame: filters players, draws their items and armor
        // in camera-relative space, collects totem overlays for the HUD, then samples and
        // optionally draws pearl lines.
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {

            class_310 client = class_310.method_1551();
            // With no world or local player nothing is drawn, and hudOverlays keeps its previous
            // contents.
            if (client.field_1687 == null || client.field_1724 == null) return;

            class_4587 matrices = context.matrixStack();
            class_4597 rawConsumers = context.consumers();

            float tickDelta = context.tickCounter().method_60637(true);
            // Continuous animation clock: the method_8510 value plus the partial tick, e.g. 1200 +
            // 0.25 = 1200.25, so bobbing and spinning move smoothly between ticks.
            float animTime  = client.field_1687.method_8510() + tickDelta;

            class_243 cam = context.camera().method_19326();

            // Framebuffer size in pixels, which projectToScreen uses for its output coordinates;
            // the HUD later converts these to GUI units.
            int screenW = client.method_22683().method_4489();
            int screenH = client.method_22683().method_4506();

            // Re-read each frame so config edits take effect without a restart; a disabled config
            // also stops the HUD callback from drawing.
            ModConfig cfg =
                    AutoConfig.getConfigHolder(ModConfig.class).getConfig();

            if (cfg == null || !cfg.enabled) return;

            // Cleared only after the checks above pass, so each frame's list holds only this
            // pass's totem entries.
            hudOverlays.clear();

            // A single class_10444 is reused for every item and armor piece: each draw first loads
            // it with method_65598 and then renders it with method_65604, so that order must hold.
            class_10444 irs = new class_10444();

            // ── Loop players ────────────────────────────────────────────────

            for (class_742 player : client.field_1687.method_18456()) {

                if (player == null) continue;
                if (player == client.field_1724 && !cfg.showSelf) continue;
                // Compared with renderDistance squared, so the left side is a squared distance;
                // renderDistance 32 allows values up to 1024.
                if (player.method_5858(client.field_1724) > cfg.renderDistance * cfg.renderDistance) continue;
                if (player.method_5767()) continue;
                if (player.method_7325()) continue;

                class_1799 mainHand = player.method_6047();
                class_1799 offHand = player.method_6079();

                // Lowers the items while method_5715 is true, matching the -0.3 used for armor.
                float crouchOffset = player.method_5715() ? -0.3f : 0f;

                // Copied per player before this player is drawn; projectToScreen multiplies its
                // own vector by them and leaves these matrices unchanged.
                Matrix4f mv =
                        new Matrix4f(RenderSystem.getModelViewMatrix());

                Matrix4f proj =
                        new Matrix4f(RenderSystem.getProjectionMatrix());


                // ── ITEMS ────────────────────────────────────────────────────

                int alpha255 = cfg.getAlpha255();

                // Below full opacity each requested buffer is wrapped in an AlphaConsumer, e.g.
                // alpha255 = 128 halves every alpha written by the item and its text; at 255 the
                // raw provider is used with no wrapping.
                class_4597 consumers =
                        alpha255 < 255
                                ? layer -> new AlphaConsumer(
                                rawConsumers.getBuffer(layer),
                                alpha255)
                                : rawConsumers;

                if (!mainHand.method_7960()) {

                    renderItem(
                            context,
                            matrices,
                            consumers,
                            client,
                            player,
                            mainHand,
                            tickDelta,
                            animTime,
                            0,
                            crouchOffset,
                            cfg,
                            irs);
                }

                // With both hands filled, the off-hand item is moved 0.5 * scale, e.g. scale 2
                // gives a one-block gap; with the main hand empty it takes the main-hand spot.
                if (!offHand.method_7960()) {

                    renderItem(
                            context,
                            matrices,
                            consumers,
                            client,
                            player,
                            offHand,
                            tickDelta,
                            animTime,
                            mainHand.method_7960() ? 0 : 0.5 * cfg.getScale(),
                            crouchOffset,
                            cfg,
                            irs);
                }


                // ── ARMOR ────────────────────────────────────────────────────

                if (cfg.showArmor) {

                    // Armor gets its own alpha factor, read again inside the lambda each time a
                    // buffer is requested.
                    class_4597 armorConsumers =
                            cfg.getArmorAlpha255() < 255
                                    ? layer -> new AlphaConsumer(
                                    rawConsumers.getBuffer(layer),
                                    cfg.getArmorAlpha255())
                                    : rawConsumers;

                    renderPlayerArmor(
                            context,
                            matrices,
                            armorConsumers,
                            client,
                            player,
                            tickDelta,
                            animTime,
                            mv,
                            proj,
                            cam,
                            screenW,
                            screenH,
                            cfg,
                            irs);
                }


                // ── TOTEM COUNT ──────────────────────────────────────────────

                if (cfg.totemCount) {

                    // Counts are keyed by the player's name string, so a null or zero result means
                    // no totem overlay.
                    Integer pops =
                            PearlTracker.playerPopCounts.get(
                                    player.method_5477().getString());

                    if (pops != null && pops > 0) {

                        collectTotemHudOverlay(
                                client,
                                player,
                                pops,
                                tickDelta,
                                mv,
                                proj,
                                context.camera(),
                                screenW,
                                screenH,
                                crouchOffset,
                                cfg);
                    }
                }
            }


            // ── PEARL TRACK ──────────────────────────────────────────────────

            PearlTracker.sampleInFlightPearls(client.field_1687);

            // Sampling above runs every frame regardless of this flag; only drawing depends on it,
            // and it uses the unwrapped provider, so the alpha settings do not apply.
            if (cfg.showPearlTrajectory) {
                PearlTracker.renderPearlLines(matrices, rawConsumers, context.camera(), tickDelta);
            }
        });


        // ── HUD RENDERING ────────────────────────────────────────────────

        HudRenderCallback.EVENT.register((drawCtx, ticker) -> {

            // Draws the entries collected by the latest world pass, in GUI coordinates.
            ModConfig cfg = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
            if (!cfg.enabled) return;

            class_310 client = class_310.method_1551();
            // Ratio of method_4486 to the framebuffer width that projectToScreen used, e.g.
            // 960/1920 = 0.5, converting pixel positions into GUI units.
            float scaleX = (float) client.method_22683().method_4486() / client.method_22683().method_4489();
            float scaleY = (float) client.method_22683().method_4502() / client.method_22683().method_4506();

            for (OverlayEntry e : hudOverlays) {
                // Scale coordinates from framebuffer to GUI space
                float sx = e.screenX() * scaleX;
                float sy = e.screenY() * scaleY;

                // Same falloff as the 3D text: at distance 10 the factor is 1/(1+0.8), about 0.56.
                float distanceFactor = cfg.dynamicTextScaling ? 1f / (1f + e.distance() * 0.08f) : 1f;
                float textScale = cfg.getTextScale() * distanceFactor;
                // Text alpha goes in the top byte over white, e.g. alpha 128 gives 0x80FFFFFF.
                int a = (cfg.getTextAlpha() << 24) | 0xFFFFFF;

                // Outer push paired with the pop at the end of the loop body, so each entry's
                // translation and text scale do not build up across entries.
                drawCtx.method_51448().method_22903();

                drawCtx.method_51448().method_46416(sx, sy, 0);

                switch (e.type()) {

                    case TOTEM -> {
                        // The icon scale is capped at 1.1, while the count text follows textScale freely.
                        float iconScale = Math.min(textScale, 1.1f);
                        // Nested push isolates the icon scale, so after its pop the text scale
                        // applies from the translated origin instead of multiplying onto the icon
                        // scale.
                        drawCtx.method_51448().method_22903();
                        drawCtx.method_51448().method_22905(iconScale, iconScale, 1f);
                        drawCtx.method_51427(
                                new class_1799(class_1802.field_8288),
                                -8, -12);
                        drawCtx.method_51448().method_22909();
                        drawCtx.method_51448().method_22905(textScale, textScale, 1f);

                        String countText = String.valueOf(e.count());

                        // Negative half width centers the count under the icon; integer division
                        // drops half a pixel for odd widths.
                        drawCtx.method_51433(
                                client.field_1772,
                                countText,
                                -client.field_1772.method_1727(countText) / 2,
                                4,
                                a,
                                cfg.showTextShadow
                        );
                    }
                }

                drawCtx.method_51448().method_22909();
            }
        });
    }


    // ── Totem overlay collector ───────────────────────────────────────

    private void collectTotemHudOverlay(class_310 client, class_742 player, int pops, float tickDelta, Matrix4f mv, Matrix4f proj, class_4184 cam, int fbW, int fbH, float crouchOffset, ModConfig cfg) {
        // Interpolates by tickDelta so the overlay tracks the player's drawn position, not the last
        // tick's.
        double wx = class_3532.method_16436(tickDelta, player.field_6014, player.method_23317());
        // Adds method_17682, the totem offset and the crouch offset to the interpolated Y
        // position.
        double wy = class_3532.method_16436(tickDelta, player.field_6036, player.method_23318()) + player.method_17682() + cfg.getTotemOffset() + crouchOffset;
        double wz = class_3532.method_16436(tickDelta, player.field_5969, player.method_23321());
        // Any other totemPosition value leaves the point unchanged; SIDE_OF_NAME moves along world
        // X, not screen right.
        switch (cfg.totemPosition) {
            case ABOVE_NAME  -> wy += 0.5;
            case SIDE_OF_NAME -> wx += 0.6f;
            case NEAR_NAME   -> wy += 0.2f;
        }
        int[] screen = projectToScreen(wx, wy, wz, mv, proj, cam, fbW, fbH);
        // Null means the point is at or behind the camera, so no entry is added for this player.
        if (screen == null) return;
        // Passed as the entry's distance, which only feeds the text shrink factor.
        float dist = player.method_5739(client.field_1724);
        hudOverlays.add(new OverlayEntry(screen[0], screen[1], 0, 0, pops, EntryType.TOTEM, player.method_5477().getString(), dist));
    }


    // ── 3D → Screen projection ──────────────────────────────────────

    public static int[] projectToScreen(double wx, double wy, double wz, Matrix4f mv, Matrix4f proj, class_4184 cam, int fbW, int fbH) {

        // Position relative to the camera, as in 3D rendering
        class_243 camPos = cam.method_19326();

        // Subtracts the camera position in double before narrowing to float, keeping precision far
        // from the world origin.
        Vector4f pos = new Vector4f(
                (float)(wx - camPos.field_1352),
                (float)(wy - camPos.field_1351),
                (float)(wz - camPos.field_1350),
                1f
        );

        // Apply the same transformations as 3D rendering
        pos.mul(mv);
        // Applying model-view and then projection gives proj * mv * pos, the clip-space position.
        pos.mul(proj);

        // Non-positive w means the point is at or behind the camera plane; dividing would mirror
        // it onto the screen, so null is returned.
        if (pos.w() <= 0) return null;

        float ndcX = pos.x() / pos.w();
        float ndcY = pos.y() / pos.w();

        // Maps NDC -1..1 to 0..fbW and flips Y because screen rows grow downward, e.g. ndcX = 0
        // lands on fbW/2 and ndcY = 1 on row 0.
        float screenX = (ndcX + 1f) / 2f * fbW;
        float screenY = (1f - ndcY) / 2f * fbH;

        // Casting truncates toward zero; off-screen points still produce coordinates outside
        // 0..fbW and 0..fbH.
        return new int[]{(int) screenX, (int) screenY};
    }


    // ── Item renderer ───────────────────────────────────────────────

    private void renderItem(WorldRenderContext context, class_4587 matrices, class_4597 consumers, class_310 client, class_742 player, class_1799 stack, float tickDelta, float animTime, double xShift, float crouchOffset, ModConfig cfg, class_10444 irs) {

        // Calculate World Position of the player
        double x = class_3532.method_16436(tickDelta, player.field_6014, player.method_23317());
        double y = class_3532.method_16436(tickDelta, player.field_6036, player.method_23318());
        double z = class_3532.method_16436(tickDelta, player.field_5969, player.method_23321());

        // Get Camera Position from context
        class_243 cam = context.camera().method_19326();

        // Offset relative to camera
        double dX = x - cam.field_1352 + xShift;
        // xShift is added along camera-relative world X before the billboard rotation, so the
        // off-hand gap is fixed in the world and its on-screen direction depends on the viewing
        // angle.
        double dZ = z - cam.field_1350;

        // Dynamic Animations
        float bobY = 0f;
        if (cfg.bobAnimation) {
            // Phase from method_5628 times 1.3 offsets the cycle per entity; the result is scaled
            // by 0.08 and added to the height.
            float phase = player.method_5628() * 1.3f;
            bobY = class_3532.method_15374((animTime + phase) * 0.08f) * 0.08f;
        }

        // Combine all Y offsets: Config Offset + Player Height + Crouch + Bobbing
        double dY = (y - cam.field_1351) + player.method_17682() + cfg.getOffset()+ crouchOffset + bobY;

        // Apply Transforming
        matrices.method_22903();
        // Moves to the item anchor relative to the camera, since the world-render matrices are
        // camera-relative.
        matrices.method_22904(dX, dY, dZ);

        // Billboard: Always face the camera
        float yaw  = context.camera().method_19330();
        // Rotating after the translation turns the item about its own anchor instead of about the
        // camera.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw + 180));

        // Spin Animation
        if (cfg.spinAnimation) {
            // Adds 2 degrees per animation unit, e.g. animTime 200.5 gives 401 % 360 = 41 degrees.
            matrices.method_22907(class_7833.field_40716.rotationDegrees((animTime * 2) % 360));
        }

        // Item Scaling
        float s = cfg.getScale() * 0.5f;

        // Second push holds only the scale, so the pop after drawing leaves position and rotation
        // in place for the text.
        matrices.method_22903();
        matrices.method_22905(s, s, s);

        // Render the item model logic
        client.method_65386().method_65598(
                irs,
                stack,
                class_811.field_4319,
                false,
                client.field_1687,
                player,
                player.method_5628()
        );

        // Light is sampled for the player, not for the raised item position.
        int light = client.method_1561().method_23839(player, tickDelta);

        // Draws the state loaded just above into the possibly alpha-wrapped provider, with
        // class_4608.field_21444 as the overlay value.
        irs.method_65604(
                matrices,
                consumers,
                light,
                class_4608.field_21444
        );

        // Pop the scaling matrix so the text isn't tiny
        matrices.method_22909();

        // Draw Durability/Stack Text at the item position
        renderDurabilityAndStack3D(matrices, consumers, client, stack, cfg, player.method_5739(client.field_1724), false);

        // Pop the main player transformation
        matrices.method_22909();
    }


    // ── Text/Durability 3D logic ───────────────────────────────────────────

    private void renderDurabilityAndStack3D(class_4587 matrices, class_4597 consumers,
                                            class_310 client, class_1799 stack, ModConfig cfg, double distance, boolean isArmor) {
        if (stack.method_7960()) return;

        float distanceFactor = 1.0f;
        if (cfg.dynamicTextScaling) {
            // How much to scale down based on distance
            // Increase 0.08f to shrink faster
            distanceFactor = 1.0f / (1.0f + (float)distance * 0.08f);
        }

        // Combined text scale, e.g. text scale 1.0 at distance 10 gives about 0.556.
        float finalScaleForText = cfg.getTextScale() * distanceFactor;
        int alpha = cfg.getTextAlpha();

        // ── Stack count ──────────────────────────────────────────────────────
        if (cfg.showStackCount && stack.method_7947() > 1) {
            matrices.method_22903();
            // 0.025 turns font units into small world units, and the negative Y flips the font's
            // vertical axis.
            matrices.method_22905(0.025f * finalScaleForText, -0.025f * finalScaleForText, 0.025f);

            String txt = String.valueOf(stack.method_7947());
            int tw = client.field_1772.method_1727(txt);

            // Draw text centered horizontally, but higher vertically
            client.field_1772.method_27521(
                    txt, -tw / 2.0f, -10f, (alpha << 24) | 0xFFFFFF,
                    cfg.showTextShadow, matrices.method_23760().method_23761(), consumers,
                    class_327.class_6415.field_33994, 0, 15728880);
            matrices.method_22909();
        }
        // Held items stop here after the stack count; only armor calls reach the durability
        // display.
        if(!isArmor) return;
        // Requires a positive method_7936, which also keeps the division below from dividing by
        // zero.
        if (cfg.durabilityMode != ModConfig.DurabilityMode.NONE && stack.method_7936() > 0) {
            matrices.method_22903();
            float duraScale = finalScaleForText * cfg.getDurabilityScale(); // Config multiplier
            matrices.method_22905(0.025f * duraScale, -0.025f * duraScale, 0.025f);
            // Vertical text offset in font units: 12 when placed under the item, plus the
            // configured shift.
            float yOff = (cfg.durabilityUnderItem ? 12 : 0) + cfg.durabilityVerticalOffset;
            // Remaining fraction, e.g. method_7919 = 100 of method_7936 = 400 gives 0.75, which
            // yields red 63 and green 191.
            float frac = 1f - ((float) stack.method_7919() / stack.method_7936());
            // Clamped so the red and green bytes stay within 0..255 whatever the ratio.
            frac = Math.max(0f, Math.min(1f, frac));
            int red   = (int) ((1f - frac) * 255f);
            int green = (int) (frac * 255f);
            // Blue stays zero, so the color runs from red at 0 to green at 1.
            int color = (alpha << 24) | (red << 16) | (green << 8);

            switch (cfg.durabilityMode) {
                case NUMBER -> {
                    String cur = String.valueOf(stack.method_7936() - stack.method_7919());
                    String max = String.valueOf(stack.method_7936());
                    String numTxt = cfg.showMaxDurability ? cur + "/" + max : cur;
                    int ntw = client.field_1772.method_1727(numTxt);
                    client.field_1772.method_27521(numTxt, -ntw / 2f, yOff, color,
                            cfg.showTextShadow, matrices.method_23760().method_23761(), consumers,
                            class_327.class_6415.field_33994, 0, 15728880);
                }
                case PERCENT -> {
                    // Rounded percentage, e.g. 0.746 shows 75%.
                    String pctTxt = Math.round(frac * 100f) + "%";
                    int ptw = client.field_1772.method_1727(pctTxt);
                    client.field_1772.method_27521(pctTxt, -ptw / 2f, yOff, color,
                            cfg.showTextShadow, matrices.method_23760().method_23761(), consumers,
                            class_327.class_6415.field_33994, 0, 15728880);
                }
                case BAR -> {
                    // A 13-unit background centered on the anchor in the text's alpha with zero
                    // RGB, then the filled part from the left edge, e.g. frac 0.5 covers 6.5
                    // units.
                    drawRect(matrices, consumers, -6.5f, yOff, 13f, 2f, alpha << 24);
                    drawRect(matrices, consumers, -6.5f, yOff, 13f * frac, 2f, color);
                }
            }
            // Pops the durability scale, leaving the caller's matrices as they were on entry.
            matrices.method_22909();
        }
    }

    // ── Armor Implementation ──────────────────────────────────────────

    private void renderPlayerArmor(WorldRenderContext context, class_4587 matrices,
                                   class_4597 consumers, class_310 client,
                                   class_742 player, float tickDelta, float animTime,
                                   Matrix4f mv, Matrix4f proj, class_243 cam, int fbW, int fbH,
                                   ModConfig cfg, class_10444 irs) {
        // Collects the non-empty stacks from method_5661; with none, the method returns before
        // pushing any matrix.
        List<class_1799> worn = new ArrayList<>();
        for (class_1799 stack : player.method_5661()) {
            if (!stack.method_7960()) worn.add(stack);
        }
        if (worn.isEmpty()) return;

        double x = class_3532.method_16436(tickDelta, player.field_6014, player.method_23317());
        double y = class_3532.method_16436(tickDelta, player.field_6036, player.method_23318());
        double z = class_3532.method_16436(tickDelta, player.field_5969, player.method_23321());

        double dX = x - cam.field_1352;
        double dZ = z - cam.field_1350;

        // Same height terms as held items but with the armor offset and an inline crouch term;
        // bobbing is added later as a row shift.
        double dY = (y - cam.field_1351) + player.method_17682() + cfg.getArmorOffset() + (player.method_5715() ? -0.3 : 0);

        float bobY = 0f;
        if (cfg.bobAnimation) {
            float phase = player.method_5628() * 1.3f;
            bobY = class_3532.method_15374((animTime + phase) * 0.08f) * 0.08f;
        }

        // Outer push for the whole row, popped once after the loop.
        matrices.method_22903();
        matrices.method_22904(dX, dY, dZ);

        float yaw = context.camera().method_19330();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-yaw + 180));

        // Calculate vertical and horizontal shift based on position
        float armorYOffset = 0f;

        // Position the whole row relative to the nametag
        switch (cfg.armorPosition) {
            // Only these two positions raise the row; any other value keeps 0 here.
            case ABOVE_NAME  -> armorYOffset = 0.4f;
            case NEAR_NAME   -> armorYOffset = 0.2f;
        }

        double baseXShift = 0;
        double baseYShift = armorYOffset + bobY;

        // Beside the name the row moves further right per piece, e.g. four pieces give 0.5 + 0.6 =
        // 1.1, and the vertical shift is bobbing alone.
        if (cfg.armorPosition == ModConfig.ArmorPosition.SIDE_OF_NAME) {
            baseXShift = 0.5f + (worn.size() * 0.15f); // Shift right of the nametag
            baseYShift = bobY; // Keep it level with the nametag
        }

        int total = worn.size();
        float spacing = 1.0f;
        // Centers the row on the anchor, e.g. four pieces start at -1.5 and sit at -1.5, -0.5, 0.5
        // and 1.5 before scaling by s.
        float rowStartX = -(total - 1) * spacing / 2f;

// Configurable armor scale factor
        float s = (cfg.armorScale10x / 10.0f) * 0.3f;

        // With armorScale10x 10, s is 0.3, so four pieces sit 0.3 apart from -0.45 to 0.45.
        for (int i = 0; i < total; i++) {
            float itemLocalX = rowStartX + (i * spacing);

            matrices.method_22903();

            // Slot positions are multiplied by s so spacing grows with piece size; the base shift
            // is not scaled.
            matrices.method_22904(baseXShift + itemLocalX * s, baseYShift, 0);

            // Reads the list back to front, so the last collected stack takes the lowest x slot.
            class_1799 stack = worn.get(total - 1 - i);

            client.method_65386().method_65598(irs, stack, class_811.field_4319, false, client.field_1687, player, player.method_5628());

            int light = client.method_1561().method_23839(player, tickDelta);

            // Scale lives in its own push so the durability text drawn after its pop is sized only
            // by the text settings.
            matrices.method_22903();
                matrices.method_22905(s, s, s);

            irs.method_65604(matrices, consumers, light, class_4608.field_21444);

            matrices.method_22909(); // Pop scale

            // isArmor true enables durability for each piece as well as its stack count.
            renderDurabilityAndStack3D(matrices, consumers, client, stack, cfg, player.method_5739(client.field_1724), true);

            matrices.method_22909(); // Pop translation
        }
        // Pops the row push, leaving the stack as the caller passed it.
        matrices.method_22909();
    }

    // ── Support 3D Rect ────────────────────────────────

    private void drawRect(class_4587 matrices, class_4597 consumers, float x, float y, float w, float h, int color) {
        // Uses the current top matrix, so the rectangle inherits the caller's text scale with its
        // flipped Y.
        Matrix4f mat = matrices.method_23760().method_23761();
        // Splits packed ARGB into 0..1 floats, e.g. an alpha byte of 128 becomes about 0.502.
        float a = (color >> 24 & 0xFF) / 255f;
        float r = (color >> 16 & 0xFF) / 255f;
        float g = (color >> 8  & 0xFF) / 255f;
        float b = (color       & 0xFF) / 255f;

        // Use class_1921.method_51784() for 2D elements in 3D space
        // This layer handles translucency and color properly.
        class_4588 buffer = consumers.getBuffer(class_1921.method_51784());

        // Four corners form one quad; each position call is followed by its color, and when the
        // provider is an AlphaConsumer that color call is where the alpha gets scaled again.
        buffer.method_22918(mat, x,   y+h, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, x+w, y+h, 0).method_22915(r, g, b, a);
        buffer.method_22918(mat, x+w, y,   0).method_22915(r, g, b, a);
        buffer.method_22918(mat, x,   y,   0).method_22915(r, g, b, a);
    }
}
