/*
 * Casts a fishing rod through the game's commands and reads the fishing_line layer of printed
 * frames: it is absent before the cast and after reeling in, and its box's min corner shifts once
 * the attack swing plays.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;

import org.junit.jupiter.api.Test;

/** Job 28: a cast fishing line starts at the animated rod grip, so it moves with the attack swing. */
class FishingLineTest {
    @Test
    void theLineStartFollowsTheSwingingHand() {
        Game.play("hold main minecraft:fishing_rod", "tick 20", "look air");
        assertNull(Game.layer(Game.frame(), "fishing_line"), "no line before the cast");
        Game.play("use main 1", "tick 20");
        float[] rest = layer(Game.frame(), "fishing_line").min();
        Game.play("attack", "tick 3");
        float[] swung = layer(Game.frame(), "fishing_line").min();
        // The x and y shifts of the min corner are summed, so 0.15 in x and 0.1 in y give 0.25 and
        // pass, while 0.1 and 0.05 fail.
        assertTrue(Math.abs(swung[0] - rest[0]) + Math.abs(swung[1] - rest[1]) > 0.2f, "the line leaves from the moved grip");
        Game.play("use main 1");
        assertNull(Game.layer(Game.frame(), "fishing_line"), "reeled in");
    }
}
