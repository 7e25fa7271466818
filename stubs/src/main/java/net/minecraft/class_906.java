// Plain stand-in for Minecraft's FishingHookRenderer (class_906): draws the line from the hook's player's hand to the
// hook, relative to the camera, into the layer "fishing_line".
package net.minecraft;

import org.joml.Matrix4f;

public class class_906 {
    public void render(class_1536 fishingHook, float partialTicks, class_4587 pose, class_4597 buffer, int light) {
        class_243 hand = this.getPlayerHandPos(fishingHook.method_6947(), 0, partialTicks);
        class_243 hook = fishingHook.method_19538();
        class_243 cam = class_310.method_1551().method_1561().field_4686.method_19326();
        class_243 a = hand.method_1020(cam), b = hook.method_1020(cam);
        Matrix4f m = pose.method_23760().method_23761();
        class_4588 consumer = buffer.getBuffer(new class_1921("fishing_line"));
        vertex(consumer, m, a, 0, light);
        vertex(consumer, m, a, 0.01f, light);
        vertex(consumer, m, b, 0.01f, light);
        vertex(consumer, m, b, 0, light);
    }

    private static void vertex(class_4588 consumer, Matrix4f m, class_243 p, float dy, int light) {
        consumer.method_22918(m, (float) p.field_1352, (float) p.field_1351 + dy, (float) p.field_1350).method_1336(0, 0, 0, 255).method_22916(light).method_1344();
    }

    /** Eye position, half a block forward, a little down and to the side of the main arm. */
    private class_243 getPlayerHandPos(class_1657 player, float handSwing, float partialTicks) {
        double yaw = Math.toRadians(player.method_5705(partialTicks));
        double side = player.method_6068() == class_1306.field_6183 ? 0.35 : -0.35;
        class_243 eye = player.method_19538().method_1031(0, player.method_5751() - 0.1, 0);
        return eye.method_1019(player.method_5720().method_1021(0.5)).method_1031(-Math.cos(yaw) * side, 0, -Math.sin(yaw) * side);
    }
}
