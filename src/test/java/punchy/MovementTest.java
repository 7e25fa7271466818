package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 15: the arms sway as the player walks, turns and lands, and not at all with arm physics off. */
class MovementTest {
    @Test
    void walkingAndLandingSwayTheArmsUnlessArmPhysicsIsOff() throws InterruptedException {
        Game.play("hold main minecraft:stick", "tick 5");
        assertTrue(sway("key key.forward 5") > 0.04f, "walk");
        assertTrue(sway("turn 30 0") > 0.04f, "turn");
        assertTrue(sway("tick 1", "set on_ground false", "set on_ground true") > 0.08f, "land");
        Game.play("screen", "click Physics", "click Disable Arm Physics", "click Done");
        assertEquals(0f, sway("key key.forward 5", "turn 30 0", "tick 1", "set on_ground false", "set on_ground true"));
    }

    /** The largest move of the arms from their pose before the steps, over three frames after each step. */
    private static float sway(String... steps) throws InterruptedException {
        // The sway springs step by the wall-clock time between frames (at most 0.1 s): frames 0.15 s apart step whole.
        Thread.sleep(150);
        Game.Layer before = Playing.arms();
        float moved = 0;
        for (String step : steps) {
            Game.play(step);
            for (int i = 0; i < 3; i++) {
                Thread.sleep(150);
                moved = Math.max(moved, Playing.moved(before, Playing.arms()));
            }
        }
        return moved;
    }
}
