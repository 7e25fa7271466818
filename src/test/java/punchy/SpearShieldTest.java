package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.PoseTrace.clip;

import java.util.List;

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
        Game.play("hold main minecraft:air", "hold off minecraft:shield", "tick 30", "look air", "use off 10");
        assertEquals("use_shield_left", clip());
        Game.Layer calm = Game.layer(Game.frame(), "item(minecraft:shield)");
        Game.play("tick 30", "look entity", "use off 10");
        assertEquals("use_shield_left", clip());
        assertTrue(Game.play("frame").contains("sound minecraft:item.shield.block"));
        Game.Layer hit = Game.layer(Game.frame(), "item(minecraft:shield)");
        assertTrue(calm.max()[1] - hit.max()[1] > 0.05f, "the blocked strike knocks the shield down");
    }
}
