package punchy;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;
import static punchy.InHand.size;

import org.junit.jupiter.api.Test;

/**
 * Job 26: the creature in a held bucket sways apart from the bucket when the player turns. It does so only for
 * buckets a non-vanilla pack defines: the test pack (test-classes) defines the axolotl bucket, not the cod bucket.
 */
class CreatureBucketTest {
    @Test
    void theCreatureSwaysOutOfItsBucketWhenTurning() {
        assertTrue(swayAfterTurn("axolotl", 40) > 0.1f, "axolotl swings apart from the bucket");
        assertTrue(swayAfterTurn("cod", 0) < 0.03f, "a bucket no pack defines is drawn whole");
    }

    /** How much wider the held bucket gets in the frames after a turn. */
    private static float swayAfterTurn(String creature, float yaw) {
        String item = "item(minecraft:" + creature + "_bucket)";
        Game.play("hold main minecraft:" + creature + "_bucket", "tick 20");
        float rest = size(layer(Game.frame(), item), 0);
        InHand.turn(yaw);
        float widest = 0;
        for (int i = 0; i < 6; i++) {
            widest = Math.max(widest, size(layer(InHand.frames(1), item), 0));
        }
        return widest - rest;
    }
}
