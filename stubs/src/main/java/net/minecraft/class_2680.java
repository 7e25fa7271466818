// Plain stand-in for Minecraft's BlockState (class_2680): a block with property values; equal by both.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;

    class_2680(class_2248 block) {
        this(block, new LinkedHashMap<>());
    }

    private class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return block.tags.contains(tag);
    }

    /**
     * Makes a new object each call and accepts any property; Minecraft returns a shared state and
     * throws for unknown properties.
     */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    /** The property's value, or null when it was never set on this state. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        // Minecraft's BlockState throws IllegalArgumentException instead for a property its block
        // lacks.
        return (T) values.get(property);
    }

    public boolean method_26234(class_1922 level, class_2338 pos) {
        return block.fullCube;
    }

    public class_265 method_26220(class_1922 level, class_2338 pos) {
        return block.fullCube ? class_265.BLOCK : class_265.EMPTY;
    }

    public boolean method_51366() {
        return block.fullCube;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
