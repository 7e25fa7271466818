/*
 * Static factory that builds a class_2960 from a namespace and a path by calling its two-argument
 * constructor directly.
 */
package punchy.util;

import net.minecraft.class_2960;

public final class ResourceLocationCompat {
    private ResourceLocationCompat() {
    }

    public static class_2960 fromNamespaceAndPath(String namespace, String path) {
        return new class_2960(namespace, path);
    }
}
