/*
 * Sets the player on fire and checks the render layers and the current pose clip. It then toggles
 * the vanilla arm fire option and finally puts the fire out.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 14: a burning player pats the flames out with both arms, which burn unless vanilla arm fire is chosen. */
class FireTest {
    /**
     * The flames are drawn from the block atlas. This layer is therefore looked for to tell
     * whether the arms burn.
     */
    private static final String FLAMES = "entity_cutout(minecraft:textures/atlas/blocks.png)";

    @Test
    void burningPlaysPutOutFireWithFlamesOnBothArms() {
        Game.play("set on_fire true", "tick 3");
        assertEquals("put_out_fire", Playing.pose());
        List<Game.Layer> frame = Game.frame();
        Game.Layer arms = Game.layer(frame, "entity_cutout(minecraft:textures/entity/player/");
        // With both arms drawn, the player-skin layer holds 24 quads.
        assertEquals(24, arms.quads());
        assertTrue(Game.layer(frame, FLAMES).quads() > 0);
        Game.play("tick 10");
        // Ten ticks later the arm layer must have moved by more than 0.05.
        assertTrue(Playing.moved(arms, Playing.arms()) > 0.05f);

        Game.play("screen", "click Rendering", "click Vanilla Arm Fire", "click Done");
        // With vanilla arm fire chosen, the atlas layer is gone, but the put_out_fire clip keeps
        // playing.
        assertNull(Game.layer(Game.frame(), FLAMES));
        assertEquals("put_out_fire", Playing.pose());

        Game.play("set on_fire false", "tick 2");
        // Two ticks after the fire is put out, no pose clip remains.
        assertNull(Playing.pose());
    }
}
