/*
 * Mixin accessor returning the layers list of a class_922; elements are typed as Object, so
 * callers must cast each one.
 */
package punchy.mixin.client.accessor;

import java.util.List;

import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_922.class)
public interface LivingEntityRendererAccessor {
    @Accessor("layers")
    List<Object> punchy$getLayers();
}
