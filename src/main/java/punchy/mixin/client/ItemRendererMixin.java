/*
 * Hooks the item renderer's render method to hold a baseline transform for the stack the local
 * player is using and to route model drawing through CreatureBucketAnimator. The head hook stores
 * the display context, hand and stack in thread-locals. It then either installs a baseline in
 * PunchyArmRenderer, saving the previous one, or caches the model's own transform for that
 * context. The return hook restores the saved baseline and clears the thread-locals, so each head
 * call relies on a matching return on the same thread. The renderModelLists redirect reads the
 * stored context and hand to choose between plain drawing and a split render.
 */
package punchy.mixin.client;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;
import net.minecraft.class_804;
import net.minecraft.class_809;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.CreatureBucketAnimator;
import punchy.client.render.PunchyArmRenderer;
import punchy.mixin.client.accessor.ItemRendererInvoker;
import punchy.util.ItemStackCompat;

@Mixin(class_918.class)
public class ItemRendererMixin {

    /**
     * Holds the baseline that was installed before this render; the return hook puts it back.
     */
    private static final ThreadLocal<class_804> PUNCHY_PREV_BASELINE = new ThreadLocal<>();
    /**
     * Records whether the head swapped the baseline. It starts false, so a render that skipped the
     * swap restores nothing.
     */
    private static final ThreadLocal<Boolean> PUNCHY_BASELINE_ACTIVE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<class_1799> PUNCHY_CURRENT_STACK = new ThreadLocal<>();
    /**
     * Stores the display context for the renderModelLists redirect, which does not receive it as
     * an argument.
     */
    private static final ThreadLocal<class_811> PUNCHY_DISPLAY_CONTEXT = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> PUNCHY_LEFT_HAND = new ThreadLocal<>();

    @Inject(method = "render", at = @At("HEAD"))
    private void punchy$lockUseDisplayBaseline(class_1799 stack,
                                               class_811 displayContext,
                                               boolean leftHand,
                                               class_4587 poseStack,
                                               class_4597 buffer,
                                               int packedLight,
                                               int packedOverlay,
                                               class_1087 model,
                                               CallbackInfo ci) {

        // Context, hand and stack are stored before any early return, so the redirect sees them on
        // every render.
        PUNCHY_DISPLAY_CONTEXT.set(displayContext);
        PUNCHY_LEFT_HAND.set(leftHand);
        PUNCHY_CURRENT_STACK.set(stack);

        if (stack == null || stack.method_7960() || model == null) {
            return;
        }
        // Only the four class_811 contexts listed here get baseline handling. Other contexts leave
        // with only the thread-locals set.
        if (displayContext != class_811.field_4322 &&
            displayContext != class_811.field_4321 &&
            displayContext != class_811.field_4320 &&
            displayContext != class_811.field_4323) {
            return;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        class_746 player = mc.field_1724;
        if (player != null && player.method_6115()) {
            class_1799 useStack = player.method_6030();
            // When the rendered stack matches the one in use, a cached idle transform is
            // preferred, with resolveBaselineUseTransform as the fallback. If neither gives a
            // transform, nothing is swapped.
            if (useStack != null && !useStack.method_7960() && ItemStackCompat.isSameItemSameComponents(stack, useStack)) {
                class_804 baseline = PunchyArmRenderer.getCachedIdleTransform(stack, displayContext);
                if (baseline == null) {
                    baseline = PunchyArmRenderer.resolveBaselineUseTransform(stack, displayContext, player);
                }
                if (baseline == null) {
                    return;
                }
                // The current baseline is saved before it is overwritten, so the return hook can
                // reinstall it.
                PUNCHY_PREV_BASELINE.set(PunchyArmRenderer.getBaselineUseTransform());
                PUNCHY_BASELINE_ACTIVE.set(true);
                PunchyArmRenderer.setBaselineUseTransform(baseline);
                return;
            }
        }
        // For a stack not in use, the model's transform for this context is cached. A later render
        // while the stack is in use picks it up through getCachedIdleTransform.
        class_804 idle = model.method_4709().method_3503(displayContext);
        if (idle != null) {
            PunchyArmRenderer.cacheIdleUseTransform(stack, displayContext, idle);
        }
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void punchy$restoreUseDisplayBaseline(class_1799 stack,
                                                  class_811 displayContext,
                                                  boolean leftHand,
                                                  class_4587 poseStack,
                                                  class_4597 buffer,
                                                  int packedLight,
                                                  int packedOverlay,
                                                  class_1087 model,
                                                  CallbackInfo ci) {
        // Without a swap, only the per-render thread-locals are cleared and the baseline is left
        // as it is.
        if (!PUNCHY_BASELINE_ACTIVE.get()) {
            PUNCHY_CURRENT_STACK.remove();
            PUNCHY_DISPLAY_CONTEXT.remove();
            PUNCHY_LEFT_HAND.remove();
            return;
        }
        // Reinstalls whatever baseline was present before the head swapped it, which may be null.
        PunchyArmRenderer.setBaselineUseTransform(PUNCHY_PREV_BASELINE.get());
        PUNCHY_PREV_BASELINE.remove();
        PUNCHY_BASELINE_ACTIVE.set(false);
        PUNCHY_CURRENT_STACK.remove();
        PUNCHY_DISPLAY_CONTEXT.remove();
        PUNCHY_LEFT_HAND.remove();
    }

    /**
     * Passes the call straight through with the same transforms and context. With require = 0,
     * finding no matching call is not an error.
     */
    @Redirect(
        method = "render",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/block/model/ItemTransforms;getTransform(Lnet/minecraft/world/item/ItemDisplayContext;)Lnet/minecraft/client/renderer/block/model/ItemTransform;"),
        require = 0)
    private class_804 punchy$neutralizeUseTransform(class_809 transforms, class_811 context) {
        return transforms.method_3503(context);
    }

    /**
     * The display context comes from the thread-local set at head because this call has no context
     * argument. Stacks that CreatureBucketAnimator declines are drawn through the invoker's
     * renderModelLists unchanged.
     */
    @Redirect(method = "render",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/ItemRenderer;renderModelLists(Lnet/minecraft/client/resources/model/BakedModel;Lnet/minecraft/world/item/ItemStack;IILcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;)V"))
    private void punchy$renderCreatureBucket(class_918 instance,
                                             class_1087 model,
                                             class_1799 stack,
                                             int light,
                                             int overlay,
                                             class_4587 poseStack,
                                             class_4588 consumer) {
        class_811 context = PUNCHY_DISPLAY_CONTEXT.get();
        if (!CreatureBucketAnimator.shouldAnimate(stack, context)) {
            ((ItemRendererInvoker) (Object) instance).punchy$renderModelLists(model, stack, light, overlay, poseStack, consumer);
            return;
        }
        // A null hand flag is treated as false.
        Boolean leftHand = PUNCHY_LEFT_HAND.get();
        CreatureBucketAnimator.renderSplit((ItemRendererInvoker) (Object) instance,
            model,
            stack,
            light,
            overlay,
            poseStack,
            consumer,
            leftHand != null && leftHand);
    }

}
