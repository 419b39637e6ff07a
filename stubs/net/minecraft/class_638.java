// Stand-in for the game's client world (plain): its time and entities, set by the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {

    public long time;
    public final List<class_1297> entities = new ArrayList<>();

    public long method_8510() { return time; }

    public List<class_742> method_18456() {
        return entities.stream().filter(class_742.class::isInstance).map(class_742.class::cast).toList();
    }

    public Iterable<class_1297> method_18112() { return entities; }
}
