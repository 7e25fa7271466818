// Plain stand-in for Minecraft's VertexConsumer (class_4588): positions and vertex ends matter, the rest is chained through.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface class_4588 {
    /** Adds a vertex at (x, y, z) transformed by the matrix. */
    class_4588 method_22918(Matrix4f pose, float x, float y, float z);

    void method_1344();

    default class_4588 method_1336(int r, int g, int b, int a) {
        return this;
    }

    default class_4588 method_22915(float r, float g, float b, float a) {
        return this;
    }

    default class_4588 method_22913(float u, float v) {
        return this;
    }

    default class_4588 method_22922(int overlay) {
        return this;
    }

    default class_4588 method_22916(int light) {
        return this;
    }

    default class_4588 method_23763(Matrix3f normal, float x, float y, float z) {
        return this;
    }
}
