package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.PoseTrace.clip;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 9 and 10: the spear's poses and attack; the shield raised, blocking a strike and recoiling. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpearShieldTest {
    @Test
    @Order(1)
    void spearWalksItsPosesInOrderThenAttacksWithTheSpearClip() {
        Game.play("hold main minecraft:iron_spear", "tick 20");
        List<String> clips = PoseTrace.during(PoseTrace::clip, "use main 16", "tick 1");
        assertEquals(List.of("use_spear_pose_1", "use_spear_pose_2", "use_spear_pose_3_right"),
            clips.subList(0, 16).stream().distinct().toList());
        assertEquals("use_spear_pose_3_right", clips.get(16), "the release fades out the last pose");
        Game.play("tick 20", "attack");
        assertEquals("attack_spear", clip());
    }

    @Test
    @Order(2)
    void shieldRaisesAndRecoilsWhenItBlocksAStrike() {
        Game.play("hold main minecraft:air", "hold off minecraft:shield", "tick 30", "look entity");
        // Held up for 20 ticks in real time (the recoil steps by it), a frame drawn after each tick.
        List<String> frames = PoseTrace.during(mc -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return Game.play("frame");
        }, "use off 20");
        assertEquals("use_shield_left", clip());
        // The shield is up after five ticks; the creature strikes every ten.
        int strike = IntStream.range(6, 16).filter(i -> frames.get(i).contains("sound minecraft:item.shield.block")).findFirst().orElseThrow();
        Game.Layer before = Game.layer(Game.layers(frames.get(strike - 1)), "item(minecraft:shield)");
        float knocked = 0;
        for (int i = strike; i < strike + 3; i++) {
            knocked = Math.max(knocked, Game.layer(Game.layers(frames.get(i)), "item(minecraft:shield)").max()[2] - before.max()[2]);
        }
        assertTrue(knocked > 0.04f, "the blocked strike knocks the shield back");
    }
}
