// Plain stand-in for Minecraft's ModelPart (class_630): a posed node with box cubes (class_628) and named children,
// drawn through the pose stack into a vertex consumer.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_630 {
    public float field_3657, field_3656, field_3655;
    public float field_3654, field_3675, field_3674;
    public float field_37938 = 1, field_37939 = 1, field_37940 = 1;
    public boolean field_3665 = true;
    public boolean field_38456;
    private final List<class_628> cubes;
    private final Map<String, class_630> children;
    private class_5603 initialPose = class_5603.field_27701;

    public class_630(List<class_628> cubes, Map<String, class_630> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public class_630 method_32086(String name) {
        class_630 child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** setInitialPose */
    public void method_41918(class_5603 pose) {
        initialPose = pose;
    }

    /** resetPose: back to the initial pose, scale 1. */
    public void method_41923() {
        field_3657 = initialPose.field_27702;
        field_3656 = initialPose.field_27703;
        field_3655 = initialPose.field_27704;
        field_3654 = initialPose.field_27705;
        field_3675 = initialPose.field_27706;
        field_3674 = initialPose.field_27707;
        field_37938 = field_37939 = field_37940 = 1;
    }

    /** translateAndRotate: translate (pixels / 16), rotate Z·Y·X, scale. */
    public void method_22703(class_4587 pose) {
        pose.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            pose.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1 || field_37939 != 1 || field_37940 != 1) {
            pose.method_22905(field_37938, field_37939, field_37940);
        }
    }

    public void method_22698(class_4587 pose, class_4588 consumer, int light, int overlay) {
        method_22699(pose, consumer, light, overlay, 1, 1, 1, 1);
    }

    public void method_22699(class_4587 pose, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {
        if (!field_3665 || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        pose.method_22903();
        method_22703(pose);
        if (!field_38456) {
            for (class_628 cube : cubes) {
                cube.method_32089(pose.method_23760(), consumer, light, overlay, r, g, b, a);
            }
        }
        for (class_630 child : children.values()) {
            child.method_22699(pose, consumer, light, overlay, r, g, b, a);
        }
        pose.method_22909();
    }

    // Plain stand-in for ModelPart.Cube: a box from (x, y, z) of the given size in pixels, grown on every side.
    public static class class_628 {
        private final Vector3f from, to;
        private final boolean mirror;

        public class_628(float x, float y, float z, float w, float h, float d, float grow, boolean mirror) {
            this.from = new Vector3f(x - grow, y - grow, z - grow);
            this.to = new Vector3f(x + w + grow, y + h + grow, z + d + grow);
            this.mirror = mirror;
        }

        /** Emits 6 faces of 4 vertices each, in pixels / 16, through the pose. */
        public void method_32089(class_4587.class_4665 pose, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {
            Matrix4f m = pose.method_23761();
            Matrix3f n = pose.method_23762();
            for (class_2350 dir : class_2350.values()) {
                class_753 face = class_753.method_3163(dir);
                for (int i = 0; i < 4; i++) {
                    class_753.class_755 c = face.method_3162(i);
                    float x = c.field_3975 == class_753.class_754.field_3967 ? from.x : to.x;
                    float y = c.field_3974 == class_753.class_754.field_3968 ? from.y : to.y;
                    float z = c.field_3973 == class_753.class_754.field_3969 ? from.z : to.z;
                    // Each face maps the full 0..1 texture square and mirror only flips u, whereas
                    // Minecraft's cube takes its UVs from a texture offset and size and, when
                    // mirrored, also swaps the x extents and reverses each face's vertex order.
                    float u = (i >= 2) != mirror ? 1 : 0;
                    consumer.method_22918(m, x / 16f, y / 16f, z / 16f).method_22915(r, g, b, a).method_22913(u, i == 1 || i == 2 ? 1 : 0)
                        .method_22922(overlay).method_22916(light).method_23763(n, dir.method_10148(), dir.method_10164(), dir.method_10165()).method_1344();
                }
            }
        }
    }
}
