/*
 * Mixin accessor interface on class_702 that reads its textureAtlas field as a class_1059.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1059;
import net.minecraft.class_702;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_702.class)
public interface ParticleEngineAccessor {
    @Accessor("textureAtlas")
    class_1059 punchy$getTextureAtlas();
}
