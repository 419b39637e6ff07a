/*
 * Checks the mod's drawing and totem counting end to end through ExampleHost, which loads the mod
 * once before all tests. Before each test, reset copies a new ModConfig's values into the shared
 * config object, empties PearlTracker's pop counts and trails, and points the client at this
 * test's world and local player. JUnit makes a new test instance per test, so the world and self
 * are rebuilt each time. Each test places entities with add, runs one or more frames, and picks
 * buffers by layer prefix with drawn. HUD output is read from the draw context that the latest
 * frame call made.
 */
package com.example.itemabovehead;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.itemabovehead.client.AlphaConsumer;
import com.example.itemabovehead.client.ItemAboveHeadClient;
import com.example.itemabovehead.client.PearlTracker;
import com.example.itemabovehead.config.ModConfig;

import host.ExampleHost;
import host.ExampleHost.Buffer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2663;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3857;
import net.minecraft.class_4184;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod as the host loads it: the camera stands at the origin's eye height, looking along +Z. */
class ItemAboveHeadTest {

    /**
     * This is the same object the config holder gives to every caller, so tests change its fields
     * rather than replacing it.
     */
    private static ModConfig config;
    private final class_638 world = new class_638();
    private final class_742 self = add(new class_742(1, "You"), 0, 0);
    /**
     * The eye is at 64 + 1.62, above self's feet at the origin, with yaw 0.
     */
    private final class_4184 camera = new class_4184(new class_243(0, 65.62, 0), 0);
    private class_332 hud;

    @BeforeAll
    static void load() throws Exception {
        ExampleHost.start();
        // getConfigHolder answers only from what register stored and gives null for a class not
        // registered yet, so this call must come after start.
        config = AutoConfig.getConfigHolder(ModConfig.class).getConfig();
    }

    @BeforeEach
    void reset() throws Exception {
        ModConfig defaults = new ModConfig();
        // Copies each public field of a fresh ModConfig into the shared object, so a setting
        // changed by an earlier test does not leak into the next one.
        for (Field field : ModConfig.class.getFields()) field.set(config, field.get(defaults));
        PearlTracker.playerPopCounts.clear();
        // trails is private and static, so it is reached by reflection, and get(null) reads the
        // static value.
        Field trails = PearlTracker.class.getDeclaredField("trails");
        trails.setAccessible(true);
        ((Map<?, ?>) trails.get(null)).clear();
        // The client must see this test's world and player, since both are rebuilt for every test
        // instance.
        class_310.method_1551().field_1687 = world;
        class_310.method_1551().field_1724 = self;
    }

    @Test
    void heldItemsShowAboveOtherPlayersOnly() {
        class_742 steve = add(new class_742(2, "Steve"), 0.5, 6);
        steve.mainHand = stack("minecraft:diamond_sword", 1);
        steve.offHand = stack("minecraft:shield", 1);
        self.mainHand = stack("minecraft:apple", 1);
        add(new class_742(3, "Ghost"), 2, 5).invisible = true;
        add(new class_742(4, "Watcher"), -2, 4).spectator = true;
        add(new class_742(5, "Faraway"), 0, 150);
        // Every player with id above 2 (Ghost, Watcher and Faraway) gets a bow. No bow may show,
        // so being invisible, being a spectator or standing 150 blocks away must each keep a
        // player out, and self's apple shows that the local player is left out too.
        for (class_742 other : world.method_18456()) if (other.id > 2) other.mainHand = stack("minecraft:bow", 1);

        List<Buffer> items = drawn(frame(), "item ");
        assertEquals(List.of("item minecraft:diamond_sword", "item minecraft:shield"), items.stream().map(b -> b.layer).toList());
        // The sword is centred on Steve's x of 0.5, and the shield sits 0.5 further along x.
        assertEquals(0.5f, centreX(items.get(0)), 1e-4);
        assertEquals(0.5f, centreX(items.get(1)) - centreX(items.get(0)), 1e-4);
        // Centred above the head, which is at 64 + 1.8.
        assertTrue(items.get(0).vertices.stream().mapToDouble(ExampleHost.Vertex::y).average().orElseThrow() > 65.8);
    }

    @Test
    void heldStackShowsItsCount() {
        add(new class_742(2, "Alex"), -3, 8).mainHand = stack("minecraft:ender_pearl", 16);
        // The count 16 must reach exactly one text buffer that has vertices.
        assertEquals(1, drawn(frame(), "text 16").size());
    }

