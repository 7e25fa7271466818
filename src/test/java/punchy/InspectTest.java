package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 18: the inspect key plays the held item's inspect clip once; an item without one is not inspected. */
class InspectTest {
    @Test
    void inspectKeyPlaysTheSwordsInspectClip() {
        Game.play("hold main minecraft:iron_sword", "tick 20", "key key.punchy.inspect");
        assertEquals("inspect", Playing.pose());
        Game.Layer arms = Playing.arms();
        Game.play("tick 5");
        assertTrue(Playing.moved(arms, Playing.arms()) > 0.05f);
        Game.play("tick 20");
        assertNull(Playing.pose());

        Game.play("hold main minecraft:stick", "tick 20", "key key.punchy.inspect");
        assertNull(Playing.pose());
    }
}
