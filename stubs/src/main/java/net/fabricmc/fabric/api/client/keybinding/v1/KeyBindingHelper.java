// Plain stand-in for Fabric API's key binding helper: the key mapping joins the game's keys when created.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 key) {
        return key;
    }
}
