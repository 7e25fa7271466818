// Plain stand-in for Minecraft's ResourceKey (class_5321): a registry key, equal by registry and location.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 location;

    /**
     * A fresh key per call, unlike Minecraft, which interns equal keys into one instance.
     */
    public class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> class_5321<class_2378<T>> method_29180(class_2960 location) {
        return new class_5321<>(new class_2960("minecraft", "root"), location);
    }

    public class_2960 method_29177() {
        return location;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> k && k.registry.equals(registry) && k.location.equals(location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
