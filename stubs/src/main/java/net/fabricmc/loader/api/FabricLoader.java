// Plain stand-in for Fabric Loader's public API: which mods are present.
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.FabricHost;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        return FabricHost.isModLoaded(id);
    }
}
