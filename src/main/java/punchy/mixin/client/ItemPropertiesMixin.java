/*
 * Overrides several class_5272 property functions so that vanilla item predicates stop driving use
 * poses while Punchy animates the arm. Each hook runs at the head of its target and checks
 * shouldSkipBlacklist first. It then either cancels with a value through cir.setReturnValue or
 * returns without setting one, which leaves the vanilla result. Five hooks only ever pin the value
 * to 0, while the method_27888, method_27890 and method_49351 hooks recompute it from the
 * remaining use ticks. Those ticks come from a release snapshot in UseAnimationSuppressor, which
 * the recomputing hooks clear whenever the local player stops using an item.
 */
package punchy.mixin.client;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1764;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_5272;
import net.minecraft.class_5498;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.UseAnimationSuppressor;
import punchy.config.PunchyConfig;
import punchy.util.ItemStackCompat;

/**
 * Prevents vanilla item predicates from driving use animations while Punchy animates the arm.
 */
@Mixin(class_5272.class)
public class ItemPropertiesMixin {

    /**
     * With require = 0, finding no target method is not an error. Setting a return value on this
     * cancellable head callback cancels the vanilla function, so the model reads 0.
     */
    @Inject(method = "method_43611", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState0(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        // The rendered stack is checked before suppression, so a blacklisted stack keeps its
        // vanilla value even while UseAnimationSuppressor is suppressing or forcing.
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(entity)) {
            cir.setReturnValue(0.0F);
        }
    }

    /**
     * Same rule as the method_43611 hook, applied to method_27880; the next three hooks repeat it
     * for their own targets.
     */
    @Inject(method = "method_27880", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState1(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(entity)) {
            cir.setReturnValue(0.0F);
        }
    }

    @Inject(method = "method_27882", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState2(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(entity)) {
            cir.setReturnValue(0.0F);
        }
    }

    @Inject(method = "method_27887", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState3(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(entity)) {
            cir.setReturnValue(0.0F);
        }
    }

