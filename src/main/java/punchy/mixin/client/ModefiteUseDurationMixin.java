/*
 * Overrides the value of a third-party use-duration property when the local player is using an
 * item while a `use_bow` clip with a load-start effect is playing. At the head of `getValue`,
 * `shouldGateUseDuration` runs first and forces the value to 0 until the clip's load-start effect
 * becomes active. Otherwise `resolveMeshStartValue` repeats the same checks and returns a tick
 * count measured from the suppressor's recorded mesh start, or the raw remaining ticks when the
 * definition asks for them. Whenever a check fails, nothing is set and the original `getValue`
 * runs.
 */
package punchy.mixin.client;

import java.lang.reflect.Method;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_5498;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.UseAnimationSuppressor;
import punchy.config.PunchyConfig;
import punchy.util.ItemStackCompat;

@Pseudo
@Mixin(targets = "timmychips.modefiteitemdefinitions.property.resolver.rangeentry.UseDurationFloat", remap = false)
public class ModefiteUseDurationMixin {

    private static final String CLIP_USE_BOW = "use_bow";
    /**
     * Three spellings of the load-start effect are accepted, and a clip matching any one of them
     * counts.
     */
    private static final String EFFECT_LOAD_START = "start_mesh_animation";
    private static final String EFFECT_LOAD_START_ALT = "loadstart";
    private static final String EFFECT_LOAD_START_ALT2 = "load_start";

    @Inject(method = "getValue", at = @At("HEAD"), cancellable = true)
    private void punchy$gateUseDuration(class_1799 stack, class_1309 entity, @Coerce Object definition,
            CallbackInfoReturnable<Float> cir) {
        // The gate takes priority, so a gated call returns 0 even when a mesh start tick count is
        // recorded.
        if (shouldGateUseDuration(stack, entity)) {
            cir.setReturnValue(0.0f);
            return;
        }
        Float resolved = resolveMeshStartValue(stack, entity, definition);
        // A null result means no override, and leaving `cir` untouched lets the original
        // `getValue` compute its own value.
        if (resolved != null) {
            cir.setReturnValue(resolved);
        }
    }

    /**
     * Returns true only when every check passes and none of the load-start spellings is active at
     * the clip's current time; any failed check returns false so the original value is kept.
     */
    private static boolean shouldGateUseDuration(class_1799 stack, class_1309 entity) {
        if (stack != null && PunchyConfig.isItemBlacklisted(stack)) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null || mc.field_1690.method_31044() != class_5498.field_26664) {
            return false;
        }
        // Only the local player itself is gated, so other entities using the same item keep their
        // original value.
        if (!(entity instanceof class_1657 player) || mc.field_1724 != player) {
            return false;
        }
        if (!player.method_6115()) {
            return false;
        }
        class_1799 activeUse = player.method_6030();
        if (stack == null || stack.method_7960() || activeUse == null || activeUse.method_7960()) {
            return false;
        }
        // The evaluated stack must match the stack in active use in both item and components, so
        // other stacks rendered at the same time are unaffected.
        if (!ItemStackCompat.isSameItemSameComponents(stack, activeUse)) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (!PunchyAnimationManager.isClipNamed(clip, CLIP_USE_BOW)) {
            return false;
        }
        boolean hasStartEffect = clip.hasEffectAny(EFFECT_LOAD_START)
            || clip.hasEffectAny(EFFECT_LOAD_START_ALT)
            || clip.hasEffectAny(EFFECT_LOAD_START_ALT2);
        if (!hasStartEffect) {
            return false;
        }
        float now = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        boolean startReached = clip.isEffectActive(EFFECT_LOAD_START, now)
            || clip.isEffectActive(EFFECT_LOAD_START_ALT, now)
            || clip.isEffectActive(EFFECT_LOAD_START_ALT2, now);
        // The gate holds until the start effect is active; once any spelling is active at `now`,
        // it lifts and the mesh-start path takes over.
        return !startReached;
    }

    /**
     * Repeats the gate's checks except the effect timing, then turns the suppressor's recorded
     * mesh start into a tick value.
     */
    private static Float resolveMeshStartValue(class_1799 stack, class_1309 entity, Object definition) {
        if (stack != null && PunchyConfig.isItemBlacklisted(stack)) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null || mc.field_1690.method_31044() != class_5498.field_26664) {
            return null;
        }
        if (!(entity instanceof class_1657 player) || mc.field_1724 != player) {
            return null;
        }
        if (!player.method_6115()) {
            return null;
        }
        class_1799 activeUse = player.method_6030();
        if (stack == null || stack.method_7960() || activeUse == null || activeUse.method_7960()) {
            return null;
        }
        if (!ItemStackCompat.isSameItemSameComponents(stack, activeUse)) {
            return null;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return null;
        }
        if (!PunchyAnimationManager.isClipNamed(clip, CLIP_USE_BOW)) {
            return null;
        }
        boolean hasStartEffect = clip.hasEffectAny(EFFECT_LOAD_START)
            || clip.hasEffectAny(EFFECT_LOAD_START_ALT)
            || clip.hasEffectAny(EFFECT_LOAD_START_ALT2);
        if (!hasStartEffect) {
            return null;
        }
        int startRemaining = UseAnimationSuppressor.getMeshStartRemainingTicks();
        // A negative count means no mesh start is recorded, so the original value is used.
        if (startRemaining < 0) {
            return null;
        }
        int remaining = player.method_6014();
        // Remaining ticks fall as use continues, so the difference counts ticks since the start.
        // For example, `startRemaining` 71990 and `remaining` 71980 give `elapsed` 10. If
        // `remaining` exceeds `startRemaining`, the result is clamped to 0.
        int elapsed = Math.max(0, startRemaining - remaining);
        boolean useRemaining = resolveUseRemaining(definition);
        return useRemaining ? (float) remaining : (float) elapsed;
    }

    /**
     * Looks up a public no-argument `useRemaining` method by reflection. Only a returned
     * `Boolean.TRUE` selects remaining ticks; a null definition, a missing method or any exception
     * falls back to elapsed ticks.
     */
    private static boolean resolveUseRemaining(Object definition) {
        if (definition == null) {
            return false;
        }
        try {
            Method method = definition.getClass().getMethod("useRemaining");
            Object value = method.invoke(definition);
            return Boolean.TRUE.equals(value);
        } catch (Exception ignored) {
            return false;
        }
    }
}
