// Plain stand-in for Minecraft's Fluid (class_3611): no fluid, or water (in the water fluid tag).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3611 {
    public static final class_3611 EMPTY = new class_3611();
    public static final class_3611 WATER = new class_3611();
    public final Set<class_6862<class_3611>> tags = new HashSet<>();

    static {
        WATER.tags.add(class_3486.field_15517);
    }
}
