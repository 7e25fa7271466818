package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 21: the tuning gives the blaze rod its own model (punchy:item/blaze_rod) and the item clip rod_idle, which tilts its rod part. */
class CustomItemTest {
    @Test
    void blazeRodIsDrawnFromItsModelPartsWhichMove() {
        Game.play("hold main minecraft:blaze_rod", "tick 2");
        List<Game.Layer> frame = Game.frame();
        assertNull(Game.layer(frame, "item(minecraft:blaze_rod)"));
        Game.Layer rod = Game.layer(frame, "entity_cutout(minecraft:textures/atlas/blocks.png)");
        assertEquals(6, rod.quads());
        Game.play("tick 10");
        Game.Layer later = Game.layer(Game.frame(), "entity_cutout(minecraft:textures/atlas/blocks.png)");
        // The rod part turns about its foot, so the box's width changes, not just its place.
        assertTrue(Math.abs((later.max()[0] - later.min()[0]) - (rod.max()[0] - rod.min()[0])) > 0.03f);
    }
}
