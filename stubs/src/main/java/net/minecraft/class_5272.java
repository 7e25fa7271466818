// Plain stand-in for Minecraft's ItemProperties (class_5272): the use-driven item model properties, registered by
// item id and property name.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5272 {
    private static final Map<String, class_1800> PROPERTIES = new HashMap<>();

    static {
        // Only these eight use-driven properties exist in this stub; Minecraft also registers
        // generic properties for every item, such as damaged, damage, cooldown and lefthanded,
        // plus others like the crossbow's charged and the fishing rod's cast, and all of those
        // give null from method_27878 here.
        register("bow", "pull", class_5272::method_27890);
        register("bow", "pulling", class_5272::method_27880);
        register("crossbow", "pull", class_5272::method_27888);
        register("crossbow", "pulling", class_5272::method_27882);
        register("shield", "blocking", class_5272::method_27887);
        register("trident", "throwing", class_5272::method_27889);
        register("goat_horn", "tooting", class_5272::method_43611);
        register("brush", "brushing", class_5272::method_49351);
    }

    private static void register(String item, String property, class_1800 function) {
        PROPERTIES.put("minecraft:" + item + " minecraft:" + property, function);
    }

    /** getProperty; null when the item has no such property. */
    public static class_1800 method_27878(class_1792 item, class_2960 property) {
        return PROPERTIES.get(class_7923.field_41178.method_10221(item) + " " + property);
    }

    private static boolean usingThis(class_1799 stack, class_1309 entity) {
        return entity != null && entity.method_6115() && entity.method_6030() == stack;
    }

    private static float useState(class_1799 stack, class_1309 entity) {
        return usingThis(stack, entity) ? 1 : 0;
    }

    private static float method_43611(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        return useState(stack, entity);
    }

    private static float method_27880(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        return useState(stack, entity);
    }

    private static float method_27882(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        return useState(stack, entity) * (class_1764.method_7781(stack) ? 0 : 1);
    }

    private static float method_27887(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        return useState(stack, entity);
    }

    private static float method_27889(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        return useState(stack, entity);
    }

    private static float method_27888(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        if (!usingThis(stack, entity) || class_1764.method_7781(stack) || class_1764.method_7775(stack) <= 0) {
            return 0;
        }
        return (stack.method_7935() - entity.method_6014()) / (float) class_1764.method_7775(stack);
    }

    private static float method_27890(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        return usingThis(stack, entity) ? (stack.method_7935() - entity.method_6014()) / 20f : 0;
    }

    private static float method_49351(class_1799 stack, class_638 level, class_1309 entity, int seed) {
        return usingThis(stack, entity) ? entity.method_6014() % 10 / 10f : 0;
    }
}
