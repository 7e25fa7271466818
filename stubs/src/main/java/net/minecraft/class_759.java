// Plain stand-in for Minecraft's ItemInHandRenderer (class_759): draws each hand's item, or the bare main arm, in
// first person.
package net.minecraft;

public class class_759 {
    public void renderHandsWithItems(float partialTicks, class_4587 pose, class_4597.class_4598 buffers, class_746 player, int light) {
        float pitch = player.method_5695(partialTicks);
        // Swing and equip progress are always 0 in this stub, so neither the attack swing nor the
        // equip lowering is shown; Minecraft interpolates both per hand.
        this.renderArmWithItem(player, partialTicks, pitch, class_1268.field_5808, 0, player.method_6047(), 0, pose, buffers, light);
        this.renderArmWithItem(player, partialTicks, pitch, class_1268.field_5810, 0, player.method_6079(), 0, pose, buffers, light);
    }

    private void renderArmWithItem(class_742 player, float partialTicks, float pitch, class_1268 hand, float swingProgress, class_1799 stack, float equippedProgress, class_4587 pose, class_4597 buffer, int light) {
        boolean mainHand = hand == class_1268.field_5808;
        class_1306 arm = mainHand == (player.method_6068() == class_1306.field_6183) ? class_1306.field_6183 : class_1306.field_6182;
        pose.method_22903();
        if (stack.method_7960()) {
            if (mainHand) {
                this.renderPlayerArm(pose, buffer, light, equippedProgress, swingProgress, arm);
            }
        } else {
            boolean right = arm == class_1306.field_6183;
            pose.method_46416(right ? 0.56f : -0.56f, -0.52f - equippedProgress * 0.6f, -0.72f);
            // Items get only this fixed offset; Minecraft also applies per-item poses such as bow
            // drawing, eating, crossbow and map holding.
            this.method_3233(player, stack, right ? class_811.field_4322 : class_811.field_4321, !right, pose, buffer, light);
        }
        pose.method_22909();
    }

    private void renderPlayerArm(class_4587 pose, class_4597 buffer, int light, float equippedProgress, float swingProgress, class_1306 arm) {
        class_310 mc = class_310.method_1551();
        float side = arm == class_1306.field_6183 ? 1 : -1;
        pose.method_46416(side * 0.64f, -0.6f - equippedProgress * 0.6f, -0.72f);
        pose.method_22907(class_7833.field_40716.rotationDegrees(side * 45));
        pose.method_22907(class_7833.field_40714.rotationDegrees(-90));
        pose.method_22907(class_7833.field_40718.rotationDegrees(side * 180));
        pose.method_46416(side * -0.3f, -0.1f, 0);
        if (mc.method_1561().method_3953(mc.field_1724) instanceof class_1007 renderer) {
            if (side > 0) {
                renderer.method_4220(pose, buffer, light, mc.field_1724);
            } else {
                renderer.method_4221(pose, buffer, light, mc.field_1724);
            }
        }
    }

    /** renderItem */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 context, boolean leftHand, class_4587 pose, class_4597 buffer, int light) {
        if (stack.method_7960()) {
            return;
        }
        class_918 items = class_310.method_1551().method_1480();
        items.render(stack, context, leftHand, pose, buffer, light, class_4608.field_21444, items.method_4019(stack, entity.method_37908(), entity, 0));
    }
}
