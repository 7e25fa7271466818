// Plain stand-in for Minecraft's CompoundTag (class_2487): a map of named booleans, ints, strings and compounds.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, v instanceof class_2487 c ? c.method_10553() : v));
        return copy;
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public boolean method_33133() {
        return values.isEmpty();
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public boolean method_10577(String key) {
        // Only a stored Boolean reads true; Minecraft keeps booleans as byte tags and reads any
        // nonzero number as true.
        return values.get(key) instanceof Boolean b && b;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public int method_10550(String key) {
        // A stored boolean reads 0 here, unlike Minecraft, which reads it as a number.
        return values.get(key) instanceof Integer i ? i : 0;
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public void method_10566(String key, class_2487 value) {
        values.put(key, value);
    }

    /** The nested compound, or a new empty one (not stored) when absent. */
    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
