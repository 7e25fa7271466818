/*
 * Registers two key mappings under the punchy category, R for inspect and V for trigger, and at
 * the end of each client tick turns their presses into InspectActionTracker.record() and
 * TriggerableStateMachine.trigger(null) calls.
 */
package punchy.client.input;

import net.minecraft.class_304;

import punchy.client.state.InspectActionTracker;
import punchy.client.state.TriggerableStateMachine;
import punchy.platform.Services;

public final class AnimationKeybinds {
    public static final String CATEGORY = "key.categories.punchy";
    // GLFW_KEY_R
    private static final class_304 INSPECT = new class_304("key.punchy.inspect", 82, CATEGORY);
    // GLFW_KEY_V: plays the held item's triggerable clip without its own key
    private static final class_304 TRIGGER = new class_304("key.punchy.trigger", 86, CATEGORY);

    private AnimationKeybinds() {
    }

    public static void register() {
        Services.CLIENT.registerKeyMapping(INSPECT);
        Services.CLIENT.registerKeyMapping(TRIGGER);
        Services.CLIENT.registerClientTickEnd(client -> {
            // Looping drains every press counted since the last tick, so two quick presses in one
            // tick record two inspects rather than one.
            while (INSPECT.method_1436()) {
                InspectActionTracker.record();
            }
            while (TRIGGER.method_1436()) {
                TriggerableStateMachine.trigger(null);
            }
        });
    }
}
