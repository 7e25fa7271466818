/*
 * For each case the test holds an item, aims at a block, air or a creature, waits 40 ticks, and
 * uses the main hand once. It then checks that the expected clip has just started, at time 0. The
 * empty hand and the spyglass play interact, and the shovel and hoe play clips of their own.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 6: using a block, an item or a creature plays the interact clip (tools their own). */
class UseTest {
    @Test
    void usingABlockAnItemOrACreaturePlaysItsClip() {
        // Each row holds the item, the look target and the expected clip name, spelled as the clip
        // names are.
        String[][] cases = {
            {"minecraft:air", "block", "interact"},
            {"minecraft:spyglass", "air", "interact"},
            {"minecraft:air", "entity", "interact"},
            {"minecraft:iron_shovel", "block", "mining_use_digging"},
            {"minecraft:iron_hoe", "block", "mining_use_foward"},
        };
        for (String[] c : cases) {
            // The 40 ticks let the clip from the previous case finish before the next use.
            Game.play("hold main " + c[0], "look " + c[1], "tick 40", "use main 1");
            assertEquals(c[2], PoseTrace.clip(), c[0] + " at " + c[1]);
            assertTrue(PoseTrace.playing() && PoseTrace.time() == 0f, c[0] + " at " + c[1] + " starts a clip");
        }
    }
}