    @Inject(method = "method_27889", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$suppressUseState4(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (shouldSuppress(entity)) {
            cir.setReturnValue(0.0F);
        }
    }

    /**
     * While a release start is recorded, the local player's remaining ticks count down by world
     * time from the snapshot taken at that start. Otherwise they are read from method_6014().
     */
    @Inject(method = "method_27888", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$overrideCrossbowCharge(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        // Suppressing or forcing pins the value to 0 before the entity type is checked, so
        // non-player entities are zeroed too.
        if (UseAnimationSuppressor.isSuppressed() || UseAnimationSuppressor.isForced()) {
            cir.setReturnValue(0.0F);
            return;
        }
        if (!(entity instanceof class_1657 player)) {
            return;
        }
        if (!player.method_6115()) {
            // The local player is not using anything, so a stale release start is dropped and a
            // later use cannot count down from old values.
            if (isLocalPlayer(player)) {
                UseAnimationSuppressor.clearReleaseStart();
            }
            return;
        }
        // Only the stack actually in use gets a recomputed value. Any other stack that shares this
        // property keeps the vanilla result.
        if (!matchesUseStack(player, stack)) {
            return;
        }
        // When class_1764.method_7781(stack) is true, the value is 0 regardless of elapsed time.
        if (class_1764.method_7781(stack)) {
            cir.setReturnValue(0.0F);
            return;
        }

        // This is the same logic as resolveRemainingTicks written inline. A negative tick, a
        // missing level or a player other than the local one falls back to method_6014().
        long releaseTick = UseAnimationSuppressor.getReleaseStartTick();
        int remaining;
        if (releaseTick >= 0 && level != null && isLocalPlayer(player)) {
            // Clamping at 0 keeps a world time earlier than the recorded tick from raising the
            // count above the snapshot.
            long elapsedTicks = Math.max(0L, level.method_8510() - releaseTick);
            int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks();
            remaining = startRemaining >= 0 ? Math.max(0, startRemaining - (int) elapsedTicks) : player.method_6014();
        } else {
            remaining = player.method_6014();
        }
        // Elapsed use ticks equal method_7935() minus the remaining ticks; for example, 100 and 85
        // give 15.
        int elapsed = stack.method_7935() - remaining;
        int charge = class_1764.method_7775(stack);
        // A charge of zero or less would divide by zero or flip the sign, so 0 is returned
        // instead.
        if (charge <= 0) {
            cir.setReturnValue(0.0F);
            return;
        }
        // For example, 15 elapsed over a charge of 25 gives 0.6. Results above 1 are not clamped.
        cir.setReturnValue((float) elapsed / (float) charge);
    }

    @Inject(method = "method_27890", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$overrideUseDuration(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        // This gate comes before the suppressor flags. It holds the value at 0 while a use_bow
        // clip plays outside its start-effect window.
        if (shouldGateUseDuration(entity)) {
            cir.setReturnValue(0.0F);
            return;
        }
        if (UseAnimationSuppressor.isSuppressed() || UseAnimationSuppressor.isForced()) {
            cir.setReturnValue(0.0F);
            return;
        }
        if (!(entity instanceof class_1657 player)) {
            return;
        }
        if (!player.method_6115()) {
            if (isLocalPlayer(player)) {
                UseAnimationSuppressor.clearReleaseStart();
            }
            return;
        }
        if (!matchesUseStack(player, stack)) {
            return;
        }

        int remaining = resolveRemainingTicks(player, level);
        int elapsed = stack.method_7935() - remaining;
        // Ticks are divided by 20; for example, 30 elapsed ticks give 1.5.
        cir.setReturnValue(elapsed / 20.0F);
    }

    @Inject(method = "method_49351", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$overrideUseBlink(class_1799 stack, class_638 level, class_1309 entity, int seed, CallbackInfoReturnable<Float> cir) {
        if (shouldSkipBlacklist(stack, entity)) {
            return;
        }
        if (UseAnimationSuppressor.isSuppressed() || UseAnimationSuppressor.isForced()) {
            cir.setReturnValue(0.0F);
            return;
        }
        if (!(entity instanceof class_1657 player)) {
            return;
        }
        if (!player.method_6115()) {
            if (isLocalPlayer(player)) {
                UseAnimationSuppressor.clearReleaseStart();
            }
            return;
        }
        if (!matchesUseStack(player, stack)) {
            return;
        }

        int remaining = resolveRemainingTicks(player, level);
        // The value cycles through 0.0 to 0.9 as the remaining ticks fall; for example, 37
        // remaining gives 0.7.
        cir.setReturnValue((remaining % 10) / 10.0F);
    }

    /**
     * Decides whether the five fixed hooks return 0. The answer is never while the used stack is
     * blacklisted and always while shouldGateUseDuration holds. Otherwise it is true only when the
     * suppressor is suppressing or forcing, the camera setting equals class_5498.field_26664 and
     * the entity is the local player.
     */
    private static boolean shouldSuppress(class_1309 entity) {
        if (isUsingBlacklistedItem(entity)) {
            return false;
        }
        if (shouldGateUseDuration(entity)) {
            return true;
        }
        if (!UseAnimationSuppressor.isSuppressed() && !UseAnimationSuppressor.isForced()) {
            return false;
        }
        if (entity instanceof class_1657 player) {
            class_310 mc = class_310.method_1551();
            // Without a client or its options, the vanilla value is kept.
            if (mc == null || mc.field_1690 == null) {
                return false;
            }
            if (mc.field_1690.method_31044() != class_5498.field_26664) {
                return false;
            }
            return mc.field_1724 == player;
        }
        return false;
    }

    /**
     * True only for the local player in the class_5498.field_26664 camera setting while a playing
     * clip named use_bow has a start effect under one of three spellings and none of them is
     * active at the current time. The value therefore stays vanilla inside the start window and 0
     * outside it.
     */
    private static boolean shouldGateUseDuration(class_1309 entity) {
        if (isUsingBlacklistedItem(entity)) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null) {
            return false;
        }
        if (mc.field_1690.method_31044() != class_5498.field_26664) {
            return false;
        }
        if (!(entity instanceof class_1657 player) || mc.field_1724 != player) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (!PunchyAnimationManager.isClipNamed(clip, "use_bow")) {
            return false;
        }
        // A clip with none of the three start effects is never gated.
        boolean hasStart = clip.hasEffectAny("start_mesh_animation") || clip.hasEffectAny("loadstart") || clip.hasEffectAny("load_start");
        if (!hasStart) {
            return false;
        }

        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        boolean active = clip.isEffectActive("start_mesh_animation", time)
                || clip.isEffectActive("loadstart", time)
                || clip.isEffectActive("load_start", time);
        return !active;
    }

    /**
     * A null or empty stack on either side never matches; otherwise ItemStackCompat compares item
     * and components.
     */
    private static boolean matchesUseStack(class_1657 player, class_1799 stack) {
        if (player == null || stack == null || stack.method_7960()) {
            return false;
        }
        class_1799 useStack = player.method_6030();
        if (useStack == null || useStack.method_7960()) {
            return false;
        }
        return ItemStackCompat.isSameItemSameComponents(useStack, stack);
    }

    /**
     * True when the rendered stack itself is blacklisted in PunchyConfig and the entity is the
     * local player in the class_5498.field_26664 camera setting. Callers then return without
     * touching the vanilla value.
     */
    private static boolean shouldSkipBlacklist(class_1799 stack, class_1309 entity) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (!(entity instanceof class_1657 player)) {
            return false;
        }
        if (!PunchyConfig.isItemBlacklisted(stack)) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1690 == null) {
            return false;
        }
        if (mc.field_1690.method_31044() != class_5498.field_26664) {
            return false;
        }
        return mc.field_1724 == player;
    }

    /**
     * Checks the stack in use from method_6030() rather than the rendered stack. A blacklisted
     * item in use therefore disables shouldSuppress for any player, in any camera setting.
     */
    private static boolean isUsingBlacklistedItem(class_1309 entity) {
        if (!(entity instanceof class_1657 player)) {
            return false;
        }
        if (!player.method_6115()) {
            return false;
        }
        class_1799 useStack = player.method_6030();
        return PunchyConfig.isItemBlacklisted(useStack);
    }

    /**
     * Uses the release snapshot for the local player when the tick and the snapshot are both
     * non-negative and a level is present; otherwise method_6014(). Example: a snapshot of 40
     * taken at tick 1000 gives 25 at tick 1015 and stays 0 after tick 1040.
     */
    private static int resolveRemainingTicks(class_1657 player, class_638 level) {
        // A null player counts as 0 remaining ticks, so callers treat the full method_7935() as
        // elapsed.
        if (player == null) {
            return 0;
        }
        long releaseTick = UseAnimationSuppressor.getReleaseStartTick();
        if (releaseTick >= 0 && level != null && isLocalPlayer(player)) {
            long elapsedTicks = Math.max(0L, level.method_8510() - releaseTick);
            int startRemaining = UseAnimationSuppressor.getReleaseStartRemainingTicks();
            // A negative snapshot falls through to method_6014() even while a release tick is
            // recorded.
            if (startRemaining >= 0) {
                return Math.max(0, startRemaining - (int) elapsedTicks);
            }
        }
        return player.method_6014();
    }

    /**
     * The release snapshot is the local player's, so only that player reads or clears it.
     */
    private static boolean isLocalPlayer(class_1657 player) {
        class_310 mc = class_310.method_1551();
        return mc != null && mc.field_1724 == player;
    }
}
