// Example host, not the game: on the stand-ins of stubs/, it loads the mod as the game's loader would,
// builds a world from a scene file, runs its frames and prints what each frame drew.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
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
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class ExampleHost {

    /**
     * One Gson instance serves both the scene file read in main and the classpath JSON read by
     * resource.
     */
    private static final Gson GSON = new Gson();
    /**
     * start fills this list and deliver reads it on every packet. deliver runs no injections until
     * start has run, and each further start appends the same classes again.
     */
    private static final List<Class<?>> MIXINS = new ArrayList<>();

    /** Creates each main entrypoint of fabric.mod.json and initializes it, then each client one, and reads its mixins. */
    public static void start() throws Exception {
        JsonObject mod = resource("fabric.mod.json");
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Every main entrypoint is initialized before any client one, each list in its JSON order.
        // A class that does not implement the matching interface fails the cast with
        // ClassCastException.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        // Only each mixin config's client list is read, and its entries are resolved against the
        // config's package, so package com.a with entry B loads com.a.B. The class is only loaded
        // here; deliver instantiates it afresh on every call.
        for (JsonElement file : mod.getAsJsonArray("mixins")) {
            JsonObject config = resource(file.getAsString());
            for (JsonElement name : config.getAsJsonArray("client")) {
                MIXINS.add(Class.forName(config.get("package").getAsString() + "." + name.getAsString()));
            }
        }
    }

    /**
     * Delivers the packet as the woven onEntityStatus would: each mixin's HEAD injection, then the handler's
     * own code, which first hands a packet read off the game thread to that thread, to be handled again there.
     */
    public static void deliver(class_634 handler, class_2663 packet) {
        try {
            // The injections run on whatever thread calls deliver, before the thread check below.
            // A packet coming through receive therefore reaches them once on the network thread
            // and again when the queued call runs on the game thread.
            for (Class<?> mixin : MIXINS) {
                for (Method method : mixin.getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    // A method is used only when it carries @Inject, names onEntityStatus among
                    // its targets, and has HEAD as the value of its first @At.
                    if (inject == null || !Arrays.asList(inject.method()).contains("onEntityStatus")
                            || !inject.at()[0].value().equals("HEAD")) continue;
                    // setAccessible lets non-public handlers be called. The handler must take
                    // exactly the packet and a CallbackInfo, since invoke passes those two. Any
                    // reflective failure, including an exception thrown inside the handler,
                    // becomes an IllegalStateException.
                    method.setAccessible(true);
                    method.invoke(create(mixin.getName()), packet, new CallbackInfo("onEntityStatus", false));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        class_310 client = class_310.method_1551();
        // When this check fails, the packet is not handled here. A new deliver call is queued on
        // client.tasks for whoever drains that queue, as receive does, so onEntityStatus runs only
        // on the path where the check holds.
        if (!client.method_18854()) {
            client.tasks.add(() -> deliver(handler, packet));
            return;
        }
        handler.onEntityStatus(packet);
    }

    /** Receives the packet on a network thread, then runs on the game thread what that handed to it. */
    public static void receive(class_634 handler, class_2663 packet) throws InterruptedException {
        // join makes the network thread finish, and so queue its task, before the queue is
        // drained. The loop polls until the queue is empty, so tasks added by other tasks also
        // run.
        Thread network = new Thread(() -> deliver(handler, packet), "network");
        network.start();
        network.join();
        for (Runnable task; (task = class_310.method_1551().tasks.poll()) != null; ) task.run();
    }

    /** One frame: the world pass after entities, whose buffers it returns, then the HUD pass into hud. */
    public static List<Buffer> frame(class_4184 camera, float pitch, float partialTick, class_332 hud) {
        // rotationX and setPerspective overwrite their matrices rather than multiplying into them,
        // so nothing carries over from an earlier frame. With yaw 0 the Y turn is 180 degrees,
        // which maps a point 5 blocks along +Z to view-space z of -5, in front of the camera.
        class_310.class_1041 window = class_310.method_1551().method_22683();
        RenderSystem.getModelViewMatrix().rotationX((float) Math.toRadians(pitch))
                .rotateY((float) Math.toRadians(camera.method_19330() + 180));
        // Uses a 70-degree vertical field of view. The aspect divides as float, so a 1920 by 1080
        // window gives about 1.78, and a height of 0 gives an infinite or NaN aspect.
        RenderSystem.getProjectionMatrix().setPerspective((float) Math.toRadians(70),
                (float) window.width / window.height, 0.05f, 1000f);
        List<Buffer> drawn = new ArrayList<>();
        // Every getBuffer call makes and records a new Buffer, so a layer asked for twice shows up
        // twice in the result. Each buffer takes the camera position as its origin, which turns
        // camera-relative vertices back into world ones.
        class_4597 consumers = layer -> {
            Buffer buffer = new Buffer(layer.name(), camera.method_19326());
            drawn.add(buffer);
            return buffer;
        };
        // The tick counter ignores its argument and always answers partialTick.
        WorldRenderContext context = new WorldRenderContext(new class_4587(), consumers, ignoreFreeze -> partialTick, camera);
        // All world listeners run before any HUD listener, each group in registration order, and
        // the HUD pass gets the same tick counter.
        WorldRenderEvents.AFTER_ENTITIES.listeners.forEach(listener -> listener.accept(context));
        HudRenderCallback.EVENT.listeners.forEach(listener -> listener.accept(hud, context.tickCounter()));
        return drawn;
    }

    /** A vertex as drawn: world position and ARGB colour. */
    public record Vertex(float x, float y, float z, int argb) {
        /**
         * Prints positions to two decimals and the colour as eight hex digits, so half-transparent
         * white prints as #80FFFFFF.
         */
        @Override
        public String toString() { return String.format("(%.2f, %.2f, %.2f) #%08X", x, y, z, argb); }
    }

    /** What one getBuffer call was given: the layer and its vertices, moved back from camera-relative to world. */
    public static final class Buffer implements class_4588 {
        public final String layer;
        public final List<Vertex> vertices = new ArrayList<>();
        private final class_243 origin;
        /**
         * Holds the position from the last method_22912 call until method_1336 records it; a
         * position never followed by a colour call records no vertex.
         */
        private float x, y, z;

        public Buffer(String layer, class_243 origin) {
            this.layer = layer;
            this.origin = origin;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Packs alpha, red, green and blue from the high byte to the low, so r 63, g 191, b 0,
            // a 255 give 0xFF3FBF00. No component is masked, so each is taken to lie in 0 to 255.
            vertices.add(new Vertex((float) (origin.field_1352 + x), (float) (origin.field_1351 + y),
                    (float) (origin.field_1350 + z), a << 24 | r << 16 | g << 8 | b));
            return this;
        }

        @Override
        public String toString() {
            // Prints the layer name, then every vertex separated by spaces; main prints only
            // buffers that received vertices.
            return layer + ": " + vertices.stream().map(Vertex::toString).collect(Collectors.joining(" "));
        }
    }

    // The scene file.
    record Scene(Window window, Camera camera, float partialTick, int frames, long frameMs, Player self,
                 List<Player> players, List<Pearl> pearls, List<Status> statuses) {}
    /**
     * guiScale is copied onto the client window, and width and height also set the projection's
     * aspect on every frame.
     */
    record Window(int width, int height, int guiScale) {}
    /**
     * Position and yaw build the camera once, while pitch is passed to frame on every frame.
     */
    record Camera(double[] pos, float yaw, float pitch) {}
    record Player(String name, int id, double[] pos, double[] prev, boolean sneaking, boolean invisible,
                  boolean spectator, Stack mainHand, Stack offHand, List<Stack> armor) {}
    /** An absent stack is an empty slot; an absent count is 1. */
    record Stack(String item, int count, int damage, int maxDamage) {}
    /** One position a frame from frame 0; the pearl is unloaded on the frame it lands on. */
    record Pearl(int owner, List<double[]> positions, int landsAt) {}
    /**
     * Each status is sent through receive on the frame it names, so it takes the network-thread
     * path; several on one frame go in list order.
     */
    record Status(int entity, byte status, int frame) {}

    public static void main(String[] args) throws Exception {
        Scene scene;
        // args[0] is the scene path. Gson leaves absent numbers at 0 and absent objects or lists
        // at null.
        try (Reader reader = Files.newBufferedReader(Path.of(args[0]))) {
            scene = GSON.fromJson(reader, Scene.class);
        }
        // start runs first, so the mod's listeners are registered before any load event or frame
        // fires.
        start();
        class_310 client = class_310.method_1551();
        client.window.width = scene.window().width();
        client.window.height = scene.window().height();
        client.window.guiScale = scene.window().guiScale();
        class_638 world = new class_638();
        // The local player is set on the client and also added to the world's entities, like any
        // other player.
        client.field_1687 = world;
        client.field_1724 = player(scene.self());
        world.entities.add(client.field_1724);
        for (Player player : scene.players()) world.entities.add(player(player));
        class_4184 camera = new class_4184(vector(scene.camera().pos()), scene.camera().yaw());
        class_634 handler = new class_634();

        List<class_3857> pearls = new ArrayList<>();
        for (Pearl pearl : scene.pearls()) {
            // The owner is matched by entity id among the entities added so far, and with no match
            // the pearl gets a null owner. Pearls take ids from 1000 upward, in scene order.
            class_1297 owner = world.entities.stream().filter(e -> e.method_5628() == pearl.owner()).findFirst().orElse(null);
            class_3857 thrown = new class_3857(1000 + pearls.size(), new class_1799(class_1802.field_8634), owner);
            // Moving twice to the first position leaves the previous and current positions equal,
            // so the pearl starts with no movement between ticks.
            move(thrown, pearl.positions().get(0));
            move(thrown, pearl.positions().get(0));
            pearls.add(thrown);
        }
        for (int frame = 0; frame < scene.frames(); frame++) {
            world.time = frame;
            for (int i = 0; i < pearls.size(); i++) {
                Pearl pearl = scene.pearls().get(i);
                class_3857 thrown = pearls.get(i);
                // Frame 0 loads every pearl and fires ENTITY_LOAD before the landing check is
                // reached. So a pearl with landsAt 0 is loaded and never unloaded, while one with
                // landsAt 3 moves on frames 1 and 2 and unloads on frame 3.
                if (frame == 0) {
                    world.entities.add(thrown);
                    ClientEntityEvents.ENTITY_LOAD.listeners.forEach(listener -> listener.accept(thrown, world));
                } else if (frame == pearl.landsAt()) {
                    world.entities.remove(thrown);
                    ClientEntityEvents.ENTITY_UNLOAD.listeners.forEach(listener -> listener.accept(thrown, world));
                } else if (frame < pearl.landsAt()) {
                    // Frames past the list's end reuse its last position: with three positions,
                    // frame 5 uses index 2.
                    move(thrown, pearl.positions().get(Math.min(frame, pearl.positions().size() - 1)));
                }
            }
            for (Status status : scene.statuses()) {
                if (status.frame() == frame) receive(handler, new class_2663(status.entity(), status.status()));
            }
            // A fresh draw context per frame keeps hud.drawn limited to this frame's HUD output.
            class_332 hud = new class_332();
            List<Buffer> drawn = frame(camera, scene.camera().pitch(), scene.partialTick(), hud);
            System.out.println("frame " + frame);
            drawn.stream().filter(buffer -> !buffer.vertices.isEmpty()).forEach(buffer -> System.out.println("  world " + buffer));
            hud.drawn.forEach(line -> System.out.println("  hud   " + line));
            // Frames are also spaced frameMs apart in wall-clock time, not only by world.time.
            Thread.sleep(scene.frameMs());
        }
    }

    private static class_742 player(Player scene) {
        class_742 player = new class_742(scene.id(), scene.name());
        // Without prev, both moves go to pos, so the previous and current positions coincide.
        move(player, scene.prev() != null ? scene.prev() : scene.pos());
        move(player, scene.pos());
        player.sneaking = scene.sneaking();
        player.invisible = scene.invisible();
        player.spectator = scene.spectator();
        player.mainHand = stack(scene.mainHand());
        player.offHand = stack(scene.offHand());
        // A null armor list leaves no slots, and null entries become empty slots through stack.
        if (scene.armor() != null) scene.armor().forEach(armor -> player.armor.add(stack(armor)));
        return player;
    }

    private static class_1799 stack(Stack scene) {
        // An absent stack maps to the shared empty stack rather than a new one.
        if (scene == null) return class_1799.field_8037;
        class_1799 stack = new class_1799(new class_1792(scene.item()));
        // A count of 0, which is what Gson leaves for an absent count, becomes 1.
        stack.count = Math.max(1, scene.count());
        stack.damage = scene.damage();
        stack.maxDamage = scene.maxDamage();
        return stack;
    }

    /** Moves the entity, its last position becoming the previous-tick one. */
    public static void move(class_1297 entity, double[] pos) {
        // The current position shifts into the previous-tick fields before the new one is written,
        // so calling twice with one position makes both equal.
        entity.field_6014 = entity.x;
        entity.field_6036 = entity.y;
        entity.field_5969 = entity.z;
        entity.x = pos[0];
        entity.y = pos[1];
        entity.z = pos[2];
    }

    private static class_243 vector(double[] pos) { return new class_243(pos[0], pos[1], pos[2]); }

    private static JsonObject resource(String name) throws Exception {
        // Names are looked up from the classpath root. A missing resource gives a null stream,
        // which makes the InputStreamReader constructor throw NullPointerException.
        try (Reader reader = new InputStreamReader(ExampleHost.class.getClassLoader().getResourceAsStream(name))) {
            return GSON.fromJson(reader, JsonObject.class);
        }
    }

    private static Object create(String className) throws ReflectiveOperationException {
        // Needs an accessible no-argument constructor, and each call makes a new instance, so
        // instance fields do not persist between calls.
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }
}
