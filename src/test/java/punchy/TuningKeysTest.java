package punchy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import com.google.gson.JsonParser;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import punchy.client.debug.PunchyDebug;

/** Job 32: with tuning keys enabled, one key saves the tuning session and the other resets it to the bundled defaults. */
class TuningKeysTest {
    @Test
    void theKeysSaveTheSessionAndResetToTheBundledDefaults() throws IOException {
        Game.play("key key.punchy.tuning_save", "key key.punchy.tuning_reset");
        File session = new File(Main.gameDir, "config/punchy/punchy_tuning_session.json");
        File defaults = new File(Main.gameDir, "config/punchy/punchy_tuning_default.json");
        assertFalse(session.exists() || defaults.exists(), "keys act only with tuning enabled");

        Game.play("screen", "click General", "click Enable Tuning Keys", "click Done");
        PunchyDebug.POS_X = 0.25f;
        Game.play("key key.punchy.tuning_save");
        assertEquals(0.25f, JsonParser.parseString(Files.readString(session.toPath())).getAsJsonObject()
            .getAsJsonObject("global").get("pos_x").getAsFloat());

        Game.play("key key.punchy.tuning_reset");
        try (InputStream bundled = getClass().getResourceAsStream("/assets/punchy/tuning/default.json")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(defaults.toPath()));
        }
        assertEquals(0f, PunchyDebug.POS_X);
    }
}
