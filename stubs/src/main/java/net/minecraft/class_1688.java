// Plain stand-in for Minecraft's AbstractMinecart (class_1688): a cart of one type, showing that type's block.
package net.minecraft;

public class class_1688 extends class_1297 {
    private final class_1689 type;

    public class_1688(class_1937 level, class_1689 type) {
        super(level);
        this.type = type;
    }

    public class_1689 method_7518() {
        return type;
    }

    /** The block drawn inside the cart (air when it shows none here). */
    public class_2680 method_7519() {
        return switch (type) {
            case field_7678 -> class_2246.field_10034.method_9564();
            case field_7675 -> class_2246.field_10375.method_9564();
            case field_7680 -> class_2246.field_10312.method_9564();
            default -> class_2246.field_10124.method_9564();
        };
    }

    public enum class_1689 {
        field_7674, field_7678, field_7677, field_7675, field_7681, field_7680, field_7679
    }
}
