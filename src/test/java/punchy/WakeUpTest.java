/*
 * While the player sleeps no pose plays. Waking starts wake_up, which within five ticks moves both
 * arms (24 quads), and 20 ticks later the clip has ended.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 20: waking up stretches both arms once. */
class WakeUpTest {
    @Test
    void wakingUpPlaysWakeUpOnce() {
        Game.play("set sleeping true", "tick 5");
        assertNull(Playing.pose());
        Game.play("set sleeping false", "tick 1");
        assertEquals("wake_up", Playing.pose());
        Game.Layer arms = Playing.arms();
        Game.play("tick 5");
        Game.Layer later = Playing.arms();
        // 24 quads means both arms are drawn, where WaterTest's one-arm stroke gives 12.
        assertEquals(24, later.quads());
        assertTrue(Playing.moved(arms, later) > 0.05f);
        Game.play("tick 20");
        assertNull(Playing.pose());
    }
}
