package punchy;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;
import static punchy.InHand.size;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 22: a held chest boat is drawn as a boat; falling tilts its paddles and opens its chest lid. */
class BoatInHandTest {
    private static final String BOAT = "entity_cutout(minecraft:textures/entity/boat/";
    private static final String CHEST = "entity_cutout(minecraft:textures/entity/chest/";

    @Test
    void aHeldBoatIsDrawnAndItsPaddlesAndLidMoveWhenFalling() {
        Game.play("hold main minecraft:oak_chest_boat", "tick 20");
        List<Game.Layer> rest = Game.frame();
        assertNull(Game.layer(rest, "item("), "no flat item instead of the boat");
        layer(rest, CHEST);
        Game.play("set on_ground false", "set fall_distance 4", "tick 20");
        List<Game.Layer> airborne = Game.frame();
        Game.play("set velocity 0 -0.5 0");
        List<Game.Layer> falling = InHand.frames(8);
        assertTrue(size(layer(falling, BOAT), 0) - size(layer(airborne, BOAT), 0) > 0.1f, "paddles tilt while falling");
        assertTrue(size(layer(falling, CHEST), 0) - size(layer(airborne, CHEST), 0) > 0.08f, "the lid opens");
        Game.play(InHand.LAND);
    }
}
