// Stand-in for the game's render tick counter (plain): the partial tick.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
