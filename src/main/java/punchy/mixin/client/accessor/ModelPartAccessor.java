/*
 * Mixin accessor interface on class_630 that reads its cubes list and its String-keyed children
 * map, whose values are again class_630 parts.
 */
package punchy.mixin.client.accessor;

import java.util.List;
import java.util.Map;

import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_630.class)
public interface ModelPartAccessor {
    @Accessor("cubes")
    List<class_630.class_628> punchy$getCubes();

    @Accessor("children")
    Map<String, class_630> punchy$getChildren();
}
