/*
 * Holds a chest and measures the chest layer's axis-0 extent at rest, while falling and after
 * landing. The closed measurement is used as the baseline for both later checks.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;
import static punchy.InHand.size;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 23: a held chest is drawn as a chest whose lid opens while falling and shuts on landing. */
class ChestInHandTest {
    private static final String CHEST = "entity_cutout(minecraft:textures/entity/chest/normal.png)";

    @Test
    void theLidOpensWhileFallingAndShutsOnLanding() {
        Game.play("hold main minecraft:chest", "tick 20");
        List<Game.Layer> rest = InHand.frames(2);
        assertNull(Game.layer(rest, "item("), "no flat item instead of the chest");
        // The closed lid's width is captured after two frames at rest.
        float closed = size(layer(rest, CHEST), 0);
        Game.play(InHand.FALL);
        Game.play("tick 20");
        // After 20 ticks of falling, the extent must exceed the closed value by more than 0.15.
        assertTrue(size(layer(InHand.frames(8), CHEST), 0) - closed > 0.15f, "open while falling");
        Game.play(InHand.LAND);
        Game.play("tick 5");
        // Five ticks after landing, the extent must be back within 0.03 of the closed value.
        assertEquals(closed, size(layer(InHand.frames(4), CHEST), 0), 0.03f, "shut again after landing");
    }
}
