// Plain stand-in for Fabric API's synchronous reload listener (onResourceManagerReload as method_14491).
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_3300;
import net.minecraft.class_4013;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, class_4013 {
    @Override
    void method_14491(class_3300 manager);
}
