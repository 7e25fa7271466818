package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 5: holding attack on a block loops the mining swing, which ends after the release. */
class MiningTest {
    @Test
    void miningLoopsTheSwingWhileHeldAndStopsAfterRelease() {
        // 20 ticks are 5.5 s of animation: the 1.5 s clip still plays only because it loops.
        Game.play("hold main minecraft:iron_pickaxe", "tick 20", "look block", "mine 20");
        assertEquals("mining_foward", PoseTrace.clip());
        assertTrue(PoseTrace.playing());
        Game.play("tick 10");
        assertFalse(PoseTrace.playing(), "the swing ends after the release");
    }
}
