// Plain stand-in for Minecraft's MultiBufferSource (class_4597); its BufferSource (class_4598) records what a frame draws.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 type);

    // Plain stand-in for BufferSource: one recording Layer per render layer name, in first-use order.
    class class_4598 implements class_4597 {
        private final Map<String, Layer> layers = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 type) {
            // Layers are keyed by the type's string, so two render types that print alike share
            // one recorder.
            return layers.computeIfAbsent(type.toString(), Layer::new);
        }

        public List<Layer> layers() {
            return new ArrayList<>(layers.values());
        }

        public void clear() {
            layers.clear();
        }

        // Counts quads (4 ended vertices) and keeps the bounding box of the transformed positions.
        public static class Layer implements class_4588 {
            public final String name;
            public int quads;
            public float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY, minZ = Float.POSITIVE_INFINITY;
            public float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY, maxZ = Float.NEGATIVE_INFINITY;
            private int vertices;

            public Layer(String name) {
                this.name = name;
            }

            @Override
            public class_4588 method_22918(Matrix4f pose, float x, float y, float z) {
                // Only the transformed position is kept for the bounds, whereas the game's
                // consumer writes each vertex into a render buffer.
                Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
                minX = Math.min(minX, p.x);
                minY = Math.min(minY, p.y);
                minZ = Math.min(minZ, p.z);
                maxX = Math.max(maxX, p.x);
                maxY = Math.max(maxY, p.y);
                maxZ = Math.max(maxZ, p.z);
                return this;
            }

            @Override
            public void method_1344() {
                if (++vertices % 4 == 0) {
                    quads++;
                }
            }

            @Override
            public String toString() {
                return String.format(Locale.ROOT, "%s quads=%d min=(%.2f, %.2f, %.2f) max=(%.2f, %.2f, %.2f)",
                    name, quads, minX, minY, minZ, maxX, maxY, maxZ);
            }
        }
    }
}
