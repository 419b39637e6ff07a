/*
 * Keeps per-player totem-pop counts and the position trails of tracked pearls, keyed by entity
 * UUID, and draws those trails as lines. A trail starts in onPearlThrown with the throw position
 * and grows by one point per sampleInFlightPearls call while unlanded. onPearlLanded stamps the
 * landing time, which stops sampling and starts the fade in renderPearlLines. Once fully faded,
 * renderPearlLines removes the trail. Concurrent maps and copy-on-write point lists let event
 * handlers append or replace entries while rendering iterates the same collections.
 */
package com.example.itemabovehead.client;

import com.example.itemabovehead.config.ModConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1297;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_3857;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

import org.joml.Matrix4f;

public class PearlTracker {

    // Totem pops counted per player name
    public static final ConcurrentHashMap<String, Integer> playerPopCounts = new ConcurrentHashMap<>();

    public static void onTotemPop(class_243 pos, String playerName) {
        // merge stores 1 for a name's first pop and otherwise adds 1, so a third pop turns 2 into
        // 3; counts are keyed by display name, not UUID.
        playerPopCounts.merge(playerName, 1, Integer::sum);
    }

    /**
     * Records are immutable, so landing swaps in a new record, but the new record shares the same
     * points list object with the old one.
     */
    record PearlTrail(
            UUID uuid,
            List<class_243> points,   // recorded world positions
            long landedAtMs,          // 0 while still in flight
            String ownerName          // who threw it (may be "")
    ) {}

    /**
     * Entries are removed only by renderPearlLines, after a landed trail's fade time has passed.
     */
    private static final Map<UUID, PearlTrail> trails = new ConcurrentHashMap<>();

    public static void onPearlThrown(class_3857 pearl) {
        // Stays empty when the pearl reports no shooter.
        String owner = "";
        class_1297 shooter = pearl.method_24921();
        if (shooter != null) owner = shooter.method_5477().getString();

        // Copy-on-write lets renderPearlLines iterate points while sampling appends; each append
        // copies the array, which suits short trails.
        List<class_243> points = new CopyOnWriteArrayList<>();
        points.add(pearl.method_19538());
        // A repeat throw event for the same UUID replaces the old trail and restarts it from a
        // single point.
        trails.put(pearl.method_5667(), new PearlTrail(
                pearl.method_5667(), points, 0L, owner));
    }

    public static void onPearlLanded(class_3857 pearl) {
        PearlTrail old = trails.get(pearl.method_5667());
        // A landing for a pearl never registered by onPearlThrown is ignored.
        if (old == null) return;
        // The points recorded in flight carry over; the non-zero timestamp makes
        // sampleInFlightPearls stop appending and starts the fade.
        trails.put(pearl.method_5667(), new PearlTrail(
                old.uuid(), old.points(), System.currentTimeMillis(), old.ownerName()));
    }

    /** Draws the trail lines of tracked pearls, fading them out after landing. */
    public static void renderPearlLines(class_4587 matrices, class_4597 consumers,
                                        class_4184 camera, float tickDelta) {
        ModConfig cfg = ItemAboveHeadClient.config;
        if (cfg == null || !cfg.showPearlTrajectory) return;

        long now = System.currentTimeMillis();
        // With the config bound of 1 to 10 seconds, fadeMs is at least 1000, so the division below
        // never divides by zero; 2 seconds gives 2000 ms.
        long fadeMs = cfg.pearlFadeSeconds * 1000L;

        class_4588 lines = consumers.getBuffer(class_1921.method_23594());
        class_243 cam = camera.method_19326();

        // An explicit iterator is used so faded trails can be removed mid-loop; the
        // ConcurrentHashMap iterator supports remove.
        for (Iterator<Map.Entry<UUID, PearlTrail>> iter = trails.entrySet().iterator(); iter.hasNext(); ) {
            PearlTrail trail = iter.next().getValue();

            float alpha;
            if (trail.landedAtMs() == 0L) {
                alpha = 255f; // in flight: full opacity
            } else {
                long elapsed = now - trail.landedAtMs();
                if (elapsed >= fadeMs) { iter.remove(); continue; }
                // Alpha falls linearly with time, e.g. 500 ms into a 2000 ms fade gives 255 × 0.75
                // = 191.25, drawn as 191.
                alpha = 255f * (1f - (float) elapsed / fadeMs);
            }

            List<class_243> pts = trail.points();
            // At least two points are needed for a segment; a fresh trail holding only its throw
            // point is skipped, but it is kept.
            if (pts.size() < 2) continue;

            int a = (int) alpha;
            int r = 80, g = 255, b = 200; // pearl teal/green

            Matrix4f mat = matrices.method_23760().method_23761();

            for (int i = 0; i < pts.size() - 1; i++) {
                class_243 p0 = pts.get(i);
                class_243 p1 = pts.get(i + 1);

                // The camera position is subtracted in double before the float cast, so the
                // coordinates stay small and precise far from the world origin.
                float x0 = (float)(p0.field_1352 - cam.field_1352);
                float y0 = (float)(p0.field_1351 - cam.field_1351);
                float z0 = (float)(p0.field_1350 - cam.field_1350);
                float x1 = (float)(p1.field_1352 - cam.field_1352);
                float y1 = (float)(p1.field_1351 - cam.field_1351);
                float z1 = (float)(p1.field_1350 - cam.field_1350);

                float dx = x1-x0, dy = y1-y0, dz = z1-z0;
                float len = (float)Math.sqrt(dx*dx+dy*dy+dz*dz);
                // Coincident points would give a zero length and a NaN normal, so those segments
                // are skipped.
                if (len == 0f) continue;
                dx/=len; dy/=len; dz/=len;

                // Each segment emits two vertices, and both carry the same normalized direction as
                // their normal.
                lines.method_22918(mat, x0, y0, z0).method_1336(r, g, b, a).method_60831(matrices.method_23760(), dx, dy, dz);
                lines.method_22918(mat, x1, y1, z1).method_1336(r, g, b, a).method_60831(matrices.method_23760(), dx, dy, dz);
            }
        }
    }

    /** Records the current position of every in-flight ender pearl being tracked. */
    public static void sampleInFlightPearls(class_638 world) {
        if (world == null) return;
        for (class_1297 entity : world.method_18112()) {
            if (!(entity instanceof class_3857 thrown)) continue;
            // A second check on the entity's item filters the thrown entities; only entities
            // passing both checks are looked up.
            if (!thrown.method_7495().method_31574(class_1802.field_8634)) continue;

            PearlTrail trail = trails.get(thrown.method_5667());
            // Only registered, unlanded trails grow, one point per call, so trail detail depends
            // on how often this method runs.
            if (trail != null && trail.landedAtMs() == 0L) {
                trail.points().add(thrown.method_19538());
            }
        }
    }
}
