// Plain stand-in for Minecraft's PlayerRenderer (class_1007): poses and draws the player model (wide or slim) with the
// player's skin, and the bare first-person arms.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5599 models, boolean slim) {
        super(new class_591<>(models.method_32072(slim ? class_5602.field_27581 : class_5602.field_27577), slim));
        method_4046(new class_970<class_742, class_591<class_742>, class_572<class_742>>(
            new class_572<>(models.method_32072(class_5602.field_27578)), new class_572<>(models.method_32072(class_5602.field_27579)),
            new class_1059(new class_2960("minecraft", "textures/atlas/armor_trims.png"))));
    }

    public class_2960 method_4216(class_742 player) {
        return player.method_3117();
    }

    @Override
    public void render(class_742 player, float yaw, float partialTicks, class_4587 pose, class_4597 buffer, int light) {
        pose.method_22903();
        pose.method_22907(class_7833.field_40716.rotationDegrees(180 - yaw));
        pose.method_22905(-1, -1, 1);
        pose.method_46416(0, -1.501f, 0);
        model.method_2819(player, player.field_42108.method_48569(), player.field_42108.method_48566(), 0, 0, player.method_36455());
        model.method_2828(pose, buffer.getBuffer(class_1921.method_23580(method_4216(player))), light, class_4608.field_21444, 1, 1, 1, 1);
        pose.method_22909();
    }

    /** renderRightHand */
    public void method_4220(class_4587 pose, class_4597 buffer, int light, class_742 player) {
        renderHand(pose, buffer, light, player, model.field_3401, model.field_3486);
    }

    /** renderLeftHand */
    public void method_4221(class_4587 pose, class_4597 buffer, int light, class_742 player) {
        renderHand(pose, buffer, light, player, model.field_27433, model.field_3484);
    }

    /**
     * Unlike Minecraft's renderHand, the arm and sleeve pitch is not reset to zero after posing,
     * and the model's attack, crouch and swim state is not cleared first.
     */
    private void renderHand(class_4587 pose, class_4597 buffer, int light, class_742 player, class_630 arm, class_630 sleeve) {
        model.method_2819(player, 0, 0, 0, 0, 0);
        class_4588 consumer = buffer.getBuffer(class_1921.method_23580(method_4216(player)));
        arm.method_22698(pose, consumer, light, class_4608.field_21444);
        sleeve.method_22698(pose, consumer, light, class_4608.field_21444);
    }
}
