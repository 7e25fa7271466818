// Plain stand-in for Minecraft's Inventory (class_1661): the nine hotbar stacks, the selected slot and the off hand.
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public final class_1799[] items = new class_1799[9];
    public class_1799 offhand = class_1799.field_8037;
    public int field_7545;

    public class_1661() {
        Arrays.fill(items, class_1799.field_8037);
    }
}
