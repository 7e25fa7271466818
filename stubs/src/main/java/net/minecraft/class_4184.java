// Plain stand-in for Minecraft's Camera (class_4184): eye position (4 blocks back in third person) and view rotation.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class class_4184 {
    private class_243 position = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    public void setup(class_1297 entity, boolean thirdPerson, float partialTicks) {
        rotation.rotationYXZ((float) Math.toRadians(-entity.method_5705(partialTicks)), (float) Math.toRadians(entity.method_5695(partialTicks)), 0);
        position = entity.method_19538().method_1031(0, entity.method_5751(), 0);
        if (thirdPerson) {
            Vector3f forward = new Vector3f(0, 0, 1).rotate(rotation);
            // The camera always sits a fixed 4 blocks back, while the game pulls it closer when
            // blocks are in the way.
            position = position.method_1031(-forward.x * 4, -forward.y * 4, -forward.z * 4);
        }
    }

    public class_243 method_19326() {
        return position;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
