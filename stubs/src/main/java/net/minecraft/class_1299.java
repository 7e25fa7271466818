// Plain stand-in for Minecraft's EntityType (class_1299): a factory of entities in a level.
package net.minecraft;

import java.util.function.Function;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1688> field_6096 = cart(class_1688.class_1689.field_7674);
    public static final class_1299<class_1688> field_6126 = cart(class_1688.class_1689.field_7678);
    public static final class_1299<class_1688> field_6058 = cart(class_1688.class_1689.field_7677);
    public static final class_1299<class_1688> field_6053 = cart(class_1688.class_1689.field_7675);
    public static final class_1299<class_1688> field_6136 = cart(class_1688.class_1689.field_7681);
    public static final class_1299<class_1688> field_6142 = cart(class_1688.class_1689.field_7680);
    public static final class_1299<class_1688> field_6080 = cart(class_1688.class_1689.field_7679);
    private final Function<class_1937, T> factory;

    public class_1299(Function<class_1937, T> factory) {
        this.factory = factory;
    }

    /**
     * Unlike Minecraft, there is no check of enabled features, so this never returns null.
     */
    public T method_5883(class_1937 level) {
        return factory.apply(level);
    }

    private static class_1299<class_1688> cart(class_1688.class_1689 type) {
        return new class_1299<>(level -> new class_1688(level, type));
    }
}
