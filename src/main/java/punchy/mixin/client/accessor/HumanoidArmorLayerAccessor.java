/*
 * Mixin accessor interface on class_970 that exposes its innerModel and outerModel fields as
 * class_572 models and its armorTrimAtlas field as a class_1059.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1059;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_970.class)
public interface HumanoidArmorLayerAccessor {
    @Accessor("innerModel")
    class_572<?> punchy$getInnerModel();

    @Accessor("outerModel")
    class_572<?> punchy$getOuterModel();

    @Accessor("armorTrimAtlas")
    class_1059 punchy$getArmorTrimAtlas();
}