    @Test
    void armorShowsDurabilityInEachMode() {
        class_742 steve = add(new class_742(2, "Steve"), 0.5, 6);
        class_1799 chest = stack("minecraft:diamond_chestplate", 1);
        chest.damage = 100;
        chest.maxDamage = 400;
        // The empty first slot must draw nothing, so only the chestplate item appears.
        steve.armor.addAll(List.of(class_1799.field_8037, chest));

        config.durabilityMode = ModConfig.DurabilityMode.NUMBER;
        List<Buffer> drawn = frame();
        assertEquals(1, drawn(drawn, "item minecraft:diamond_chestplate").size());
        // 3/4 left: red 63, green 191.
        assertEquals(0xFF3FBF00, drawn(drawn, "text 300/400").get(0).vertices.get(0).argb());
        config.durabilityMode = ModConfig.DurabilityMode.PERCENT;
        // 100 damage out of 400 leaves 75%.
        assertEquals(1, drawn(frame(), "text 75%").size());
        config.durabilityMode = ModConfig.DurabilityMode.BAR;
        // Bar mode draws two quads, and the second is 0.75 the width of the first, matching the
        // 300 of 400 left.
        List<Buffer> bars = drawn(frame(), "quads");
        assertEquals(2, bars.size());
        assertEquals(0.75f, width(bars.get(1)) / width(bars.get(0)), 1e-3);
    }

    @Test
    void opacityScalesItemAlpha() {
        add(new class_742(2, "Steve"), 0.5, 6).mainHand = stack("minecraft:diamond_sword", 1);
        config.opacityPercent = 50;
        // The item stub draws white at alpha 255, so at 50% every vertex must come out as
        // 0x80FFFFFF.
        assertTrue(drawn(frame(), "item ").get(0).vertices.stream().allMatch(v -> v.argb() == 0x80FFFFFF));
    }

    @Test
    void pearlTrailIsDrawnThenFadesAndIsDropped() throws Exception {
        config.pearlFadeSeconds = 1;
        class_742 steve = add(new class_742(2, "Steve"), 0.5, 6);
        class_3857 pearl = new class_3857(9, new class_1799(class_1802.field_8634), steve);
        // A snowball of the same entity class moves along mirrored x. Because it stays loaded
        // through the final empty-lines check, only the pearl may leave a trail.
        class_3857 snowball = new class_3857(10, stack("minecraft:snowball", 1), steve);
        for (class_3857 thrown : List.of(pearl, snowball)) {
            add(thrown, 0, 5);
            ClientEntityEvents.ENTITY_LOAD.listeners.forEach(listener -> listener.accept(thrown, world));
        }
        // Each frame runs before the move, so these frames sample x 0, 1 and 2, and the frame
        // below samples x 3 at z 14, the final position.
        for (int i = 1; i <= 3; i++) {
            frame();
            ExampleHost.move(pearl, new double[] {i, 66, 5 + 3 * i});
            ExampleHost.move(snowball, new double[] {-i, 66, 5 + 3 * i});
        }
        // Sampled each frame: the first sample repeats the throw position, then two segments.
        Buffer lines = drawn(frame(), "lines").get(0);
        assertEquals(6, lines.vertices.size());
        assertEquals(3f, lines.vertices.get(5).x());
        // While the pearl is loaded, every trail vertex is fully opaque.
        assertTrue(lines.vertices.stream().allMatch(v -> v.argb() >>> 24 == 255));

        world.entities.remove(pearl);
        ClientEntityEvents.ENTITY_UNLOAD.listeners.forEach(listener -> listener.accept(pearl, world));
        // This is half of the one-second fade, so alpha should be near 128; the bounds allow for
        // timing slack.
        Thread.sleep(500);
        int alpha = drawn(frame(), "lines").get(0).vertices.get(0).argb() >>> 24;
        assertTrue(alpha > 60 && alpha < 200, "alpha " + alpha);
        // After 1.1 seconds the fade is over, and no lines buffer has vertices.
        Thread.sleep(600);
        assertTrue(drawn(frame(), "lines").isEmpty());
    }

    @Test
    void totemPopIsCountedAndShownOnTheHud() throws Exception {
        add(new class_742(2, "Steve"), 0.5, 6);
        class_634 handler = new class_634();
        // Status 35 for entity 2 counts one pop. Status 3, and status 35 for entity 99, which is
        // not in the world, must not change what is shown.
        ExampleHost.deliver(handler, new class_2663(2, (byte) 35));
        ExampleHost.deliver(handler, new class_2663(2, (byte) 3));
        ExampleHost.deliver(handler, new class_2663(99, (byte) 35));
        frame();
        // The HUD gets two entries: the totem icon, then the pop count.
        assertEquals(2, hud.drawn.size());
        assertTrue(hud.drawn.get(0).startsWith("item minecraft:totem_of_undying"), hud.drawn.get(0));
        assertTrue(hud.drawn.get(1).startsWith("text \"1\""), hud.drawn.get(1));
        // Read on the network thread, handed to the game thread: one pop.
        ExampleHost.receive(handler, new class_2663(2, (byte) 35));
        frame();
        // The count must reach 2, not 3, even though the injections saw this packet on both
        // threads.
        assertTrue(hud.drawn.get(1).startsWith("text \"2\""), hud.drawn.get(1));
    }

