/*
 * After a turn and five settling frames, draws ten frames one at a time. It tracks the range of
 * the arm layer's min x and the range of the lantern item's width in x, expecting a still arm and
 * a lantern that keeps changing.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;
import static punchy.InHand.size;

import org.junit.jupiter.api.Test;

/** Job 27: a lantern (default tuning: FULL_PENDULUM) keeps swinging after a turn, once the arm has come to rest. */
class PendulumTest {
    @Test
    void aLanternSwingsOnAfterTheArmSettles() {
        Game.play("hold main minecraft:lantern", "tick 20", "frame", "turn 30 0");
        InHand.frames(5);
        // Each pair starts as an empty range, with min at Float.MAX_VALUE and max at its negative,
        // so the first value sets both ends.
        float[] arm = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] lantern = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < 10; i++) {
            var frame = InHand.frames(1);
            range(arm, layer(frame, "entity_cutout(minecraft:textures/entity/player/").min()[0]);
            range(lantern, size(layer(frame, "item(minecraft:lantern)"), 0));
        }
        assertTrue(arm[1] - arm[0] < 0.03f, "the arm is at rest");
        assertTrue(lantern[1] - lantern[0] > 0.1f, "the lantern swings");
    }

    private static void range(float[] r, float v) {
        r[0] = Math.min(r[0], v);
        r[1] = Math.max(r[1], v);
    }
}
