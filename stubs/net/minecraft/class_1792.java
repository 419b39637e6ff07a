// Stand-in for the game's item (plain): an item is its id.
package net.minecraft;

public record class_1792(String id) {}
