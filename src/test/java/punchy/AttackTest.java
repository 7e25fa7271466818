/*
 * Checks the attack clip through ordered tests that share one running game. Each test waits 40
 * ticks before it begins and before each new attack, so the previous swing has ended. The current
 * clip name is read through PoseTrace after each attack command.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.PoseTrace.clip;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 4: the attack clip on a left click, critical hits and combos. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AttackTest {
    @Test
    @Order(1)
    void leftClickSwingsTheArmThroughTheAttackClip() {
        // The resting arm box is captured while looking at air, to compare against the swing.
        Game.play("hold main minecraft:stick", "tick 20", "look air");
        Game.Layer rest = Game.layer(Game.frame(), "entity_cutout");
        Game.play("attack", "tick 2");
        assertEquals("attack", clip());
        assertTrue(PoseTrace.playing());
        // Two ticks into the swing, the arm layer's maximum on the first axis has moved by more
        // than 0.01.
        assertNotEquals(rest.max()[0], Game.layer(Game.frame(), "entity_cutout").max()[0], 0.01f);

        // The 40 ticks let the first swing end. Hitting a creature must then restart the clip at
        // time 0.
        Game.play("tick 40", "look entity", "attack");
        assertEquals("attack", clip());
        assertTrue(PoseTrace.playing() && PoseTrace.time() == 0f, "a new swing starts at the creature");
    }

    @Test
    @Order(2)
    void aCriticalHitNeedsTheFallAtTheMomentOfTheAttack() {
        // A fall distance of 2 while still on the ground must not count as a critical hit.
        Game.play("hold main minecraft:iron_sword", "tick 40", "look entity", "set fall_distance 2", "attack");
        assertEquals("attack", clip(), "on the ground: no critical hit");
        Game.play("tick 40", "set on_ground false", "attack");
        assertEquals("attack_critical", clip());
        // At the air the swing and startAttack's return both record the attack: the flag survives the second.
        Game.play("tick 40", "look air", "attack");
        assertEquals("attack_critical", clip());
        // Ground and fall distance are reset, so the combo test starts grounded.
        Game.play("set on_ground true", "set fall_distance 0", "tick 40");
    }

    @Test
    @Order(3)
    void combosAdvanceWhileTheClipPlaysAndStartOverAfterIt() {
        Game.play("hold main minecraft:iron_sword", "look air", "tick 40");
        List<String> clips = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Game.play("attack");
            clips.add(clip());
        }
        // Three clicks within a playing clip step through the three combo clips. The fourth click
        // wraps back to attack.
        assertEquals(List.of("attack", "attack_combo_2", "attack_combo_3", "attack"), clips);
        Game.play("tick 40", "attack");
        assertEquals("attack", clip(), "a finished clip ends the combo");
    }
}
