/*
 * Drives the config screen by clicking and typing through Game.play, reading back the widget
 * labels that a frame command prints. The two tests run in order and share the saved settings
 * file. The first test also checks the saved JSON and the value applied to PunchyAnimationManager.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import punchy.client.animation.PunchyAnimationManager;

/** Job 31: the config screen Mod Menu opens; its changes are saved on Done, applied, and shown again when reopened. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConfigScreenTest {
    /**
     * The command array is copied one longer, and frame is appended, so the returned text lists
     * the screen's widgets after the given commands.
     */
    static String shows(String... commands) {
        String[] all = java.util.Arrays.copyOf(commands, commands.length + 1);
        all[commands.length] = "frame";
        return Game.play(all);
    }

    /**
     * Labels appear quoted after the word widget, so a whole label is matched rather than part of
     * one.
     */
    static String widget(String text) {
        return "widget \"" + text + "\"";
    }

    @Test
    @Order(1)
    void settingsMadeOnTheScreenAreSavedAppliedAndShownAgain() throws IOException {
        String tabs = shows("screen");
        // Every tab label and both bottom buttons must be present when the screen opens.
        for (String tab : new String[] {"Support", "Blacklist", "Rendering", "Animation", "Physics", "Models", "General", "Reset All", "Done"}) {
            assertTrue(tabs.contains(widget(tab)), tab);
        }
        assertTrue(shows("click General", "click Tuning Offsets, Grip Marker, Keys").contains(widget("Tuning Offsets, Grip Marker, Keys: ON")));
        // Reset All turns the tuning toggle back off. The following Reset click restores Enable
        // Punchy to ON.
        assertTrue(shows("click Reset All").contains(widget("Tuning Offsets, Grip Marker, Keys: OFF")));
        assertTrue(shows("click Enable Punchy").contains(widget("Enable Punchy: OFF")));
        assertTrue(shows("click Reset").contains(widget("Enable Punchy: ON")));
        // Tuning is switched on again, so the saved file can be checked for it later.
        Game.play("click Tuning Offsets, Grip Marker, Keys", "click Animation");
        // One click on the slider from the default shows 3.8.
        assertTrue(shows("click Animation Speed").contains(widget("Animation Speed: 3.8")));
        // Two entries are added, then the single X click leaves only minecraft:stick. The
        // mixed-case input is therefore stored in lower case.
        String list = shows("click Blacklist", "click Item id", "type minecraft", "click Add",
            "click Item id", "type Minecraft:Stick", "click Add", "click X");
        assertTrue(list.contains(widget("minecraft:stick")));
        assertFalse(list.contains(widget("minecraft")));
        Game.play("click Done");

        // Done must have written the file by now. The file is read straight after it.
        JsonObject saved = JsonParser.parseString(Files.readString(
            new File(Main.gameDir, "config/punchy/punchy.json").toPath())).getAsJsonObject();
        assertTrue(saved.get("enableTuning").getAsBoolean());
        assertEquals(3.8f, saved.get("animationSpeed").getAsFloat());
        assertEquals("[\"minecraft:stick\"]", saved.get("itemBlacklist").toString());
        // The speed also reaches the animation manager's field, not just the file.
        assertEquals(3.8f, PunchyAnimationManager.ANIMATION_SPEED);

        // Reopening the screen shows the saved values again on each tab.
        assertTrue(shows("screen", "click General").contains(widget("Tuning Offsets, Grip Marker, Keys: ON")));
        assertTrue(shows("click Animation").contains(widget("Animation Speed: 3.8")));
        assertTrue(shows("click Blacklist").contains(widget("minecraft:stick")));
        Game.play("close");
    }

    @Test
    @Order(2)
    void aBadBlacklistEntryIsRefused() {
        // Neither an entry with a space nor one with a bad path is added. The screen is closed
        // after each attempt, so the next one starts fresh.
        for (String bad : new String[] {"bad entry!", "minecraft:bad path"}) {
            String list = shows("screen", "click Blacklist", "click Item id", "type " + bad, "click Add");
            Game.play("close");
            assertFalse(list.contains(widget(bad)), bad);
        }
    }
}
