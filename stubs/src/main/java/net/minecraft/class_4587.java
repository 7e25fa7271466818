// Plain stand-in for Minecraft's PoseStack (class_4587): a stack of JOML pose and normal matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> poses = new ArrayDeque<>();

    public class_4587() {
        poses.add(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_46416(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 top = poses.getLast();
        top.pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0 && !(x == y && y == z && x > 0)) {
            // The game also multiplies these factors by an inverse cube root of their product and
            // flips the normal for a uniform negative scale, and neither happens here.
            top.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void method_22907(Quaternionf rotation) {
        class_4665 top = poses.getLast();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void method_34425(Matrix4f matrix) {
        poses.getLast().pose.mul(matrix);
    }

    public void method_22903() {
        class_4665 top = poses.getLast();
        poses.addLast(new class_4665(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void method_22909() {
        poses.removeLast();
    }

    public class_4665 method_23760() {
        return poses.getLast();
    }

    // Plain stand-in for PoseStack.Pose: the live pose and normal matrices.
    public static class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return pose;
        }

        public Matrix3f method_23762() {
            return normal;
        }
    }
}
