package punchy.client.access;

import org.joml.Matrix4f;

/**
 * Given to every model part by ModelPartMixin. A set matrix (translation in pixels) replaces the
 * part's own translate and rotate; null clears it. The getter returns the stored reference.
 */
public interface TransformablePart {
    void punchy$setExplicitTransform(Matrix4f matrix);

    Matrix4f punchy$getExplicitTransform();
}
