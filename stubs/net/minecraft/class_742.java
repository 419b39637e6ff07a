// Stand-in for the game's client-side player (plain).
package net.minecraft;

public class class_742 extends class_1309 {

    public boolean spectator;

    public class_742(int id, String name) { super(id, name); }

    public boolean method_7325() { return spectator; }
}
