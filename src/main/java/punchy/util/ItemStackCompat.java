/*
 * Static, non-instantiable helper that tests two class_1799 stacks for a match by comparing their
 * method_7909 results by reference and their method_7969 tags with equals; counts are never
 * compared.
 */
package punchy.util;

import net.minecraft.class_1799;
import net.minecraft.class_2487;

public final class ItemStackCompat {
    private ItemStackCompat() {
    }

    public static boolean isSameItemSameComponents(class_1799 first, class_1799 second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        // Two stacks for which method_7960 is true match whatever else they hold; if only one of
        // them is, the next check rejects the pair.
        if (first.method_7960() && second.method_7960()) {
            return true;
        }
        if (first.method_7960() != second.method_7960()) {
            return false;
        }
        if (first.method_7909() != second.method_7909()) {
            return false;
        }
        class_2487 firstTag = first.method_7969();
        class_2487 secondTag = second.method_7969();
        if (firstTag != null && secondTag != null) {
            return firstTag.equals(secondTag);
        }
        // Reached only when at least one tag is null, so this returns true just when both are null
        // and a missing tag never matches a present one.
        return firstTag == secondTag;
    }
}
