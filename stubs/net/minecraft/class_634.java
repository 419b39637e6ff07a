// Stand-in for the game's client network handler (plain): the game's own handling is not rebuilt.
package net.minecraft;

public class class_634 {
    public void onEntityStatus(class_2663 packet) {}
}
