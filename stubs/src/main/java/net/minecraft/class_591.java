// Plain stand-in for Minecraft's PlayerModel (class_591): the humanoid parts plus sleeves, jacket and pants, which
// follow their limbs.
package net.minecraft;

import java.util.List;

public class class_591<T extends class_1309> extends class_572<T> {
    public final class_630 field_3484, field_3486, field_3483, field_3482, field_3479;
    public final boolean slim;

    /**
     * Unlike Minecraft's PlayerModel, this stub does not read an ear or a cloak part from the
     * root.
     */
    public class_591(class_630 root, boolean slim) {
        super(root);
        this.slim = slim;
        field_3484 = root.method_32086("left_sleeve");
        field_3486 = root.method_32086("right_sleeve");
        field_3483 = root.method_32086("jacket");
        field_3482 = root.method_32086("left_pants");
        field_3479 = root.method_32086("right_pants");
    }

    @Override
    protected List<class_630> parts() {
        return List.of(field_3398, field_3394, field_3391, field_3401, field_27433, field_3392, field_3397,
            field_3484, field_3486, field_3483, field_3482, field_3479);
    }

    @Override
    public void method_2819(T entity, float walkPos, float walkSpeed, float age, float headYaw, float headPitch) {
        super.method_2819(entity, walkPos, walkSpeed, age, headYaw, headPitch);
        copy(field_3401, field_3486);
        copy(field_27433, field_3484);
        copy(field_3392, field_3479);
        copy(field_3397, field_3482);
        copy(field_3391, field_3483);
    }

    private static void copy(class_630 from, class_630 to) {
        to.field_3657 = from.field_3657;
        to.field_3656 = from.field_3656;
        to.field_3655 = from.field_3655;
        to.field_3654 = from.field_3654;
        to.field_3675 = from.field_3675;
        to.field_3674 = from.field_3674;
    }
}
