/*
 * Checks held boats and rafts by the render layers they produce. Layers are matched by texture
 * path prefix, and their quad counts and axis-0 extents are compared across held, airborne and
 * falling states.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;
import static punchy.InHand.size;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 22: a held boat is drawn with the boat model, a raft with the raft model; falling tilts a raft's paddles and opens its chest lid. */
class BoatInHandTest {
    /**
     * The texture folder prefixes match every wood type. The full name is completed per boat where
     * needed.
     */
    private static final String BOAT = "entity_cutout(minecraft:textures/entity/boat/";
    private static final String CHEST = "entity_cutout(minecraft:textures/entity/chest/";

    @Test
    void aHeldBoatIsDrawnAndItsPaddlesAndLidMoveWhenFalling() {
        Game.play("hold main minecraft:oak_boat", "tick 20");
        // The oak boat layer is kept for the quad comparison after the raft replaces it.
        Game.Layer boat = layer(Game.frame(), BOAT + "oak.png)");
        Game.play("hold main minecraft:bamboo_chest_raft", "tick 20");
        List<Game.Layer> rest = Game.frame();
        assertNull(Game.layer(rest, "item("), "no flat item instead of the raft");
        layer(rest, CHEST);
        assertTrue(boat.quads() > layer(rest, BOAT + "bamboo.png)").quads(), "a boat has sides, a raft is a flat deck");
        // The player is first made airborne without downward velocity. Only the later falling
        // frames add that velocity, so the difference isolates the falling motion.
        Game.play("set on_ground false", "set fall_distance 4", "tick 20");
        List<Game.Layer> airborne = Game.frame();
        Game.play("set velocity 0 -0.5 0");
        List<Game.Layer> falling = InHand.frames(8);
        // Paddles tilting must widen the boat layer on axis 0 by more than 0.1.
        assertTrue(size(layer(falling, BOAT), 0) - size(layer(airborne, BOAT), 0) > 0.1f, "paddles tilt while falling");
        assertTrue(size(layer(falling, CHEST), 0) - size(layer(airborne, CHEST), 0) > 0.08f, "the lid opens");
        Game.play(InHand.LAND);
    }
}
