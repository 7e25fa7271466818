// Plain stand-in for Minecraft's EntityRenderDispatcher (class_898): renderers for players (wide/slim), boats (boat
// model, raft model for bamboo, each with its type's texture) and minecarts; camera and options are set by the game
// renderer each frame.
package net.minecraft;

public class class_898 {
    public class_4184 field_4686;
    public class_315 field_4692;
    private final class_1007 playerRenderer;
    private final class_1007 slimPlayerRenderer;
    private final class_925<class_1688> minecartRenderer = new class_925<>();
    private final class_897<class_1690> boatRenderer = new class_897<>() {
        private final class_554 boatModel = new class_554();
        private final class_7754 raftModel = new class_7754();

        @Override
        public void render(class_1690 boat, float yaw, float partialTicks, class_4587 pose, class_4597 buffer, int light) {
            pose.method_22903();
            pose.method_46416(0, 0.375f, 0);
            pose.method_22907(class_7833.field_40716.rotationDegrees(180 - yaw));
            // No hurt shake or bubble tilt is applied around this flip, and no water mask is drawn
            // after the model, unlike Minecraft's boat renderer.
            pose.method_22905(-1, -1, 1);
            pose.method_22907(class_7833.field_40716.rotationDegrees(90));
            class_630 root;
            if (boat.method_47885() == class_1690.class_1692.field_40161) {
                raftModel.setupAnim(boat, partialTicks, 0, -0.1f, 0, 0);
                root = raftModel.root();
            } else {
                boatModel.setupAnim(boat, partialTicks, 0, -0.1f, 0, 0);
                root = boatModel.root();
            }
            class_2960 texture = new class_2960("minecraft", "textures/entity/boat/" + boat.method_47885().method_7559() + ".png");
            root.method_22698(pose, buffer.getBuffer(class_1921.method_23580(texture)), light, class_4608.field_21444);
            pose.method_22909();
        }
    };

    public class_898() {
        class_5599 models = new class_5599();
        playerRenderer = new class_1007(models, false);
        slimPlayerRenderer = new class_1007(models, true);
    }

    /** getRenderer; null for entities without one. */
    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        if (entity instanceof class_742 player) {
            return (class_897<? super T>) (Object) ("slim".equals(player.method_3121()) ? slimPlayerRenderer : playerRenderer);
        }
        if (entity instanceof class_1690) {
            return (class_897<? super T>) (Object) boatRenderer;
        }
        if (entity instanceof class_1688) {
            return (class_897<? super T>) (Object) minecartRenderer;
        }
        return null;
    }

    /** render: draws the entity at (x, y, z) relative to the pose. */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float partialTicks, class_4587 pose, class_4597 buffer, int light) {
        class_897<? super E> renderer = method_3953(entity);
        if (renderer == null) {
            return;
        }
        // Only the position and the renderer are applied here, whereas Minecraft's render also
        // adds the renderer's offset, the shadow, flames and, when enabled, hitboxes.
        pose.method_22903();
        pose.method_46416((float) x, (float) y, (float) z);
        renderer.render(entity, yaw, partialTicks, pose, buffer, light);
        pose.method_22909();
    }
}
