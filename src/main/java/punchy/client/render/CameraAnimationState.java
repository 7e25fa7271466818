package punchy.client.render;

import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.access.TransformablePart;

/**
 * The animated pose of the camera_animation geo bone from the last posing pass: its rest pose
 * inverted times its explicit transform, with the translation in blocks.
 */
public final class CameraAnimationState {
    private static boolean active;
    private static final Vector3f OFFSET = new Vector3f();
    private static final Quaternionf ROTATION = new Quaternionf();

    private CameraAnimationState() {
    }

    /**
     * A null part, or one without an explicit transform, makes the state inactive with zero
     * offset and identity rotation.
     */
    public static void update(class_630 part) {
        Matrix4f explicit = part instanceof TransformablePart t ? t.punchy$getExplicitTransform() : null;
        active = explicit != null;
        if (!active) {
            OFFSET.zero();
            ROTATION.identity();
            return;
        }
        Matrix4f anim = new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940)
                .invert()
                .mul(explicit);
        anim.getTranslation(OFFSET).div(16f);
        anim.getNormalizedRotation(ROTATION);
    }

    public static boolean isActive() {
        return active;
    }

    public static Vector3f offset() {
        return OFFSET;
    }

    public static Quaternionf rotation() {
        return ROTATION;
    }
}
