// Plain stand-in for Minecraft's MinecartRenderer (class_925): a cart box model plus its display block as contents.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_925<T extends class_1688> extends class_897<T> {
    private final class_630 body;

    public class_925() {
        Map<String, class_630> parts = new LinkedHashMap<>();
        class_5599.add(parts, "bottom", class_5603.field_27701, -10, 3, -8, 20, 2, 16, 0, false);
        class_5599.add(parts, "front", class_5603.field_27701, -10, -5, -8, 2, 8, 16, 0, false);
        class_5599.add(parts, "back", class_5603.field_27701, 8, -5, -8, 2, 8, 16, 0, false);
        class_5599.add(parts, "left", class_5603.field_27701, -8, -5, -8, 16, 8, 2, 0, false);
        class_5599.add(parts, "right", class_5603.field_27701, -8, -5, 6, 16, 8, 2, 0, false);
        body = new class_630(List.of(), parts);
    }

    @Override
    public void render(T cart, float yaw, float partialTicks, class_4587 pose, class_4597 buffer, int light) {
        pose.method_22903();
        pose.method_46416(0, 0.375f, 0);
        // The cart is neither tilted to follow rails nor shaken when hurt, and its contents sit at
        // a fixed height instead of the cart's display offset, unlike Minecraft's minecart
        // renderer.
        pose.method_22907(class_7833.field_40716.rotationDegrees(180 - yaw));
        class_2680 state = cart.method_7519();
        if (state != null && state.method_26204() != class_2246.field_10124) {
            pose.method_22903();
            pose.method_22905(0.75f, 0.75f, 0.75f);
            pose.method_46416(-0.5f, -0.125f, 0.5f);
            pose.method_22907(class_7833.field_40716.rotationDegrees(90));
            this.renderMinecartContents(cart, partialTicks, state, pose, buffer, light);
            pose.method_22909();
        }
        pose.method_22905(-1, -1, 1);
        body.method_22698(pose, buffer.getBuffer(class_1921.method_23580(new class_2960("minecraft", "textures/entity/minecart.png"))), light, class_4608.field_21444);
        pose.method_22909();
    }

    protected void renderMinecartContents(T cart, float partialTicks, class_2680 state, class_4587 pose, class_4597 buffer, int light) {
        class_310.method_1551().method_1541().method_3353(state, pose, buffer, light, class_4608.field_21444);
    }
}
