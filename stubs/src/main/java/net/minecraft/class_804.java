// Plain stand-in for Minecraft's ItemTransform (class_804): rotation (degrees), translation (blocks) and scale.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_804 {
    public static final class_804 field_4284 = new class_804(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
    public final Vector3f field_4287;
    public final Vector3f field_4286;
    public final Vector3f field_4285;

    public class_804(Vector3f rotation, Vector3f translation, Vector3f scale) {
        field_4287 = new Vector3f(rotation);
        field_4286 = new Vector3f(translation);
        field_4285 = new Vector3f(scale);
    }

    /** apply: the left hand mirrors X translation and the Y/Z rotations. */
    public void method_23075(boolean leftHand, class_4587 pose) {
        if (this == field_4284) {
            return;
        }
        float side = leftHand ? -1 : 1;
        pose.method_46416(side * field_4286.x, field_4286.y, field_4286.z);
        pose.method_22907(new Quaternionf().rotationXYZ((float) Math.toRadians(field_4287.x),
            (float) Math.toRadians(side * field_4287.y), (float) Math.toRadians(side * field_4287.z)));
        pose.method_22905(field_4285.x, field_4285.y, field_4285.z);
    }
}
