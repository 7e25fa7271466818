package punchy.client.render;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.joml.Matrix4f;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.PunchyThirdPersonAnimationManager;
import punchy.config.PunchyConfig;

/**
 * Poses the local player's third-person arms from PunchyThirdPersonAnimationManager.HANDLER as
 * explicit transforms, which outlast the vanilla pose set later in the same render. Runs before
 * every render of the local player (nothing while the mod is off), and clear runs after it: all
 * players share the model. The arms follow the first-person clip's active arm unless that clip is
 * dual-handed; the sleeves copy the arms.
 */
public final class PunchyThirdPersonAnimator {
    private PunchyThirdPersonAnimator() {
    }

    public static void clear(class_591<class_742> model) {
        for (class_630 part : new class_630[] {model.field_3401, model.field_27433, model.field_3486, model.field_3484}) {
            setExplicit(part, null);
        }
    }

    public static void apply(class_742 player, class_591<class_742> model, float partialTicks) {
        if (!PunchyConfig.isModEnabled()) {
            return;
        }
        class_1306 arm = PunchyAnimationManager.isDualHandedActive() ? null : PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        Map<String, class_630> parts = new HashMap<>();
        if (arm != class_1306.field_6182) {
            parts.put("right_arm", model.field_3401);
        }
        if (arm != class_1306.field_6183) {
            parts.put("left_arm", model.field_27433);
        }
        PunchyThirdPersonAnimationManager.HANDLER.applyTransformations(parts, partialTicks);
        setExplicit(model.field_3486, getExplicit(model.field_3401));
        setExplicit(model.field_3484, getExplicit(model.field_27433));
    }

    private static void setExplicit(class_630 part, Matrix4f matrix) {
        if (part instanceof TransformablePart t) {
            t.punchy$setExplicitTransform(matrix);
        }
    }

    private static Matrix4f getExplicit(class_630 part) {
        return part instanceof TransformablePart t ? t.punchy$getExplicitTransform() : null;
    }
}
