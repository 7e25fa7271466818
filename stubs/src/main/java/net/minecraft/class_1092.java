// Plain stand-in for Minecraft's ModelManager (class_1092): atlases by id, and for each item a flat item model (front and
// back quad per sprite; creature buckets also carry the plain bucket sprite) with hand display transforms.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.joml.Vector3f;

public class class_1092 {
    private static final class_809 HELD = new class_809(Map.of(
        class_811.field_4320, transform(0, 0, 0, 0, 2, 1, 0.6f),
        class_811.field_4323, transform(0, 0, 0, 0, 2, 1, 0.6f),
        class_811.field_4322, transform(0, -90, 25, 1, 3, 1, 0.7f),
        class_811.field_4321, transform(0, -90, 25, 1, 3, 1, 0.7f)));
    private final Map<String, class_1087> models = new HashMap<>();
    private final Map<class_2960, class_1059> atlases = new HashMap<>();

    private static class_804 transform(float rx, float ry, float rz, float tx, float ty, float tz, float s) {
        return new class_804(new Vector3f(rx, ry, rz), new Vector3f(tx, ty, tz).div(16), new Vector3f(s, s, s));
    }

    /** getModel of an item id with variant "inventory". */
    public class_1087 method_4742(class_1091 id) {
        // Unlike Minecraft, which looks the id up among models baked at reload and gives the
        // missing model when none exists, this stub builds a flat item model for any id on first
        // request and caches it by its string form.
        return models.computeIfAbsent(id.toString(), k -> itemModel(id.id));
    }

    public class_1059 method_24153(class_2960 atlas) {
        return atlases.computeIfAbsent(atlas, class_1059::new);
    }

    private class_1087 itemModel(class_2960 id) {
        class_1059 atlas = method_24153(class_1059.field_5275);
        List<class_1058> sprites = new ArrayList<>();
        if (class_7923.field_41178.method_17966(id).orElse(null) instanceof class_1785) {
            sprites.add(atlas.method_4608(new class_2960("minecraft", "item/bucket")));
        }
        sprites.add(atlas.method_4608(new class_2960(id.method_12836(), "item/" + id.method_12832())));
        List<class_777> quads = new ArrayList<>();
        for (class_1058 sprite : sprites) {
            quads.add(new class_777(new float[] {0, 1, 8.5f / 16, 0, 0, 8.5f / 16, 1, 0, 8.5f / 16, 1, 1, 8.5f / 16}, class_2350.field_11035, sprite));
            quads.add(new class_777(new float[] {1, 1, 7.5f / 16, 1, 0, 7.5f / 16, 0, 0, 7.5f / 16, 0, 1, 7.5f / 16}, class_2350.field_11043, sprite));
        }
        return new ItemModel(quads, sprites.get(sprites.size() - 1), "");
    }

    /** An item model; the model its overrides pick is the same model with the property values that are not 0. */
    record ItemModel(List<class_777> quads, class_1058 particle, String properties) implements class_1087 {
        @Override
        public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 random) {
            return side == null ? quads : List.of();
        }

        @Override
        public boolean method_4708() {
            return false;
        }

        @Override
        public boolean method_4712() {
            return false;
        }

        @Override
        public boolean method_24304() {
            return false;
        }

        @Override
        public boolean method_4713() {
            return false;
        }

        @Override
        public class_1058 method_4711() {
            return particle;
        }

        @Override
        public class_809 method_4709() {
            return HELD;
        }

        @Override
        public class_806 method_4710() {
            return class_806.field_4292;
        }
    }
}
