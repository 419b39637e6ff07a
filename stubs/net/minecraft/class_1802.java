// Stand-in for the game's item registry (plain): the items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8634 = new class_1792("minecraft:ender_pearl");
    public static final class_1792 field_8288 = new class_1792("minecraft:totem_of_undying");
}
