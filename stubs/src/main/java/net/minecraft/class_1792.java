// Plain stand-in for Minecraft's Item (class_1792): use animation, use duration, edible flag and item tags as plain
// fields; identity is the item (registered in class_7923.field_41178 by class_1802).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_1792 {
    public class_1839 useAnim = class_1839.field_8952;
    public int useDuration;
    public boolean edible;
    public final Set<class_6862<class_1792>> tags = new HashSet<>();

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }
}
