/*
 * Checks that in third-person view an attack plays an "attack" clip on the third-person handler
 * that is a different object from the first-person pose handler's clip, and that the local model's
 * arm swings out and comes back. The second test draws another player before and after the attack
 * and compares the text of its buffers, so a pose left behind by the local player would show up as
 * a difference. Both tests measure the largest third coordinate of the model's layer.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import org.junit.jupiter.api.Test;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.PunchyThirdPersonAnimationManager;
import punchy.client.animation.data.AnimationClip;

/** Job 30: in third person the local player's model is posed by the third-person clip of the first-person one. */
class ThirdPersonTest {
    /**
     * The render-layer name the model is looked up by; it stops at the texture folder and names no
     * skin file.
     */
    private static final String PLAYER = "entity_cutout(minecraft:textures/entity/player/";

    @Test
    void anAttackRaisesTheThirdPersonArm() {
        Game.play("view third", "look air", "tick 5");
        // The baseline is taken after five ticks of looking at air, with no clip playing.
        float rest = layer(Game.frame(), PLAYER).max()[2];
        Game.play("attack", "tick 3");
        AnimationClip clip = PunchyThirdPersonAnimationManager.HANDLER.getCurrentClip();
        assertEquals("attack", clip.getName());
        // assertNotSame compares references, so two separate clips can pass even though both are
        // named "attack".
        assertNotSame(PunchyAnimationManager.POSE_HANDLER.getCurrentClip(), clip, "the clip of third_person_animations/");
        // The layer's largest third coordinate must grow by more than 0.2 three ticks into the
        // attack.
        assertTrue(layer(Game.frame(), PLAYER).max()[2] - rest > 0.2f, "the arm swings forward");
        Game.play("tick 40");
        // Forty ticks later the clip has ended, and the model must be within 0.01 of the baseline.
        assertEquals(rest, layer(Game.frame(), PLAYER).max()[2], 0.01f, "and back");
    }

    @Test
    void anotherPlayerDrawnAfterTheLocalOneKeepsNoPose() {
        Game.play("view third", "look air", "tick 5");
        class_742 other = new class_742(class_310.method_1551().field_1687) {
        };
        String rest = drawn(other);
        // The frame draws the local player with its attack pose before the other player is drawn
        // again.
        Game.play("attack", "tick 3", "frame");
        assertEquals(rest, drawn(other));
    }

    /** The other player's model as the game's entity renderer draws it, right after a frame. */
    private static String drawn(class_742 player) {
        class_4597.class_4598 buffers = new class_4597.class_4598();
        class_310.method_1551().method_1561().method_3954(player, 0, 0, 3, 0, 1f, new class_4587(), buffers, 0);
        // The two strings are compared as they are, so they may differ only if the pose carried
        // over.
        return buffers.layers().toString();
    }
}
