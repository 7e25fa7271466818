/*
 * Holds a chest cart, then a TNT cart, and checks the layers of drawn frames. The chest cart needs
 * the cart texture and the chest entity texture, with no chest block and no flat item layer. The
 * TNT cart's TNT block must sit farther from the cart while the player falls than at rest.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.apart;
import static punchy.InHand.layer;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 24: held minecarts are drawn as carts; a chest cart carries Punchy's chest, a TNT cart lifts its TNT when falling. */
class MinecartInHandTest {
    private static final String CART = "entity_cutout(minecraft:textures/entity/minecart.png)";

    @Test
    void cartsAreDrawnWithTheirContents() {
        Game.play("hold main minecraft:chest_minecart", "tick 20");
        List<Game.Layer> chestCart = Game.frame();
        layer(chestCart, CART);
        layer(chestCart, "entity_cutout(minecraft:textures/entity/chest/normal.png)");
        assertNull(Game.layer(chestCart, "block(minecraft:chest)"), "the cart's own chest block is left out");
        assertNull(Game.layer(chestCart, "item("), "no flat item instead of the cart");

        Game.play("hold main minecraft:tnt_minecart", "tick 20");
        List<Game.Layer> rest = Game.frame();
        // Distance between the box centres of the TNT block and the cart, taken on the ground as
        // the baseline.
        float still = apart(layer(rest, "block(minecraft:tnt)"), layer(rest, CART));
        Game.play(InHand.FALL);
        // Nine frames are drawn after the falling state is set, so it has been rendered several
        // times before the measured frame.
        Game.play("tick 20", "frame", "frame", "frame", "frame", "frame", "frame", "frame", "frame", "frame");
        List<Game.Layer> falling = Game.frame();
        assertTrue(apart(layer(falling, "block(minecraft:tnt)"), layer(falling, CART)) - still > 0.08f, "TNT lifts out of the cart");
        // LAND puts the shared player back on the ground for later tests.
        Game.play(InHand.LAND);
    }
}
