package punchy;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;
import static punchy.InHand.size;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Job 26: the creature in a held bucket sways apart from the bucket when the player turns. The mod ships the item
 * definitions of the six creature buckets, which switch this on.
 */
class CreatureBucketTest {
    @Test
    void theCreatureSwaysOutOfItsBucketWhenTurning() {
        for (String creature : List.of("axolotl", "tropical_fish", "pufferfish", "cod", "salmon", "tadpole")) {
            String item = "item(minecraft:" + creature + "_bucket)";
            Game.play("hold main minecraft:" + creature + "_bucket", "tick 20");
            float rest = size(layer(InHand.frames(8), item), 0);
            Game.play("turn 90 0");
            float widest = 0;
            for (int i = 0; i < 6; i++) {
                widest = Math.max(widest, size(layer(InHand.frames(1), item), 0));
            }
            assertTrue(widest - rest > 0.1f, creature + " swings apart from the bucket");
        }
    }
}
