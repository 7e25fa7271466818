/*
 * Carries per-thread values (vy, tntOffset, type) across a nested push/pop scope, and isActive is
 * true while depth is above zero. Only the outermost pop, which brings depth to zero, clears the
 * values, and extra pops cannot take depth below zero. For example, push, push, setVy(0.4), pop
 * leaves vy at 0.4; the second pop resets it to 0.
 */
package punchy.client.render;

import net.minecraft.class_1688;

public final class MinecartInHandContext {
    private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

    private MinecartInHandContext() {
    }

    public static void push() {
        STATE.get().depth++;
    }

    public static void pop() {
        State state = STATE.get();
        state.depth = Math.max(0, state.depth - 1);
        if (state.depth == 0) {
            state.vy = 0.0D;
            state.tntOffset = 0.0F;
            state.type = null;
        }
    }

    public static boolean isActive() {
        return STATE.get().depth > 0;
    }

    public static void setVy(double vy) {
        STATE.get().vy = vy;
    }

    public static double getVy() {
        return STATE.get().vy;
    }

    public static void setTntOffset(float offset) {
        STATE.get().tntOffset = offset;
    }

    public static float getTntOffset() {
        return STATE.get().tntOffset;
    }

    public static void setType(class_1688.class_1689 type) {
        STATE.get().type = type;
    }

    public static class_1688.class_1689 getType() {
        return STATE.get().type;
    }

    private static final class State {
        int depth;
        double vy;
        float tntOffset;
        class_1688.class_1689 type;
    }
}
