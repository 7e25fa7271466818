/*
 * Fabric client entry point; it hands all client setup to PunchyClient.init.
 */
package punchy.fabric;

import net.fabricmc.api.ClientModInitializer;

import punchy.client.PunchyClient;

public final class PunchyFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        PunchyClient.init();
    }
}
