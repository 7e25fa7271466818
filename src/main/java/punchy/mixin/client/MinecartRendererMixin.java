/*
 * Changes how minecart contents render while MinecartInHandContext is active. Carts of type
 * field_7678 draw no contents, and a block state whose block is class_2246.field_10375 is
 * translated by getTntOffset(). The head pushes the matrix stack and sets a thread-local flag only
 * when it translates, and the tail pops only when that flag is set, so each push has exactly one
 * pop.
 */
package punchy.mixin.client;

import net.minecraft.class_1688;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_925;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.MinecartInHandContext;

@Mixin(class_925.class)
public class MinecartRendererMixin {
    @Unique
    private static final ThreadLocal<Boolean> PUNCHY_TNT_OFFSET = ThreadLocal.withInitial(() -> false);

    @Inject(method = "renderMinecartContents", at = @At("HEAD"), cancellable = true)
    private void punchy$offsetTntHead(class_1688 cart,
                                      float partialTicks,
                                      class_2680 blockState,
                                      class_4587 matrices,
                                      class_4597 buffer,
                                      int light,
                                      CallbackInfo ci) {
        if (!MinecartInHandContext.isActive()) {
            return;
        }
        if (MinecartInHandContext.getType() == class_1688.class_1689.field_7678) {
            // Cancelling at head skips all content rendering for this cart type without pushing a
            // matrix.
            ci.cancel();
            return;
        }
        if (blockState == null || blockState.method_26204() != class_2246.field_10375) {
            return;
        }
        float offset = MinecartInHandContext.getTntOffset();
        // A zero offset skips the push, so no pop is needed.
        if (offset == 0.0f) {
            return;
        }
        matrices.method_22903();
        // The translation is along the second axis only, by the offset amount.
        matrices.method_46416(0.0f, offset, 0.0f);
        PUNCHY_TNT_OFFSET.set(true);
    }

    @Inject(method = "renderMinecartContents", at = @At("RETURN"))
    private void punchy$offsetTntTail(class_1688 cart,
                                      float partialTicks,
                                      class_2680 blockState,
                                      class_4587 matrices,
                                      class_4597 buffer,
                                      int light,
                                      CallbackInfo ci) {
        if (!PUNCHY_TNT_OFFSET.get()) {
            return;
        }
        PUNCHY_TNT_OFFSET.set(false);
        matrices.method_22909();
    }
}
