// Stand-in for the game's item stack (plain): item, count and damage.
package net.minecraft;

public class class_1799 {

    public static final class_1799 field_8037 = new class_1799(null);

    public final class_1792 item;
    public int count = 1, damage, maxDamage;

    public class_1799(class_1792 item) { this.item = item; }

    public boolean method_7960() { return item == null || count <= 0; }
    public boolean method_31574(class_1792 other) { return !method_7960() && item.equals(other); }
    public int method_7947() { return count; }
    public int method_7936() { return maxDamage; }
    public int method_7919() { return damage; }
}
