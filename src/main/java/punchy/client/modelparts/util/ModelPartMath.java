package punchy.client.modelparts.util;

import net.minecraft.class_630;

import org.joml.Matrix4f;

import punchy.client.access.TransformablePart;

public final class ModelPartMath {
    private ModelPartMath() {
    }

    /**
     * A part's local matrix in pixels: a copy of its explicit transform when one is set, otherwise
     * translate, Z, Y, X, scale from its fields (the order PoseHandler uses for its base). Null for
     * a null part. Always a fresh matrix, so callers may keep or change it.
     */
    public static Matrix4f getLocalMatrix(class_630 part) {
        if (part == null) {
            return null;
        }
        if (part instanceof TransformablePart t && t.punchy$getExplicitTransform() != null) {
            return new Matrix4f(t.punchy$getExplicitTransform());
        }
        return new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
    }
}
