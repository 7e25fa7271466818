package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 16: switching items lowers the old one (hand_out), swaps at its swap_items marker and raises the new one (hand_in). */
class EquipTest {
    @Test
    void switchingSlotsSwapsTheItemAtTheMarker() {
        Game.play("slot 1", "hold main minecraft:iron_sword", "slot 0", "hold main minecraft:stick", "tick 20");
        assertNull(Playing.pose());

        Game.play("slot 1", "tick 5");
        assertEquals("hand_out", Playing.pose());
        assertNotNull(Game.layer(Game.frame(), "item(minecraft:stick)"));
        // The marker sits at 0.25 s of the 0.3 s hand_out: the next tick swaps before the clip's end.
        Game.play("tick 1");
        assertEquals("hand_in", Playing.pose());
        List<Game.Layer> frame = Game.frame();
        assertNotNull(Game.layer(frame, "item(minecraft:iron_sword)"));
        assertNull(Game.layer(frame, "item(minecraft:stick)"));

        // Between two equal items only the selected slot tells the change.
        Game.play("slot 0", "hold main minecraft:iron_sword", "tick 20", "slot 1", "tick 5");
        assertEquals("hand_out", Playing.pose());
        Game.play("tick 1");
        assertEquals("hand_in", Playing.pose());
    }

    @Test
    void anOffhandFilledWhileALoopingClipPlaysIsShown() {
        Game.play("hold main minecraft:iron_sword", "tick 20");
        Game.play(InHand.FALL);
        Game.play("tick 5", "hold off minecraft:torch", "tick 5");
        assertEquals("falling", Playing.pose());
        Game.play(InHand.LAND);
        // A newly filled offhand is drawn after a 5-frame wait.
        Game.play("tick 20", "frame", "frame", "frame", "frame", "frame");
        assertNotNull(Game.layer(Game.frame(), "item(minecraft:torch)"));
    }
}
