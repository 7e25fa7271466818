/*
 * Runs a single session in order. It checks that both keys write nothing and a set offset moves
 * nothing while tuning is off. It then turns tuning on through the config screen and shows that
 * the offset moves the arms and that an end_rod grip marker is drawn. The save key writes the live
 * offset to the session file. The reset key copies the bundled defaults byte for byte and puts the
 * offset and the arms back. PunchyDebug.POS_X is a static field, and the test sets it directly.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import com.google.gson.JsonParser;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import punchy.client.debug.PunchyDebug;

/**
 * Job 32: with tuning enabled, the arms and item are drawn with the tuning offsets and a grip-pivot marker, one key saves
 * the tuning session and the other resets it to the bundled defaults.
 */
class TuningKeysTest {
    @Test
    void theKeysSaveTheSessionAndResetToTheBundledDefaults() throws IOException {
        Game.play("key key.punchy.tuning_save", "key key.punchy.tuning_reset");
        File session = new File(Main.gameDir, "config/punchy/punchy_tuning_session.json");
        File defaults = new File(Main.gameDir, "config/punchy/punchy_tuning_default.json");
        // This assumes a game directory that holds neither file when the test starts.
        assertFalse(session.exists() || defaults.exists(), "keys act only with tuning enabled");

        Game.play("hold main minecraft:stick", "tick 20");
        Game.Layer arms = Playing.arms();
        // The comment's own scale is 16 pixels to a block, so 8 pixels is 0.5 block.
        PunchyDebug.POS_X = 8f; // pixels: half a block
        // With tuning off, the arms stay within 0.05 of the baseline taken just before.
        assertTrue(Playing.moved(arms, Playing.arms()) < 0.05f, "offsets apply only with tuning enabled");
        assertNull(Game.layer(Game.frame(), "item(minecraft:end_rod)"));

        // The click labels must match the screen's text exactly. The last option turns on offsets,
        // the marker and the keys together.
        Game.play("screen", "click General", "click Tuning Offsets, Grip Marker, Keys", "click Done");
        // The 8-pixel offset set earlier now moves the arms half a block from the baseline.
        assertEquals(0.5f, Playing.moved(arms, Playing.arms()), 0.01f);
        assertNotNull(Game.layer(Game.frame(), "item(minecraft:end_rod)"), "the grip-pivot marker");
        // The value is changed before saving, so the file must show the live 0.25 rather than the
        // earlier 8.
        PunchyDebug.POS_X = 0.25f;
        Game.play("key key.punchy.tuning_save");
        assertEquals(0.25f, JsonParser.parseString(Files.readString(session.toPath())).getAsJsonObject()
            .getAsJsonObject("global").get("pos_x").getAsFloat());

        Game.play("key key.punchy.tuning_reset");
        try (InputStream bundled = getClass().getResourceAsStream("/assets/punchy/tuning/default.json")) {
            // Reset copies the bundled file byte for byte; a parse and rewrite of it would fail
            // this check.
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(defaults.toPath()));
        }
        // Reset also loads the values back into the live field, so POS_X goes from 0.25 to exactly
        // 0.
        assertEquals(0f, PunchyDebug.POS_X);
        assertTrue(Playing.moved(arms, Playing.arms()) < 0.05f, "the bundled defaults put the arms back");
    }
}
