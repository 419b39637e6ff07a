// Stand-in for the game client (plain): the world, the local player, the text renderer, the window,
// the item model manager and the entity render dispatcher, set up by the host. The thread that first
// asks for the client is the game thread; tasks handed to it wait until the host runs them.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {

    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_742 field_1724;
    public final class_327 field_1772 = new class_327();
    public final class_1041 window = new class_1041();
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();

    public static class_310 method_1551() { return INSTANCE; }

    /** Whether the caller is on the game thread. */
    public boolean method_18854() { return Thread.currentThread() == thread; }

    public class_1041 method_22683() { return window; }
    public class_10442 method_65386() { return new class_10442(); }
    public class_898 method_1561() { return new class_898(); }

    /** The window: framebuffer size, and the scaled size that the HUD works in. */
    public static class class_1041 {
        public int width = 1920, height = 1080, guiScale = 2;

        public int method_4489() { return width; }
        public int method_4506() { return height; }
        public int method_4486() { return width / guiScale; }
        public int method_4502() { return height / guiScale; }
    }

    /** Loads a stack into an item render state. */
    public static class class_10442 {
        public void method_65598(class_10444 state, class_1799 stack, class_811 mode, boolean leftHand,
                                 class_638 world, class_1309 entity, int seed) {
            state.stack = stack;
        }
    }

    /** Packed light for an entity: full light, as the stand-in world has no light levels. */
    public static class class_898 {
        public int method_23839(class_1297 entity, float tickDelta) { return 15728880; }
    }
}
