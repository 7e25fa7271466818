/*
 * Implements the platform helper for Fabric by asking the Fabric loader whether a mod id is
 * loaded.
 */
package punchy.platform.fabric;

import net.fabricmc.loader.api.FabricLoader;

import punchy.platform.services.IPlatformHelper;

public final class FabricPlatformHelper implements IPlatformHelper {
    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }
}
