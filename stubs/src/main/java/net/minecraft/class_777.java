// Plain stand-in for Minecraft's BakedQuad (class_777): four corner positions (blocks), a face and a sprite.
package net.minecraft;

public class class_777 {
    private final float[] vertices;
    private final class_2350 direction;
    private final class_1058 sprite;

    public class_777(float[] vertices, class_2350 direction, class_1058 sprite) {
        this.vertices = vertices;
        this.direction = direction;
        this.sprite = sprite;
    }

    /** x, y, z of the four corners in order. */
    public float[] method_3357() {
        return vertices;
    }

    public class_2350 method_3358() {
        return direction;
    }

    public class_1058 method_35788() {
        return sprite;
    }
}
