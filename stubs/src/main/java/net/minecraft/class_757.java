// Plain stand-in for Minecraft's GameRenderer (class_757): the camera, and the frame: first-person hands, or the player
// in third person, plus the fishing line while the player's hook is out.
package net.minecraft;

public class class_757 {
    public final class_759 itemInHandRenderer = new class_759();
    private final class_4184 camera = new class_4184();
    private final class_906 fishingHookRenderer = new class_906();

    public class_4184 method_19418() {
        return camera;
    }

    public void renderFrame(float partialTicks, class_4597.class_4598 buffers) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) {
            return;
        }
        // Only the player or its hands, and the fishing line, are drawn; Minecraft's frame renders
        // the whole level around them.
        boolean firstPerson = mc.field_1690.method_31044().method_31034();
        camera.setup(player, !firstPerson, partialTicks);
        class_898 dispatcher = mc.method_1561();
        dispatcher.field_4686 = camera;
        dispatcher.field_4692 = mc.field_1690;
        class_4587 pose = new class_4587();
        int light = class_765.field_32767;
        if (firstPerson) {
            itemInHandRenderer.renderHandsWithItems(partialTicks, pose, buffers, player, light);
        } else {
            class_243 offset = player.method_19538().method_1020(camera.method_19326());
            dispatcher.method_3954(player, offset.field_1352, offset.field_1351, offset.field_1350, player.method_5705(partialTicks), partialTicks, pose, buffers, light);
        }
        if (player.field_7513 != null) {
            fishingHookRenderer.render(player.field_7513, partialTicks, pose, buffers, light);
        }
    }
}
