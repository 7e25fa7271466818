/*
 * Exercises the PunchyConfig statics directly. Each test writes a configuration through save(),
 * and the second test then corrupts or deletes the settings file and reloads it.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

import punchy.config.PunchyConfig;

/** PunchyConfig's rules: blacklist matching, and defaults when the settings file is missing or broken. */
class ConfigRulesTest {
    /**
     * The tick 0 command makes sure the game is running before the config is applied. The speed of
     * 2 and the disabled mod differ from the defaults, so a later reload can show whether the
     * defaults came back.
     */
    static PunchyConfig.Data save(String... entries) {
        Game.play("tick 0");
        PunchyConfig.Data data = new PunchyConfig.Data();
        data.itemBlacklist.addAll(List.of(entries));
        data.animationSpeed = 2f;
        data.enableMod = false;
        PunchyConfig.applyAndSave(data);
        return data;
    }

    @Test
    void theBlacklistMatchesAnItemIdOrItsNamespaceButNeverAnEmptyStack() {
        class_1799 stick = ResourceLoadTest.stack("minecraft:stick");
        // The entry is given with spaces and mixed case and still matches minecraft:stick, so
        // entries are compared trimmed and without case.
        save(" Minecraft:Stick ");
        assertTrue(PunchyConfig.isItemBlacklisted(stick));
        assertFalse(PunchyConfig.isItemBlacklisted(ResourceLoadTest.stack("minecraft:iron_sword")));
        // An entry ending in a colon matches every item of that namespace, including the iron
        // sword.
        save("minecraft:");
        assertTrue(PunchyConfig.isItemBlacklisted(ResourceLoadTest.stack("minecraft:iron_sword")));
        // Neither the empty stack nor air is ever reported as blacklisted, even under the
        // namespace entry.
        assertFalse(PunchyConfig.isItemBlacklisted(class_1799.field_8037));
        assertFalse(PunchyConfig.isItemBlacklisted(ResourceLoadTest.stack("minecraft:air")));
    }

    @Test
    void aMissingOrBrokenSettingsFileGivesTheDefaults() throws IOException {
        // Non-default values are saved first, so the defaults read back afterwards prove the
        // reload replaced them.
        save("minecraft");
        File file = new File(Main.gameDir, "config/punchy/punchy.json");
        // The truncated JSON cannot be parsed. Loading it yields speed 5.5, the mod enabled and an
        // empty blacklist.
        Files.writeString(file.toPath(), "{\"enableMod\": fal");
        PunchyConfig.load();
        assertEquals(5.5f, PunchyConfig.getAnimationSpeed());
        assertTrue(PunchyConfig.isModEnabled());
        assertFalse(PunchyConfig.isItemBlacklisted(ResourceLoadTest.stack("minecraft:stick")));
        // The non-default values are saved again, then the file is deleted, so a missing file is
        // checked from the same starting point.
        save("minecraft");
        Files.delete(file.toPath());
        PunchyConfig.load();
        assertEquals(5.5f, PunchyConfig.getAnimationSpeed());
        assertTrue(PunchyConfig.isModEnabled());
    }
}
