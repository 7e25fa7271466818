package punchy.client.tuning;

import net.minecraft.class_304;

import punchy.client.debug.PunchyTuningIO;
import punchy.client.input.AnimationKeybinds;
import punchy.config.PunchyConfig;
import punchy.platform.Services;

/**
 * Keys that save the tuning session and reset tuning to the bundled defaults. They are registered
 * before the config loads, so presses are checked against enableTuning when they happen.
 */
public final class TuningKeybinds {
    // GLFW_KEY_F9, GLFW_KEY_F10
    private static final class_304 SAVE = new class_304("key.punchy.tuning_save", 298, AnimationKeybinds.CATEGORY);
    private static final class_304 RESET = new class_304("key.punchy.tuning_reset", 299, AnimationKeybinds.CATEGORY);

    private TuningKeybinds() {
    }

    public static void register() {
        Services.CLIENT.registerKeyMapping(SAVE);
        Services.CLIENT.registerKeyMapping(RESET);
        Services.CLIENT.registerClientTickEnd(client -> {
            while (SAVE.method_1436()) {
                if (PunchyConfig.enableTuning()) {
                    PunchyTuningIO.saveSession();
                }
            }
            while (RESET.method_1436()) {
                if (PunchyConfig.enableTuning()) {
                    PunchyTuningIO.writeDefaultFromResources(client.method_1478());
                    PunchyTuningIO.loadDefaultToDebug();
                }
            }
        });
    }
}
