package punchy;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;

import org.junit.jupiter.api.Test;

/** Job 28: the fishing line starts at the animated rod grip, so it moves with the attack swing. */
class FishingLineTest {
    @Test
    void theLineStartFollowsTheSwingingHand() {
        Game.play("hold main minecraft:fishing_rod", "tick 20", "look air");
        float[] rest = layer(Game.frame(), "fishing_line").min();
        Game.play("attack", "tick 3");
        float[] swung = layer(Game.frame(), "fishing_line").min();
        assertTrue(Math.abs(swung[0] - rest[0]) + Math.abs(swung[1] - rest[1]) > 0.2f, "the line leaves from the moved grip");
    }
}
