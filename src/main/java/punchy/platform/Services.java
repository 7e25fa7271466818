package punchy.platform;

import punchy.platform.fabric.FabricClientHelper;
import punchy.platform.fabric.FabricPlatformHelper;
import punchy.platform.services.IClientHelper;
import punchy.platform.services.IPlatformHelper;

/**
 * The loader-specific hooks the mod uses; Fabric is the only loader.
 */
public final class Services {
    public static final IPlatformHelper PLATFORM = new FabricPlatformHelper();
    public static final IClientHelper CLIENT = new FabricClientHelper();

    private Services() {
    }
}
