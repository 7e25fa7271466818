/*
 * The first test shows that a triggerable clip comes from a tuning entry and not from the key
 * alone. The G key does nothing with a stick, but it twirls a blaze rod held in either hand, and
 * in the off hand the twirl plays on that hand's arm. Punchy's own trigger key plays the clip
 * without the entry's key. The second test pins down TriggerableKeyResolver. Names are read
 * case-insensitively, spaces are trimmed and a key.keyboard. prefix is optional. f1 to F25 map in
 * sequence (290 to 314, i.e. 290 + 24), a bare number passes through, and anything unknown or out
 * of range gives -1.
 */
package punchy.client.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1306;

import org.junit.jupiter.api.Test;

import punchy.Game;
import punchy.client.animation.PunchyAnimationManager;

/** Job 19: a tuning entry's triggerable clip plays when its key is pressed (the blaze rod's rod_twirl on G). */
class TriggerableTest {
    @Test
    void pressingGWithTheBlazeRodTwirlsIt() {
        // The stick shows that G on its own starts nothing without an entry for the held item.
        Game.play("hold main minecraft:stick", "tick 20", "key key.keyboard.g");
        assertFalse(PunchyAnimationManager.POSE_HANDLER.isPlaying());
        Game.play("hold main minecraft:blaze_rod", "tick 20", "key key.keyboard.g");
        assertTrue(PunchyAnimationManager.POSE_HANDLER.isPlaying());
        assertEquals("rod_twirl", PunchyAnimationManager.POSE_HANDLER.getCurrentClip().getName());

        // An off-hand item's entry counts too, and plays on the off hand's arm.
        Game.play("hold main minecraft:stick", "hold off minecraft:blaze_rod", "tick 40", "key key.keyboard.g");
        assertEquals("rod_twirl", PunchyAnimationManager.POSE_HANDLER.getCurrentClip().getName());
        // The arm reported is the off hand's, not the main hand's.
        assertEquals(class_1306.field_6182, PunchyAnimationManager.POSE_HANDLER.getActiveArm());

        // Punchy's own trigger key plays it too, without the entry's key.
        Game.play("hold off minecraft:stick", "hold main minecraft:blaze_rod", "tick 40");
        // After 40 ticks nothing is playing, so the next clip can only come from the trigger key.
        assertFalse(PunchyAnimationManager.POSE_HANDLER.isPlaying());
        Game.play("key key.punchy.trigger");
        assertEquals("rod_twirl", PunchyAnimationManager.POSE_HANDLER.getCurrentClip().getName());
    }

    @Test
    void keyNamesResolveToKeyCodes() {
        // Upper case, surrounding spaces and the key.keyboard. prefix all resolve to the same code
        // as "g".
        for (String g : new String[] {"g", "G", " key.keyboard.g "}) {
            assertEquals(71, TriggerableKeyResolver.resolveKeyCode(g), g);
        }
        assertEquals(55, TriggerableKeyResolver.resolveKeyCode("7"));
        assertEquals(32, TriggerableKeyResolver.resolveKeyCode("key.keyboard.space"));
        assertEquals(290, TriggerableKeyResolver.resolveKeyCode("f1"));
        // F25 gives 290 + 24 = 314, so f-keys count up from f1; f0 and f26 fall outside and give
        // -1.
        assertEquals(314, TriggerableKeyResolver.resolveKeyCode("F25"));
        // A bare decimal is taken as the code itself.
        assertEquals(320, TriggerableKeyResolver.resolveKeyCode("320"));
        // null, blank, out-of-range, negative and unknown names such as "enter" all resolve to -1.
        for (String bad : new String[] {null, " ", "f26", "f0", "-5", "enter"}) {
            assertEquals(-1, TriggerableKeyResolver.resolveKeyCode(bad), bad);
        }
        assertTrue(TriggerableKeyResolver.matches("g", 71));
        // An unresolved name does not match, even against the -1 it resolves to.
        assertFalse(TriggerableKeyResolver.matches("enter", -1));
    }
}
