package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Job 17: falling with a sword (its tuning names the clip "falling") loops the falling clip until landing; never in water. */
class FallingTest {
    @Test
    void fallingLoopsTheFallingClipUntilLanding() {
        Game.play("hold main minecraft:iron_sword", "tick 20", "set on_ground false", "set fall_distance 4", "tick 2");
        assertEquals("falling", Playing.pose());
        Game.play("tick 30");
        assertEquals("falling", Playing.pose());
        assertEquals(24, Playing.arms().quads());

        Game.play("set on_ground true", "set fall_distance 0", "tick 2");
        assertNull(Playing.pose());

        Game.play("set in_water true", "set on_ground false", "set fall_distance 4", "tick 2");
        assertNull(Playing.pose());
    }
}
