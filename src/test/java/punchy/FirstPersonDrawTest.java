package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 3: Punchy draws both first-person arms and the held item; vanilla draws them for a blacklisted item or with the mod off. */
class FirstPersonDrawTest {
    static final String ARMS = "entity_cutout(minecraft:textures/entity/player/";

    @Test
    void punchyDrawsTheArmsAndItemUnlessTheItemIsBlacklistedOrTheModOff() {
        Game.play("hold main minecraft:stick", "tick 1");
        List<Game.Layer> punchy = Game.frame();
        assertEquals(24, Game.layer(punchy, ARMS).quads());

        Game.play("screen", "click Blacklist", "click Item id", "type minecraft:stick", "click Add", "click Done");
        List<Game.Layer> blacklisted = Game.frame();
        Game.Layer vanillaStick = Game.layer(blacklisted, "item(");
        assertTrue(Playing.moved(Game.layer(punchy, "item("), vanillaStick) > 0.05f);
        // Vanilla draws no arm behind a held item; Punchy still draws the empty off hand.
        assertEquals(12, Game.layer(blacklisted, ARMS).quads());

        Game.play("screen", "click General", "click Enable Punchy", "click Done", "hold main minecraft:iron_sword", "tick 1");
        List<Game.Layer> off = Game.frame();
        assertNull(Game.layer(off, ARMS));
        assertTrue(Playing.moved(vanillaStick, Game.layer(off, "item(")) < 0.01f);
    }
}
