// Stand-in for the game's living entity (plain): its hands and armor slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1309 extends class_1297 {

    public class_1799 mainHand = class_1799.field_8037, offHand = class_1799.field_8037;
    /** Armor slots, empty ones included. */
    public final List<class_1799> armor = new ArrayList<>();

    public class_1309(int id, String name) { super(id, name); }

    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public Iterable<class_1799> method_5661() { return armor; }
}
