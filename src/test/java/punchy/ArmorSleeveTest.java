/*
 * Runs scripted game commands, then compares the armor and arm render layers of one captured
 * frame. The armor layer is matched by the iron chestplate's armor texture, and the arm layer by
 * the player-skin texture prefix.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.InHand.layer;


import org.junit.jupiter.api.Test;

/** Job 29: with the option on (config screen), a worn chestplate is drawn as sleeves over both first-person arms. */
class ArmorSleeveTest {
    private static final String ARMOR = "armor_cutout_no_cull(minecraft:textures/models/armor/iron_layer_1.png)";

    @Test
    void aWornChestplateSleevesTheArmsOnceTheOptionIsOn() {
        Game.play("hold main minecraft:iron_chestplate", "use main 1", "tick 20");
        // Before the option is toggled, no layer whose name contains armor is drawn.
        assertNull(Game.layer(Game.frame(), "armor"), "off by default");
        Game.play("screen", "click Rendering", "click Armor on First-Person Arms", "click Done");
        var frame = Game.frame();
        Game.Layer armor = layer(frame, ARMOR);
        Game.Layer arms = layer(frame, "entity_cutout(minecraft:textures/entity/player/");
        // Two arms with one six-faced box each make 12 quads.
        assertEquals(12, armor.quads(), "one sleeve box per arm");
        for (int i = 0; i < 3; i++) {
            // On each of the three axes, the armor box must enclose the arm box.
            assertTrue(armor.min()[i] <= arms.min()[i] && armor.max()[i] >= arms.max()[i], "the sleeves cover the arms");
        }
    }
}
