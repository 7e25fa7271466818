/*
 * Mixin accessor interface on class_1749 that exposes its type field as a class_1690.class_1692
 * and its hasChest flag.
 */
package punchy.mixin.client.accessor;

import net.minecraft.class_1690;
import net.minecraft.class_1749;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1749.class)
public interface BoatItemAccessor {
    @Accessor("type")
    class_1690.class_1692 punchy$getType();

    @Accessor("hasChest")
    boolean punchy$hasChest();
}
