/*
 * Implements the client hooks on Fabric's API: resource reload listeners, end-of-tick callbacks
 * and key mapping registration. Each method only registers something, and the work runs later when
 * Fabric fires the matching event.
 */
package punchy.platform.fabric;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

import punchy.platform.services.IClientHelper;

public final class FabricClientHelper implements IClientHelper {
    @Override
    public void registerReloadListener(class_2960 id, Consumer<class_3300> listener) {
        // The listener is synchronous, so the consumer runs inside the reload with the new
        // resource manager; the id is how Fabric names the listener.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return id;
            }

            @Override
            public void method_14491(class_3300 manager) {
                listener.accept(manager);
            }
        });
    }

    @Override
    public void registerClientTickEnd(Consumer<class_310> callback) {
        // The method reference adapts the plain Consumer to Fabric's tick callback type; the
        // callback runs at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(callback::accept);
    }

    @Override
    public void registerKeyMapping(class_304 key) {
        KeyBindingHelper.registerKeyBinding(key);
    }
}