    @Test
    void disabledDrawsNothing() throws Exception {
        add(new class_742(2, "Steve"), 0.5, 6).mainHand = stack("minecraft:diamond_sword", 1);
        // A pop is recorded first, so the HUD has something it would draw if disabling did not
        // stop it.
        ExampleHost.deliver(new class_634(), new class_2663(2, (byte) 35));
        config.enabled = false;
        assertTrue(frame().stream().allMatch(buffer -> buffer.vertices.isEmpty()));
        assertTrue(hud.drawn.isEmpty());
    }

    @Test
    void alphaConsumerScalesOnlyTheAlphaOfPackedAndIntColours() {
        Buffer inner = new Buffer("test", new class_243(0, 0, 0));
        // Alpha 0x80 scaled by 128/255 gives 0x40 with the colour untouched. A factor of 255
        // leaves 0xFF123456 as it is. The int path with alpha 255 and rgb 10, 20, 30 gives
        // 0x800A141E.
        new AlphaConsumer(inner, 128).method_23919(0, 0, 0, 0x80FF0000, 0, 0, 0, 0, 0, 0, 1);
        new AlphaConsumer(inner, 255).method_23919(0, 0, 0, 0xFF123456, 0, 0, 0, 0, 0, 0, 1);
        new AlphaConsumer(inner, 128).method_22912(0, 0, 0).method_1336(10, 20, 30, 255);
        assertEquals(List.of(0x40FF0000, 0xFF123456, 0x800A141E), inner.vertices.stream().map(ExampleHost.Vertex::argb).toList());
    }

    @Test
    void projectionCentresAPointAheadAndDropsOneBehind() {
        class_4184 origin = new class_4184(new class_243(0, 0, 0), 0);
        // A 180-degree turn about Y is what the host applies for yaw 0, so +Z lies ahead.
        Matrix4f view = new Matrix4f().rotationY((float) Math.PI);
        Matrix4f projection = new Matrix4f().setPerspective(1.2f, 16f / 9, 0.05f, 1000f);
        // A point 5 blocks straight ahead lands at the centre of a 1920 by 1080 screen, within one
        // pixel; the same point behind the camera gives null.
        int[] ahead = ItemAboveHeadClient.projectToScreen(0, 0, 5, view, projection, origin, 1920, 1080);
        assertEquals(960, ahead[0], 1);
        assertEquals(540, ahead[1], 1);
        assertNull(ItemAboveHeadClient.projectToScreen(0, 0, -5, view, projection, origin, 1920, 1080));
    }

    private List<Buffer> frame() {
        // Runs with pitch 0 and partial tick 1. Each call makes a new draw context, so hud always
        // holds only the latest frame's output.
        hud = new class_332();
        return ExampleHost.frame(camera, 0, 1f, hud);
    }

    private <T extends class_1297> T add(T entity, double x, double z) {
        // Thrown entities start at y 66 and others stand at 64. Moving twice to one spot leaves
        // the previous and current positions equal.
        double[] pos = {x, entity instanceof class_3857 ? 66 : 64, z};
        ExampleHost.move(entity, pos);
        ExampleHost.move(entity, pos);
        world.entities.add(entity);
        return entity;
    }

    private static class_1799 stack(String item, int count) {
        class_1799 stack = new class_1799(new class_1792(item));
        // The count is set exactly as given, without the clamp to 1 that the host applies to scene
        // stacks.
        stack.count = count;
        return stack;
    }

    private static List<Buffer> drawn(List<Buffer> buffers, String layer) {
        // Matches by layer prefix, so "item " picks every item layer, and drops buffers that
        // received no vertices.
        return buffers.stream().filter(b -> b.layer.startsWith(layer) && !b.vertices.isEmpty()).toList();
    }

    private static float centreX(Buffer buffer) {
        return (float) buffer.vertices.stream().mapToDouble(ExampleHost.Vertex::x).average().orElseThrow();
    }

    private static float width(Buffer buffer) {
        // Gives the extent along x between the outermost vertices.
        return (float) (buffer.vertices.stream().mapToDouble(ExampleHost.Vertex::x).max().orElseThrow()
                - buffer.vertices.stream().mapToDouble(ExampleHost.Vertex::x).min().orElseThrow());
    }
}
