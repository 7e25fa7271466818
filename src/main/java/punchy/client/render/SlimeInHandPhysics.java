package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;

/**
 * Squash and stretch of a held slime ball or slime block. A change of vertical velocity (a jump or
 * a landing) kicks a per-hand spring: upward acceleration squashes, downward stretches. Frame
 * inputs are sampled once by updateFrame; each hand integrates once per frame, however often it is
 * drawn.
 */
public class SlimeInHandPhysics {
    private static final SlimeInHandPhysics INSTANCE = new SlimeInHandPhysics();

    private static final float KICK = 4.0F;
    private static final float KICK_INPUT_MAX = 0.6F;
    private static final float BALL_STIFFNESS = 120.0F;
    private static final float BALL_DAMPING = 6.0F;
    private static final float BLOCK_STIFFNESS = 70.0F;
    private static final float BLOCK_DAMPING = 5.0F;

    private long lastNanos;
    private double lastVy = Double.NaN;
    private float frameDt;
    private float frameKick;
    private boolean frameValid;
    private long frameId;
    private final EnumMap<class_1268, State> states = new EnumMap<>(class_1268.class);

    private static final class State {
        float value;
        float velocity;
        long lastFrameId = -1L;
    }

    public static SlimeInHandPhysics get() {
        return INSTANCE;
    }

    public void updateFrame(class_746 player) {
        if (player == null) {
            lastNanos = 0L;
            lastVy = Double.NaN;
            frameValid = false;
            states.clear();
            return;
        }
        long now = System.nanoTime();
        // A first call counts as one tick; longer gaps are capped at two ticks.
        float dt = lastNanos == 0L ? 0.05F : Math.min((now - lastNanos) / 1_000_000_000.0F, 0.1F);
        lastNanos = now;
        if (dt <= 0.0F) {
            return;
        }
        double vy = player.method_18798().field_1351;
        float dvy = Double.isNaN(lastVy) ? 0.0F : (float) (vy - lastVy);
        lastVy = vy;
        // A landing that stops a fall of 0.3 per tick gives a kick of -1.2 (squash).
        frameKick = -class_3532.method_15363(dvy, -KICK_INPUT_MAX, KICK_INPUT_MAX) * KICK;
        frameDt = dt;
        frameValid = true;
        frameId++;
    }

    public void resetHand(class_1268 hand) {
        states.remove(hand);
    }

    public void applySlimeBall(class_4587 poseStack, class_1268 hand, float partialTicks) {
        apply(poseStack, hand, BALL_STIFFNESS, BALL_DAMPING);
    }

    public void applySlimeBlock(class_4587 poseStack, class_1268 hand, float partialTicks) {
        apply(poseStack, hand, BLOCK_STIFFNESS, BLOCK_DAMPING);
    }

    /** Pushes the scale onto the caller's stack without a push or pop. */
    private void apply(class_4587 poseStack, class_1268 hand, float stiffness, float damping) {
        if (!frameValid || hand == null) {
            return;
        }
        State state = states.computeIfAbsent(hand, h -> new State());
        if (state.lastFrameId != frameId) {
            state.lastFrameId = frameId;
            state.velocity += frameKick + (-stiffness * state.value - damping * state.velocity) * frameDt;
            state.value += state.velocity * frameDt;
            if (Math.abs(state.value) < 0.0001F && Math.abs(state.velocity) < 0.0001F) {
                state.value = 0.0F;
                state.velocity = 0.0F;
            }
        }
        if (Math.abs(state.value) < 0.001F) {
            return;
        }
        // Y stretches by the value and X and Z give back half as much.
        float xz = 1.0F - state.value * 0.5F;
        poseStack.method_22905(xz, 1.0F + state.value, xz);
    }
}
