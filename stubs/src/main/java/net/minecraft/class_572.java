// Plain stand-in for Minecraft's HumanoidModel (class_572): the humanoid parts of a baked root, a plain walk/look
// pose and drawing of every part.
package net.minecraft;

import java.util.List;

public class class_572<T extends class_1309> {
    public final class_630 field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397;

    public class_572(class_630 root) {
        field_3398 = root.method_32086("head");
        field_3394 = root.method_32086("hat");
        field_3391 = root.method_32086("body");
        field_3401 = root.method_32086("right_arm");
        field_27433 = root.method_32086("left_arm");
        field_3392 = root.method_32086("right_leg");
        field_3397 = root.method_32086("left_leg");
    }

    protected List<class_630> parts() {
        return List.of(field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397);
    }

    /** setupAnim: rest pose, head look, limbs swinging with the walk. */
    public void method_2819(T entity, float walkPos, float walkSpeed, float age, float headYaw, float headPitch) {
        for (class_630 part : parts()) {
            part.method_41923();
            // Unlike Minecraft's setupAnim, this shows every part again, undoing any hiding done
            // before the call.
            part.field_3665 = true;
        }
        field_3398.field_3675 = field_3394.field_3675 = (float) Math.toRadians(headYaw);
        field_3398.field_3654 = field_3394.field_3654 = (float) Math.toRadians(headPitch);
        // Only the walk swing is posed; crouching, arm poses, the attack swing and the age-based
        // arm bob are not.
        float swing = (float) Math.cos(walkPos * 0.6662f) * walkSpeed;
        field_3401.field_3654 = swing;
        field_27433.field_3654 = -swing;
        field_3392.field_3654 = -swing * 1.4f;
        field_3397.field_3654 = swing * 1.4f;
    }

    /** renderToBuffer */
    public void method_2828(class_4587 pose, class_4588 consumer, int light, int overlay, float r, float g, float b, float a) {
        for (class_630 part : parts()) {
            part.method_22699(pose, consumer, light, overlay, r, g, b, a);
        }
    }

    /** translateToHand */
    public void method_2803(class_1306 arm, class_4587 pose) {
        (arm == class_1306.field_6183 ? field_3401 : field_27433).method_22703(pose);
    }
}
