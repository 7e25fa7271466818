/*
 * Checks held blocks whose models animate. Frames are captured while the game ticks, and the
 * extents of named render layers are compared. The enchanting table test samples the book at tick
 * 15 and again after tick 30. The piston test compares the head and base layers during a fall.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.apart;
import static punchy.InHand.layer;
import static punchy.InHand.size;

import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 25: a held enchanting table opens its book after a second; a held piston pushes its head out while falling. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BlockEntityInHandTest {
    /**
     * The book is matched by its own entity texture, apart from the table block layer.
     */
    private static final String BOOK = "entity_cutout(minecraft:textures/entity/enchanting_table_book.png)";

    @Test
    @Order(1)
    void theEnchantingTableBookOpensAfterBeingHeldASecond() {
        Game.play("hold main minecraft:enchanting_table");
        float shut = 0;
        for (int tick = 1; tick <= 30; tick++) {
            List<Game.Layer> frame = Game.frame();
            // The book's axis-1 extent is sampled at tick 15 as the shut baseline.
            if (tick == 15) {
                layer(frame, "block(minecraft:enchanting_table)");
                shut = size(layer(frame, BOOK), 1);
            }
            Game.play("tick 1");
        }
        // After 30 ticks the book's axis-1 extent must have grown by more than 0.15.
        assertTrue(size(layer(Game.frame(), BOOK), 1) - shut > 0.15f, "the book opens");
    }

    @Test
    @Order(2)
    void thePistonHeadComesOutWhileFalling() {
        Game.play("hold main minecraft:piston", "tick 20");
        // While on the ground, no piston head layer is drawn at all.
        assertNull(Game.layer(Game.frame(), "block(minecraft:piston_head)"), "head in on the ground");
        Game.play(InHand.FALL);
        // Six frames are captured during the fall. The head and base layers must then be more than
        // 0.1 apart.
        List<Game.Layer> falling = InHand.frames(6);
        assertTrue(apart(layer(falling, "block(minecraft:piston_head)"), layer(falling, "block(minecraft:piston)")) > 0.1f,
            "head pushed out of the base");
        // Landing again resets the fall state for later tests.
        Game.play(InHand.LAND);
    }
}
