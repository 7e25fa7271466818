/*
 * Hooks the hand renderer so punchy draws its own first-person arm model instead of the vanilla
 * arms, unless the mod is disabled or the item is blacklisted. Each renderHandsWithItems call
 * first runs PunchyArmRenderer.renderFirstPerson. For the local player, renderArmWithItem is
 * cancelled when the mod is enabled and the item is not blacklisted, and the renderPlayerArm call
 * inside it is skipped under the same config test. Around each renderItem call, a baseline use
 * transform is installed in PunchyArmRenderer while the entity is using that same stack. Two
 * thread-local fields carry the previous baseline to the RETURN hook, which restores it. The
 * display context passed to renderItem can also be swapped when the up vectors of two baseline
 * transforms diverge too far.
 */
package punchy.mixin.client;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_7923;
import net.minecraft.class_804;
import net.minecraft.class_811;

import org.joml.Matrix3f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.PunchyArmRenderer;
import punchy.client.render.UseAnimationSuppressor;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.ItemInHandRendererInvoker;
import punchy.util.ItemStackCompat;
import punchy.util.ResourceLocationCompat;

@Mixin(class_759.class)
public class ItemInHandRendererMixin {
    /**
     * Holds, per thread, the baseline that was in place before the HEAD hook replaced it, so the
     * RETURN hook can put it back.
     */
    private static final ThreadLocal<class_804> PUNCHY_PREV_BASELINE = new ThreadLocal<>();
    /**
     * Set only when the HEAD hook actually swapped the baseline. The RETURN hook restores only
     * when it is set, so calls that returned early leave the current baseline alone.
     */
    private static final ThreadLocal<Boolean> PUNCHY_BASELINE_ACTIVE = ThreadLocal.withInitial(() -> false);

    @Inject(method = "renderHandsWithItems", at = @At("HEAD"))
    private void punchy$renderFirstPersonModel(float partialTicks, class_4587 poseStack, class_4597.class_4598 nodeCollector, class_746 player, int combinedLight, CallbackInfo ci) {
        // Runs at HEAD of every renderHandsWithItems call, before any vanilla drawing, and passes
        // the renderer instance itself.
        PunchyArmRenderer.renderFirstPerson((class_759)(Object)this, player, partialTicks, poseStack, nodeCollector, combinedLight);
    }

    @Inject(method = "renderArmWithItem", at = @At("HEAD"), cancellable = true)
    private void punchy$cancelVanillaArms(class_742 player, float partialTick, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equippedProgress, class_4587 poseStack, class_4597 nodeCollector, int combinedLight, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // The vanilla arm is kept for other players, when the method_31044().method_31034() check
        // fails, or when the mod is disabled.
        if (!mc.field_1690.method_31044().method_31034() || mc.field_1724 != player) return;
        if (!PunchyConfig.isModEnabled()) return;
        // For a blacklisted, non-empty item, the suppressor state is cleared and force(false) is
        // called, then vanilla renders the hand normally.
        if (item != null && !item.method_7960() && PunchyConfig.isItemBlacklisted(item)) {
            UseAnimationSuppressor.clear();
            UseAnimationSuppressor.clearMeshStart();
            UseAnimationSuppressor.force(false);
            return;
        }
        // Cancelling at HEAD skips the whole vanilla arm-and-item render for this hand.
        ci.cancel();
    }

