// Plain stand-in for Minecraft's BoatItem (class_1749): boat type and chest flag in the private fields the mod's
// accessor reads.
package net.minecraft;

public class class_1749 extends class_1792 {
    private final class_1690.class_1692 type;
    private final boolean hasChest;

    public class_1749(boolean hasChest, class_1690.class_1692 type) {
        this.hasChest = hasChest;
        this.type = type;
    }
}
