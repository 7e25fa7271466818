// Plain stand-in for Minecraft's MinecartItem (class_1808): cart type in the private field the mod's accessor reads.
package net.minecraft;

public class class_1808 extends class_1792 {
    private final class_1688.class_1689 type;

    public class_1808(class_1688.class_1689 type) {
        this.type = type;
    }
}