    /**
     * The redirect handler receives the renderPlayerArm arguments first, then all arguments of the
     * enclosing renderArmWithItem, which is how it reaches the held stack.
     */
    @Redirect(
        method = "renderArmWithItem",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;renderPlayerArm(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;IFFLnet/minecraft/world/entity/HumanoidArm;)V"
        )
    )
    private void punchy$renderCustomArm(class_759 instance,
        class_4587 poseStack,
        class_4597 nodeCollector,
        int combinedLight,
        float equipProgress,
        float swingProgress,
        class_1306 arm,
        class_742 player,
        float partialTicks,
        float pitch,
        class_1268 hand,
        float swingProgressArg,
        class_1799 stack,
        float equippedProgress,
        class_4587 originalPoseStack,
        class_4597 originalCollector,
        int originalLight) {
        // The vanilla arm is skipped when the mod is enabled and the stack is not a blacklisted,
        // non-empty item. Otherwise the original call goes through the invoker accessor with
        // unchanged arguments. For example, with the mod disabled, the arm is always drawn.
        if (PunchyConfig.isModEnabled() && !(stack != null && !stack.method_7960() && PunchyConfig.isItemBlacklisted(stack))) {
            return;
        }
        ((ItemInHandRendererInvoker)instance).punchy$renderPlayerArm(poseStack, nodeCollector, combinedLight, equipProgress, swingProgress, arm);
    }

    @Inject(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD")
    )
    private void punchy$lockUseDisplayBaseline(
        class_1309 entity,
        class_1799 stack,
        class_811 displayContext,
        boolean leftHand,
        class_4587 poseStack,
        class_4597 buffer,
        int light,
        CallbackInfo ci) {
        // The baseline is installed only while the entity is using an item and the rendered stack
        // matches its use stack by item and components. Any other stack renders with the existing
        // baseline.
        if (entity == null || stack == null || stack.method_7960()) {
            return;
        }
        if (!entity.method_6115()) {
            return;
        }
        if (PunchyConfig.isItemBlacklisted(stack)) {
            return;
        }
        class_1799 useStack = entity.method_6030();
        if (useStack == null || useStack.method_7960() || !ItemStackCompat.isSameItemSameComponents(stack, useStack)) {
            return;
        }

        class_804 baseline = PunchyArmRenderer.resolveBaselineUseTransform(stack, displayContext, entity);
        if (baseline == null) {
            return;
        }
        // The current value is saved before being overwritten so the RETURN hook can restore it
        // exactly.
        PUNCHY_PREV_BASELINE.set(PunchyArmRenderer.getBaselineUseTransform());
        PUNCHY_BASELINE_ACTIVE.set(true);
        PunchyArmRenderer.setBaselineUseTransform(baseline);
    }

    @Inject(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("RETURN")
    )
    private void punchy$restoreUseDisplayBaseline(
        class_1309 entity,
        class_1799 stack,
        class_811 displayContext,
        boolean leftHand,
        class_4587 poseStack,
        class_4597 buffer,
        int light,
        CallbackInfo ci) {
        // The baseline is restored only after a HEAD call that swapped it. remove clears the saved
        // value, and the flag is reset for the next call.
        if (!PUNCHY_BASELINE_ACTIVE.get()) {
            return;
        }
        PunchyArmRenderer.setBaselineUseTransform(PUNCHY_PREV_BASELINE.get());
        PUNCHY_PREV_BASELINE.remove();
        PUNCHY_BASELINE_ACTIVE.set(false);
    }

    /**
     * With argsOnly at HEAD, the displayContext argument is replaced before the method body reads
     * it. The entity and stack parameters are further renderItem arguments captured for the check.
     */
    @ModifyVariable(
        method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;ZLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_811 punchy$forceVanillaDisplay(class_811 displayContext, class_1309 entity, class_1799 stack) {
        if (!PunchyArmRenderer.shouldForceVanillaDisplay()) {
            return displayContext;
        }
        if (!shouldForceVanillaDisplay(displayContext, entity, stack)) {
            return displayContext;
        }
        // field_4320 becomes field_4322 and field_4323 becomes field_4321.
        // shouldForceVanillaDisplay uses the same pairing to pick the context it compares against.
        if (displayContext == class_811.field_4320) {
            return class_811.field_4322;
        }
        if (displayContext == class_811.field_4323) {
            return class_811.field_4321;
        }
        return displayContext;
    }

    private static boolean shouldForceVanillaDisplay(class_811 displayContext, class_1309 entity, class_1799 stack) {
        // Only these two contexts can be swapped. class_1835 items, blacklisted items and items
        // defined by a non-vanilla resource pack keep their context.
        if (displayContext != class_811.field_4320 && displayContext != class_811.field_4323) {
            return false;
        }
        if (entity == null || stack == null || stack.method_7960()) {
            return false;
        }
        if (stack.method_7909() instanceof class_1835) {
            return false;
        }
        if (PunchyConfig.isItemBlacklisted(stack)) {
            return false;
        }
        if (isResourcePackItemDefinition(stack)) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return false;
        }
        // Both baselines are resolved for the same stack and entity, one in the original context
        // and one in its paired context. Both must exist for a comparison.
        class_811 firstContext = (displayContext == class_811.field_4320) ? class_811.field_4322 : class_811.field_4321;
        class_804 thirdTransform = PunchyArmRenderer.resolveBaselineUseTransform(stack, displayContext, entity);
        class_804 firstTransform = PunchyArmRenderer.resolveBaselineUseTransform(stack, firstContext, entity);
        if (thirdTransform == null || firstTransform == null) {
            return false;
        }

        Vector3f upThird = computeUpVector(thirdTransform);
        Vector3f upFirst = computeUpVector(firstTransform);
        if (upThird == null || upFirst == null) {
            return false;
        }

        // The up vectors have unit length, so a dot below 0.6 means they are more than about 53
        // degrees apart. For example, a 90 degree difference gives 0 and forces the swap, while
        // identical rotations give 1 and keep the context.
        float dot = upThird.dot(upFirst);
        return dot < 0.6f;
    }

    /**
     * Rotates the unit Y axis by the transform's field_4287 angles, read as degrees and composed
     * X, then Y, then Z. It returns null when there is no rotation vector.
     */
    private static Vector3f computeUpVector(class_804 transform) {
        if (transform == null || transform.field_4287 == null) {
            return null;
        }
        Vector3f rotation = transform.field_4287;
        Matrix3f matrix = new Matrix3f()
            .rotateX((float)Math.toRadians(rotation.x))
            .rotateY((float)Math.toRadians(rotation.y))
            .rotateZ((float)Math.toRadians(rotation.z));
        Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);
        matrix.transform(up);
        if (up.lengthSquared() > 0.0f) {
            up.normalize();
        }
        return up;
    }

    /**
     * Looks up every resource for namespace:items/<path>.json through method_14489. Any entry
     * whose pack id is not "vanilla" counts as a pack-provided definition. For example, item id
     * minecraft:stick is checked as minecraft:items/stick.json.
     */
    private static boolean isResourcePackItemDefinition(class_1799 stack) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_1478() == null || stack == null || stack.method_7960()) {
            return false;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return false;
        }
        class_2960 defId = ResourceLocationCompat.fromNamespaceAndPath(itemId.method_12836(), "items/" + itemId.method_12832() + ".json");
        List<class_3298> resources = mc.method_1478().method_14489(defId);
        if (resources == null || resources.isEmpty()) {
            return false;
        }
        for (class_3298 resource : resources) {
            if (resource == null) {
                continue;
            }
            // Null entries, null pack ids and entries from the "vanilla" pack do not count. The
            // method returns true at the first other pack id.
            String packId = resource.method_14480();
            if (packId != null && !"vanilla".equals(packId)) {
                return true;
            }
        }
        return false;
    }
}
