package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1819;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Short recoil of a held shield when the local player blocks a hit. It runs in arm space beside
 * the root-space stun of MovementStateMachine and uses the same spring. Nothing ticks this class,
 * so each arm's spring is stepped by wall-clock time whenever applyTo draws it.
 */
public class ShieldImpactPhysics {
    private static final ShieldImpactPhysics INSTANCE = new ShieldImpactPhysics();

    private static final float IMPACT_SCALE = 0.5F;
    private static final float STIFFNESS = 60.0F;
    private static final float DAMPING = 15.5F;
    // At 60 frames per second one block peaks near a value of 0.36: about 0.09 blocks and -7 degrees.
    private static final float RECOIL_DISTANCE = 0.25F;
    private static final float RECOIL_PITCH_DEG = 20.0F;

    private final EnumMap<class_1306, Spring> springs = new EnumMap<>(class_1306.class);

    private static final class Spring {
        float value;
        float velocity;
        long lastNanos;
    }

    public static ShieldImpactPhysics get() {
        return INSTANCE;
    }

    /**
     * The arm of the shield being raised, else the main arm if the main hand holds a shield, else
     * the off arm if the off hand does, else null.
     */
    public static class_1306 resolveImpactArm(class_1657 player) {
        if (player == null) {
            return null;
        }
        class_1268 hand;
        if (player.method_6115() && player.method_6030().method_7909() instanceof class_1819) {
            hand = player.method_6058();
        } else if (player.method_6047().method_7909() instanceof class_1819) {
            hand = class_1268.field_5808;
        } else if (player.method_6079().method_7909() instanceof class_1819) {
            hand = class_1268.field_5810;
        } else {
            return null;
        }
        class_1306 main = player.method_6068();
        if (hand != class_1268.field_5810) {
            return main;
        }
        return main == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
    }

    /** Repeated blocks add up, as in MovementStateMachine.triggerShieldBlockImpact. */
    public void trigger(class_1306 arm) {
        Spring spring = springs.computeIfAbsent(arm, a -> new Spring());
        if (spring.lastNanos == 0L) {
            spring.lastNanos = System.nanoTime();
        }
        spring.velocity += IMPACT_SCALE * 20.0F;
    }

    /**
     * Steps the arm's spring and pushes the recoil onto the caller's stack (no push or pop): back up
     * the arm and a pitch about X, both in proportion to the spring value.
     */
    public void applyTo(class_4587 poseStack, class_1306 arm, float partialTicks) {
        Spring spring = springs.get(arm);
        if (spring == null) {
            return;
        }
        long now = System.nanoTime();
        // The clock starts at the trigger; gaps longer than two ticks are capped.
        float dt = Math.min((now - spring.lastNanos) / 1_000_000_000.0F, 0.1F);
        spring.lastNanos = now;
        if (dt > 0.0F) {
            float accel = -STIFFNESS * spring.value - DAMPING * spring.velocity;
            spring.velocity += accel * dt;
            spring.value += spring.velocity * dt;
            if (Math.abs(spring.value) < 0.0001F && Math.abs(spring.velocity) < 0.0001F) {
                springs.remove(arm);
                return;
            }
        }
        if (Math.abs(spring.value) < 0.001F) {
            return;
        }
        poseStack.method_46416(0.0F, -spring.value * RECOIL_DISTANCE, 0.0F);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-spring.value * RECOIL_PITCH_DEG));
    }
}
