// Plain stand-in for Minecraft's EntityModelSet (class_5599): bakes fresh player and armor part trees (usual humanoid
// boxes and pivots, in pixels, y down).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_5599 {
    /** bakeLayer */
    public class_630 method_32072(class_5601 layer) {
        boolean slim = layer == class_5602.field_27581;
        if (layer == class_5602.field_27577 || slim) {
            return humanoid(0, slim, true);
        }
        if (layer == class_5602.field_27578 || layer == class_5602.field_27579) {
            return humanoid(layer == class_5602.field_27578 ? 0.5f : 1f, false, false);
        }
        // Only the player, slim player and two player armor layers are known here; Minecraft bakes
        // any registered layer and throws only for unknown ones.
        throw new IllegalArgumentException("No model for layer " + layer);
    }

    private static class_630 humanoid(float grow, boolean slim, boolean player) {
        Map<String, class_630> parts = new LinkedHashMap<>();
        float armW = slim ? 3 : 4, armY = slim ? 2.5f : 2;
        add(parts, "head", class_5603.field_27701, -4, -8, -4, 8, 8, 8, grow, false);
        add(parts, "hat", class_5603.field_27701, -4, -8, -4, 8, 8, 8, grow + 0.5f, false);
        add(parts, "body", class_5603.field_27701, -4, 0, -2, 8, 12, 4, grow, false);
        add(parts, "right_arm", class_5603.method_32090(-5, armY, 0), 1 - armW, -2, -2, armW, 12, 4, grow, false);
        add(parts, "left_arm", class_5603.method_32090(5, armY, 0), -1, -2, -2, armW, 12, 4, grow, true);
        add(parts, "right_leg", class_5603.method_32090(-1.9f, 12, 0), -2, 0, -2, 4, 12, 4, grow, false);
        add(parts, "left_leg", class_5603.method_32090(1.9f, 12, 0), -2, 0, -2, 4, 12, 4, grow, true);
        // Minecraft's player mesh also has ear and cloak parts, which this root lacks, so
        // method_32086 throws for them.
        if (player) {
            add(parts, "jacket", class_5603.field_27701, -4, 0, -2, 8, 12, 4, 0.25f, false);
            add(parts, "right_sleeve", class_5603.method_32090(-5, armY, 0), 1 - armW, -2, -2, armW, 12, 4, 0.25f, false);
            add(parts, "left_sleeve", class_5603.method_32090(5, armY, 0), -1, -2, -2, armW, 12, 4, 0.25f, true);
            add(parts, "right_pants", class_5603.method_32090(-1.9f, 12, 0), -2, 0, -2, 4, 12, 4, 0.25f, false);
            add(parts, "left_pants", class_5603.method_32090(1.9f, 12, 0), -2, 0, -2, 4, 12, 4, 0.25f, true);
        }
        return new class_630(List.of(), parts);
    }

    static void add(Map<String, class_630> parts, String name, class_5603 pose,
                    float x, float y, float z, float w, float h, float d, float grow, boolean mirror) {
        class_630 part = new class_630(List.of(new class_630.class_628(x, y, z, w, h, d, grow, mirror)), Map.of());
        part.method_41918(pose);
        part.method_41923();
        parts.put(name, part);
    }
}
