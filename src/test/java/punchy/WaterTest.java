/*
 * Runs four ordered tests that share one game's state, so each test leaves the water and ticks
 * before the next one starts. They cover drying out, which needs 80 ticks in water (79 does not
 * trigger it), swimming and a one-arm strafe at in_water 2, and walk_on_water, which holds at time
 * 0 until the player walks. They also cover falling_in_water, which lasts only until the player
 * reaches water. bothArmsMoveThrough checks that the clip stays on the swim handler over eight
 * ticks and moves both drawn arms.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import punchy.client.animation.PunchyAnimationManager;

/** Job 13: swimming, walking through shallow water, falling into water and drying out play the water clips on both arms. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WaterTest {
    @Test
    @Order(1)
    void leavingWaterAfterFourSecondsDriesOut() {
        // 79 ticks is one short of the 80 that four seconds takes at 20 ticks a second, so no
        // dry_out should play.
        Game.play("set in_water true", "tick 79", "set in_water false", "tick 1");
        assertNotEquals("dry_out", Playing.swim());
        Game.play("set in_water true", "tick 80", "set in_water false", "tick 1");
        bothArmsMoveThrough("dry_out");
        // The extra 30 ticks let dry_out run out before the next test starts.
        Game.play("tick 30");
    }

    @Test
    @Order(2)
    void swimmingInDeepWaterAndStrafingWithOneArm() {
        Game.play("set in_water 2", "tick 1");
        bothArmsMoveThrough("swiming");
        Game.play("key key.left 3");
        // Strafing with key.left strokes with one arm only: 12 quads, half of the 24 drawn when
        // both arms are shown.
        assertEquals(12, Playing.arms().quads());
        Game.play("set in_water false", "tick 10");
    }

    @Test
    @Order(3)
    void walkingOnShallowWaterMovesOnlyWhileWalking() {
        Game.play("set in_water true", "tick 5");
        assertEquals("walk_on_water", Playing.swim());
        // Standing in shallow water starts the clip but does not advance it.
        assertEquals(0f, PunchyAnimationManager.SWIM_HANDLER.getCurrentTime());
        bothArmsMoveThrough("walk_on_water");
        Game.play("set in_water false", "tick 10");
    }

    @Test
    @Order(4)
    void fallingTowardsWaterUntilTheSplash() {
        // A negative in_water together with a downward velocity off the ground is what starts the
        // falling clip here.
        Game.play("set in_water -5", "set on_ground false", "set velocity 0 -0.5 0", "tick 1");
        bothArmsMoveThrough("falling_in_water");
        Game.play("set in_water 2", "tick 1");
        // Reaching water (in_water 2) must replace the falling clip.
        assertNotEquals("falling_in_water", Playing.swim());
    }

    /** The clip plays on the swim handler and, over a few ticks, moves both drawn arms. */
    private static void bothArmsMoveThrough(String clip) {
        assertEquals(clip, Playing.swim());
        Game.Layer arms = Playing.arms();
        // walk_on_water only advances while the player walks, so it is driven by eight ticks of
        // the forward key rather than by plain ticks.
        Game.play(clip.equals("walk_on_water") ? "key key.forward 8" : "tick 8");
        assertEquals(clip, Playing.swim());
        Game.Layer later = Playing.arms();
        assertEquals(24, later.quads());
        assertTrue(Playing.moved(arms, later) > 0.05f, clip + " moves the arms");
    }
}
