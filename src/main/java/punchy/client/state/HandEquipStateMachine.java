/*
 * Plays a lower-and-raise equip animation for the client player whenever a hand's stack changes.
 * It compares the stacks it last showed (renderedMain, renderedOff) with the real hands each tick.
 * On a change it plays hand_out, swaps in the new stacks at a swap effect or when the clip ends,
 * then plays hand_in. tick is the only driver: it runs the handler for the current phase, then
 * publishes that phase through static fields and persistent animation types that other code reads.
 * Changes seen mid-animation are queued as pending stacks, so each cycle ends showing the newest
 * item. Looping action clips cancel a cycle, trident throw and crossbow shot clips pause it, and
 * several offhand flags decide when a newly filled offhand may be drawn.
 */
package punchy.client.state;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_746;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyTuningConfig;

public class HandEquipStateMachine {
    /**
     * IDLE shows the real hands directly, LOWERING plays hand_out until the swap point, and
     * RAISING plays hand_in with the new stacks shown.
     */
    private enum Phase {
        IDLE,
        LOWERING,
        RAISING
    }

    /**
     * Set by each constructor call; abortEquipForAction acts on the most recently built machine
     * and returns false while none exists.
     */
    private static HandEquipStateMachine instance;
    /**
     * Written once at the end of every tick from phase and read without an instance, so callers
     * see the state of the previous completed tick.
     */
    private static volatile boolean equipActive;
    private static volatile String activeType;

    /**
     * shouldSwapNow checks these effect names at the clip's current time; any one of them being
     * active moves the swap earlier than the end of hand_out.
     */
    private static final String EFFECT_SWAP_END = "swap_end";
    private static final String EFFECT_SWAP = "swap_items";
    private static final String EFFECT_SWAP_ITEM = "swap_item";

    private Phase phase = Phase.IDLE;
    private boolean initialized;

    /**
     * Stays -1 until initialize reads the slot; updateHotbarSlot compares the new slot against it
     * every tick.
     */
    private int lastHotbarSlot = -1;
    /**
     * The stacks on screen through equip overrides; they lag the real hands while a cycle runs.
     * They are only ever assigned from copyStack or the empty stack field_8037, so they are never
     * null.
     */
    private class_1799 renderedMain = class_1799.field_8037;
    private class_1799 renderedOff = class_1799.field_8037;
    /**
     * Newest stacks seen during a cycle. applyPending copies one into the shown stack only when
     * its pending flag is set.
     */
    private class_1799 pendingMain = class_1799.field_8037;
    private class_1799 pendingOff = class_1799.field_8037;
    private boolean pendingMainChange;
    private boolean pendingOffChange;
    /**
     * Limits the mid-clip swap in handleLowering to one per hand_out clip; startLowering clears it
     * for each new clip.
     */
    private boolean swapTriggered;
    /**
     * Hands taking part in the current cycle, copied from the pending flags in startLowering; they
     * pick the arm, the clip lookup stacks and the persistent types.
     */
    private boolean cycleMain;
    private boolean cycleOff;
    /**
     * Set while a trident throw or crossbow shot clip holds the cycle, so tick can replay the
     * displaced equip clip once that clip ends.
     */
    private boolean pausedByUseClip;
    /**
     * Recomputed early in each tick, then possibly cleared by the phase handler later in the same
     * tick.
     */
    private boolean suppressOffhandRender;
    /**
     * Set when the shown offhand is empty while the real one has gained an item, and held until a
     * hand_in that concerns the offhand plays.
     */
    private boolean offhandRevealPending;
    /**
     * Set on the real offhand going from empty to filled; isOffhandRenderSuppressed hides the
     * offhand through it until a hand_in plays.
     */
    private boolean offhandAwaitingHandIn;
    private boolean lastOffhandEmpty = true;
    /**
     * Reflection handles cached by resolveSelectedSlot after a successful lookup; while null,
     * every call searches again.
     */
    private Method selectedSlotMethod;
    private Field selectedSlotField;
    /**
     * Clips this machine started. isClipPlaying compares them by identity with the pose handler's
     * current clip to tell when they ended or were replaced.
     */
    private AnimationClip activeHandInClip;
    private AnimationClip activeHandOutClip;
    /**
     * Arm that the running hand_in plays on; null when both hands cycle or the clip is
     * dual_handed. shouldClearOffhandReveal compares it with the offhand's arm.
     */
    private class_1306 activeHandInArm;
    private static final boolean LOG_OFFHAND = true;
    /**
     * Snapshot of the offhand state from the last recorded change; logOffhandState compares the
     * current values with it field by field.
     */
    private boolean lastLogRevealPending;
    private boolean lastLogAwaitingHandIn;
    private boolean lastLogSuppressOffhand;
    private boolean lastLogOffEmpty = true;
    private boolean lastLogCycleOff;
    private boolean lastLogCycleMain;
    private Phase lastLogPhase = Phase.IDLE;
    private boolean lastLogHandInActive;
    private String lastLogClipName = "";

    /**
     * Registers this object as the static instance used by abortEquipForAction.
     */
    public HandEquipStateMachine() {
        instance = this;
    }

    /**
     * Does nothing until a player exists. The offhand flags and suppressOffhandRender are worked
     * out before the phase handler, so a handler can reset them for this tick. The static fields
     * and persistent types are published after the handler, so they reflect the phase the handler
     * left.
     */
    public void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }

        class_746 player = client.field_1724;
        // Adopting the current hands on the first tick keeps the empty defaults from looking like
        // a change.
        if (!initialized) {
            initialize(player);
        }

        // Both stacks are read once and passed to every check this tick, so all decisions see the
        // same snapshot.
        class_1799 currentMain = player.method_6047();
        class_1799 currentOff = player.method_6079();
        // Runs every tick, even while a blocking clip holds the cycle, so lastHotbarSlot never
        // lags behind the real slot.
        boolean hotbarChanged = updateHotbarSlot(player);
        boolean blockingClipActive = isBlockingEquipClipActive(currentMain);

        // While a blocking clip plays, no phase advances here. If the main hand has become empty,
        // the shown main stack is dropped at once instead of waiting for an animation.
        if (blockingClipActive) {
            pausedByUseClip = true;
            if (currentMain.method_7960() && !this.renderedMain.method_7960()) {
                this.renderedMain = class_1799.field_8037;
            }
        }
        else if (this.pausedByUseClip && phase != Phase.IDLE) {
            resumeEquipClip(player);
            this.pausedByUseClip = false;
        }
        else if (this.pausedByUseClip) {
            this.pausedByUseClip = false;
        }

        // A hotbar switch counts even between equal stacks, unless both are empty. For example,
        // moving from slot 1 to slot 2 with equal swords gives hasItemChanged false, but
        // hotbarChanged makes mainChanged true. Moving between two empty slots leaves it false.
        boolean mainChanged = hasItemChanged(this.renderedMain, currentMain)
            || (hotbarChanged && shouldAnimateHotbarChange(this.renderedMain, currentMain));
        // The offhand has no slot selection, so only a stack difference counts.
        boolean offChanged = hasItemChanged(this.renderedOff, currentOff);
        updateOffhandRevealPending(player, currentOff, offChanged);
        updateOffhandAwaitingHandIn(player, currentOff);
        suppressOffhandRender = shouldSuppressOffhandRender(currentOff);

        switch (phase) {
            case IDLE -> handleIdle(client, player, currentMain, currentOff, mainChanged, offChanged);
            case LOWERING -> handleLowering(client, player, currentMain, currentOff, hotbarChanged);
            case RAISING -> handleRaising(client, player, currentMain, currentOff, hotbarChanged);
        }

        equipActive = phase != Phase.IDLE;
        activeType = switch (phase) {
            case LOWERING -> "hand_out";
            case RAISING -> "hand_in";
            default -> null;
        };

        // For each hand, the persistent type follows the phase while that hand cycles. The
        // opposite type and non-cycling hands are cleared every tick, so no type outlives its
        // phase.
        if (phase == Phase.LOWERING) {
            if (this.cycleMain) {
                ItemAnimationManager.setPersistentType(class_1268.field_5808, "hand_out", false);
            }
            else {
                ItemAnimationManager.clearPersistentType(class_1268.field_5808, "hand_out");
            }
            if (this.cycleOff) {
                ItemAnimationManager.setPersistentType(class_1268.field_5810, "hand_out", false);
            }
            else {
                ItemAnimationManager.clearPersistentType(class_1268.field_5810, "hand_out");
            }
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "hand_in");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "hand_in");
        }
        else if (phase == Phase.RAISING) {
            if (this.cycleMain) {
                ItemAnimationManager.setPersistentType(class_1268.field_5808, "hand_in", false);
            }
            else {
                ItemAnimationManager.clearPersistentType(class_1268.field_5808, "hand_in");
            }
            if (this.cycleOff) {
                ItemAnimationManager.setPersistentType(class_1268.field_5810, "hand_in", false);
            }
            else {
                ItemAnimationManager.clearPersistentType(class_1268.field_5810, "hand_in");
            }
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "hand_out");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "hand_out");
        }
        else {
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "hand_out");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "hand_out");
            ItemAnimationManager.clearPersistentType(class_1268.field_5808, "hand_in");
            ItemAnimationManager.clearPersistentType(class_1268.field_5810, "hand_in");
        }
        logOffhandState(player, currentOff);
    }

    /**
     * Chooses between adopting changes silently, starting a cycle, or adopting the real hands
     * directly when equipping is blocked.
     */
    private void handleIdle(class_310 client, class_746 player, class_1799 currentMain, class_1799 currentOff, boolean mainChanged, boolean offChanged) {
        // While a looping action clip plays, changes are shown at once with no equip animation,
        // and any queued change is dropped.
        if (isLoopingActionClip()) {
            if (mainChanged) {
                this.renderedMain = copyStack(currentMain);
            }
            if (offChanged) {
                this.renderedOff = copyStack(currentOff);
            }
            this.pendingMainChange = false;
            this.pendingOffChange = false;
            // No hand_in follows an adopted change, so a newly filled offhand is shown at once.
            this.suppressOffhandRender = false;
            this.offhandRevealPending = false;
            this.offhandAwaitingHandIn = false;
            applyEquipOverrides(player);
            return;
        }
        // If equipping is blocked, the fall-through below adopts the current stacks directly with
        // no animation, and shows a newly filled offhand at once.
        if (!shouldBlockEquip(client, currentMain) && (mainChanged || offChanged)) {
            // Queue first, because startLowering derives cycleMain and cycleOff from the pending
            // flags.
            queuePending(currentMain, currentOff, mainChanged, offChanged);
            startLowering(player);
            return;
        }

        // Re-copied on every idle tick even without a change, so differences that hasItemChanged
        // ignores, such as Damage, still reach the shown stacks.
        this.renderedMain = copyStack(currentMain);
        this.renderedOff = copyStack(currentOff);
        this.suppressOffhandRender = false;
        this.offhandRevealPending = false;
        this.offhandAwaitingHandIn = false;
        applyEquipOverrides(player);
    }

    /**
     * Checks run in priority order. A looping action clip abandons the cycle, a blocking clip
     * pauses it, and any other clip is stopped with the swap left for the next tick. A new change
     * restarts hand_out. Otherwise the swap happens at a swap effect or when hand_out stops
     * playing.
     */
    private void handleLowering(class_310 client, class_746 player, class_1799 currentMain, class_1799 currentOff, boolean hotbarChanged) {
        if (isLoopingActionClip()) {
            resetToCurrent(player);
            return;
        }
        if (isBlockingEquipClipActive(currentMain)) {
            pausedByUseClip = true;
            return;
        }

        // After stopping the other clip the method returns, so the swap is judged again next tick.
        if (isInterruptedByOtherClip()) {
            stopConflictingClip();
            return;
        }

        // Restarting means a third item picked up mid-lowering replaces the queued one, and
        // hand_out plays again from the start.
        boolean changedNow = updatePendingIfChanged(currentMain, currentOff, hotbarChanged);
        if (changedNow) {
            startLowering(player);
            return;
        }

        // skipRaise is read before applyPending, because applyPending clears pendingOffChange,
        // which the check needs. For example, when only the offhand cycles and pendingOff is
        // empty, the offhand was emptied and nothing is raised.
        if (!swapTriggered && shouldSwapNow()) {
            swapTriggered = true;
            boolean skipRaise = shouldSkipRaiseForOffhandRemovalBefore();
            applyPending(player);
            if (!skipRaise && !shouldSkipRaiseForOffhandRemovalAfter(player)) {
                startRaising(player);
            }
            else {
                finishLoweringWithoutRaise(player);
            }
            return;
        }

        // Covers clips with no swap effect and a hand_out replaced by something else: the swap
        // happens once activeHandOutClip is no longer the playing clip.
        if (!isClipPlaying(activeHandOutClip)) {
            boolean skipRaise = shouldSkipRaiseForOffhandRemovalBefore();
            applyPending(player);
            if (!skipRaise && !shouldSkipRaiseForOffhandRemovalAfter(player)) {
                startRaising(player);
            }
            else {
                finishLoweringWithoutRaise(player);
            }
        }
    }

    /**
     * Interrupts are handled in the same order as in handleLowering, and a change during hand_in
     * returns straight to hand_out with the newest stacks. The cycle ends once activeHandInClip is
     * no longer the playing clip.
     */
    private void handleRaising(class_310 client, class_746 player, class_1799 currentMain, class_1799 currentOff, boolean hotbarChanged) {
        if (isLoopingActionClip()) {
            resetToCurrent(player);
            return;
        }
        if (isBlockingEquipClipActive(currentMain)) {
            pausedByUseClip = true;
            return;
        }

        if (isInterruptedByOtherClip()) {
            stopConflictingClip();
            return;
        }

        boolean changedNow = updatePendingIfChanged(currentMain, currentOff, hotbarChanged);
        if (changedNow) {
            startLowering(player);
            return;
        }

        if (!isClipPlaying(activeHandInClip)) {
            finishRaise(player);
        }
    }

    private void initialize(class_746 player) {
        this.renderedMain = copyStack(player.method_6047());
        this.renderedOff = copyStack(player.method_6079());
        this.lastHotbarSlot = resolveSelectedSlot(player);
        // renderedOff cannot be null after copyStack; the null test only guards the emptiness
        // check.
        this.lastOffhandEmpty = this.renderedOff == null || this.renderedOff.method_7960();
        this.offhandAwaitingHandIn = false;
        this.offhandRevealPending = false;
        this.suppressOffhandRender = false;
        this.activeHandInClip = null;
        this.activeHandOutClip = null;
        this.activeHandInArm = null;
        this.initialized = true;
    }

    /**
     * Drops every queued change and clip reference and shows the real hands at once. It is used
     * when a looping action clip takes over or an equip is aborted.
     */
    private void resetToCurrent(class_746 player) {
        this.renderedMain = copyStack(player.method_6047());
        this.renderedOff = copyStack(player.method_6079());
        this.pendingMainChange = false;
        this.pendingOffChange = false;
        this.swapTriggered = false;
        this.cycleMain = false;
        this.cycleOff = false;
        this.suppressOffhandRender = false;
        this.offhandRevealPending = false;
        this.offhandAwaitingHandIn = false;
        this.lastOffhandEmpty = this.renderedOff == null || this.renderedOff.method_7960();
        this.activeHandInClip = null;
        this.activeHandOutClip = null;
        this.activeHandInArm = null;
        this.phase = Phase.IDLE;
        applyEquipOverrides(player);
    }

    /**
     * Ends a cycle after hand_in. If a pending flag is still set, a new hand_out starts in this
     * same call instead of on the next idle tick.
     */
    private void finishRaise(class_746 player) {
        this.phase = Phase.IDLE;
        this.cycleMain = false;
        this.cycleOff = false;
        this.suppressOffhandRender = false;
        this.offhandRevealPending = false;
        this.offhandAwaitingHandIn = false;
        this.activeHandInClip = null;
        this.activeHandInArm = null;
        applyEquipOverrides(player);
        if (this.pendingMainChange || this.pendingOffChange) {
            startLowering(player);
        }
    }

    /**
     * Flags of unchanged hands are cleared but their pending stacks are left alone; applyPending
     * reads only flagged stacks.
     */
    private void queuePending(class_1799 currentMain, class_1799 currentOff, boolean mainChanged, boolean offChanged) {
        this.pendingMainChange = mainChanged;
        this.pendingOffChange = offChanged;
        if (mainChanged) {
            this.pendingMain = copyStack(currentMain);
        }
        if (offChanged) {
            this.pendingOff = copyStack(currentOff);
        }
    }

    /**
     * Looks for a custom hand_out clip first, then the generic handed clip, which uses the offhand
     * only when the offhand alone cycles. With no clip at all, a one-shot type is forced on each
     * cycling hand and the swap and raise happen in this call. Calling it again during a cycle
     * replays hand_out from the start.
     */
    private void startLowering(class_746 player) {
        this.cycleMain = this.pendingMainChange;
        this.cycleOff = this.pendingOffChange;
        stopConflictingClip();
        EquipSelection selection = resolveHandOutClip();
        AnimationClip clip = selection.clip();
        if (clip == null) {
            CustomAnimationResolver.applyLoopSpeed(null);
            class_310 client = class_310.method_1551();
            class_1268 hand = (this.cycleOff && !this.cycleMain) ? class_1268.field_5810 : class_1268.field_5808;
            clip = PunchyAnimationManager.resolveHandedClip("hand_out", client, hand);
        }
        else {
            CustomAnimationResolver.applyLoopSpeed(selection.entry());
        }
        if (clip == null) {
            if (this.cycleMain) {
                ItemAnimationManager.forceTypeOnce(class_1268.field_5808, "hand_out");
            }
            if (this.cycleOff) {
                ItemAnimationManager.forceTypeOnce(class_1268.field_5810, "hand_out");
            }
            applyPending(player);
            startRaising(player);
            return;
        }

        this.activeHandOutClip = clip;
        // Each new hand_out gets its own mid-clip swap.
        this.swapTriggered = false;
        // Overrides are applied before play, so the stacks still being lowered are on screen when
        // hand_out starts.
        applyEquipOverrides(player);

        class_1306 arm = resolveActiveArm(player);
        // When dual_handed is active at time 0, the clip plays on no single arm.
        if (clip.isEffectActive("dual_handed", 0.0F)) {
            arm = null;
        }
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = resolveEquipSpeedMultiplier();
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
        this.phase = Phase.LOWERING;
    }

    /**
     * If the offhand was meant to cycle but is now empty, there are two outcomes. With the main
     * hand idle, the cycle ends without a raise. Otherwise only the main hand is raised. Clip
     * lookup follows startLowering but reads the pending stacks, which still hold the incoming
     * items after applyPending.
     */
    private void startRaising(class_746 player) {
        this.suppressOffhandRender = false;
        stopConflictingClip();
        if (player != null && this.cycleOff) {
            class_1799 currentOff = player.method_6079();
            if (currentOff == null || currentOff.method_7960()) {
                if (!this.cycleMain) {
                    finishLoweringWithoutRaise(player);
                    return;
                }
                this.cycleOff = false;
            }
        }
        EquipSelection selection = resolveHandInClip();
        AnimationClip clip = selection.clip();
        if (clip == null) {
            CustomAnimationResolver.applyLoopSpeed(null);
            class_310 client = class_310.method_1551();
            class_1268 hand = (this.cycleOff && !this.cycleMain) ? class_1268.field_5810 : class_1268.field_5808;
            clip = PunchyAnimationManager.resolveHandedClip("hand_in", client, hand);
        }
        else {
            CustomAnimationResolver.applyLoopSpeed(selection.entry());
        }
        // With no hand_in clip the cycle ends here. One-shot types are forced and every equip
        // override is cleared; the next idle tick sets the overrides again from the real hands.
        if (clip == null) {
            if (this.cycleMain) {
                ItemAnimationManager.forceTypeOnce(class_1268.field_5808, "hand_in");
            }
            if (this.cycleOff) {
                ItemAnimationManager.forceTypeOnce(class_1268.field_5810, "hand_in");
            }
            PunchyAnimationManager.clearAllEquipOverrides();
            this.phase = Phase.IDLE;
            this.cycleMain = false;
            this.cycleOff = false;
            this.suppressOffhandRender = false;
            this.offhandRevealPending = false;
            this.offhandAwaitingHandIn = false;
            return;
        }

        this.activeHandInClip = clip;
        applyEquipOverrides(player);

        class_1306 arm = resolveActiveArm(player);
        if (clip.isEffectActive("dual_handed", 0.0F)) {
            arm = null;
        }
        // Kept so the offhand reveal logic can tell whether this hand_in plays on the offhand's
        // arm.
        this.activeHandInArm = arm;
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = resolveEquipSpeedMultiplier();
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
        this.phase = Phase.RAISING;
    }

    /**
     * Swap point: flagged pending stacks become the shown stacks and the flags are cleared. The
     * pending stacks keep their values for resolveHandInClip.
     */
    private void applyPending(class_746 player) {
        if (this.pendingMainChange) {
            this.renderedMain = copyStack(this.pendingMain);
        }
        if (this.pendingOffChange) {
            this.renderedOff = copyStack(this.pendingOff);
        }
        this.pendingMainChange = false;
        this.pendingOffChange = false;
        applyEquipOverrides(player);
    }

    /**
     * The main-hand override is always set, even to an empty stack. An empty shown offhand is
     * cleared when it is not cycling, or when it is cycling and suppressed. Otherwise the offhand
     * override is set, so an empty cycling offhand that is not suppressed still gets an empty
     * override.
     */
    private void applyEquipOverrides(class_746 player) {
        class_1306 mainArm = resolveArm(player, class_1268.field_5808);
        class_1306 offArm = resolveArm(player, class_1268.field_5810);
        PunchyAnimationManager.setEquipOverride(mainArm, this.renderedMain);
        if (!this.cycleOff && this.renderedOff.method_7960()) {
            PunchyAnimationManager.clearEquipOverride(offArm);
        }
        else if (this.suppressOffhandRender && (this.renderedOff == null || this.renderedOff.method_7960())) {
            PunchyAnimationManager.clearEquipOverride(offArm);
        }
        else {
            PunchyAnimationManager.setEquipOverride(offArm, this.renderedOff);
        }
    }

    /**
     * A hand with a queued change is compared against its pending stack, and otherwise against its
     * shown stack. Example: A is shown and B is pending; switching back to A compares A with B, so
     * A becomes the pending stack and the caller restarts hand_out.
     */
    private boolean updatePendingIfChanged(class_1799 currentMain, class_1799 currentOff, boolean hotbarChanged) {
        boolean mainChanged = false;
        boolean offChanged = false;

        if (this.pendingMainChange) {
            mainChanged = hasItemChanged(this.pendingMain, currentMain);
        }
        else {
            mainChanged = hasItemChanged(this.renderedMain, currentMain)
                || (hotbarChanged && shouldAnimateHotbarChange(this.renderedMain, currentMain));
        }

        if (this.pendingOffChange) {
            offChanged = hasItemChanged(this.pendingOff, currentOff);
        }
        else {
            offChanged = hasItemChanged(this.renderedOff, currentOff);
        }

        if (mainChanged) {
            this.pendingMainChange = true;
            this.pendingMain = copyStack(currentMain);
        }
        if (offChanged) {
            this.pendingOffChange = true;
            this.pendingOff = copyStack(currentOff);
        }

        return mainChanged || offChanged;
    }

    /**
     * Equipping is blocked with no player, during a looping action clip, while method_6115 on the
     * player reports true, or while a blocking clip is active.
     */
    private boolean shouldBlockEquip(class_310 client, class_1799 currentMain) {
        if (client == null || client.field_1724 == null) {
            return true;
        }
        if (isLoopingActionClip()) {
            return true;
        }
        if (client.field_1724.method_6115()) {
            return true;
        }
        return isBlockingEquipClipActive(currentMain);
    }

    /**
     * True when a clip other than an equip or blocking clip is playing; blocking clips go through
     * the pause path instead.
     */
    private boolean isInterruptedByOtherClip() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (isBlockingEquipClip(clip)) {
            return false;
        }
        return PunchyAnimationManager.POSE_HANDLER.isPlaying() && !isEquipClip(clip);
    }

    /**
     * Equip and blocking clips are left running; any other clip is stopped with a blend-out and
     * its source hand is cleared.
     */
    private void stopConflictingClip() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || isEquipClip(clip) || isBlockingEquipClip(clip)) {
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        PunchyAnimationManager.clearSourceHand();
    }

    public static boolean isEquipInProgress() {
        return equipActive;
    }

    public static String getActiveType() {
        return activeType;
    }

    /**
     * Lets action code cancel an equip. It returns true only when an equip was active at the last
     * tick; in that case a playing equip clip is stopped and the real hands are shown at once.
     */
    public static boolean abortEquipForAction(class_310 client) {
        if (instance == null) {
            return false;
        }
        if (client == null || client.field_1724 == null) {
            return false;
        }
        return instance.abortEquipForActionInternal(client.field_1724);
    }

    private boolean abortEquipForActionInternal(class_746 player) {
        if (!equipActive) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip != null && isEquipClip(clip) && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            PunchyAnimationManager.clearSourceHand();
        }
        resetToCurrent(player);
        return true;
    }

    private boolean isEquipClip(AnimationClip clip) {
        return PunchyAnimationManager.isClipNamed(clip, "hand_in")
            || PunchyAnimationManager.isClipNamed(clip, "hand_out");
    }

    /**
     * True for a playing clip that is neither an equip nor a blocking clip and loops, either by
     * its own flag or because the pose handler forces looping.
     */
    private boolean isLoopingActionClip() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        if (isEquipClip(clip) || isBlockingEquipClip(clip)) {
            return false;
        }
        if (clip.isLoop() || PunchyAnimationManager.POSE_HANDLER.isForceLooping()) {
            return true;
        }
        return false;
    }

    private boolean isBlockingEquipClip(AnimationClip clip) {
        return PunchyAnimationManager.isClipNamed(clip, "use_trident_throw")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_loyalty")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_riptide")
            || PunchyAnimationManager.isClipNamed(clip, "use_crossbow_shot");
    }

    /**
     * The crossbow shot clip blocks for as long as it plays. A trident throw clip stops blocking
     * once the main hand holds a non-empty stack that differs from the shown one, so a newly
     * selected item can be equipped during the throw.
     */
    private boolean isBlockingEquipClipActive(class_1799 currentMain) {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying() || !isBlockingEquipClip(clip)) {
            return false;
        }
        if (PunchyAnimationManager.isClipNamed(clip, "use_trident_throw")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_loyalty")
            || PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_riptide")) {
            return !shouldBypassTridentThrowBlock(currentMain);
        }
        return true;
    }

    /**
     * The clip of the current phase is replayed only if it is no longer playing; one that
     * outlasted the pause just carries on. Replaying hand_out recomputes cycleMain and cycleOff
     * from the pending flags.
     */
    private void resumeEquipClip(class_746 player) {
        if (player == null) {
            return;
        }
        if (phase == Phase.LOWERING && !isClipPlaying(activeHandOutClip)) {
            startLowering(player);
            return;
        }
        if (phase == Phase.RAISING && !isClipPlaying(activeHandInClip)) {
            startRaising(player);
        }
    }

    /**
     * True only when the offhand alone cycles and its queued stack is empty, meaning the offhand
     * is being emptied.
     */
    private boolean shouldSkipRaiseForOffhandRemovalBefore() {
        if (this.cycleMain || !this.cycleOff) {
            return false;
        }
        if (!this.pendingOffChange) {
            return false;
        }
        return this.pendingOff == null || this.pendingOff.method_7960();
    }

    /**
     * The same case judged after the swap: it holds when the shown offhand and the real offhand
     * are both still empty.
     */
    private boolean shouldSkipRaiseForOffhandRemovalAfter(class_746 player) {
        if (this.cycleMain || !this.cycleOff) {
            return false;
        }
        if (this.renderedOff != null && !this.renderedOff.method_7960()) {
            return false;
        }
        class_1799 currentOff = player == null ? class_1799.field_8037 : player.method_6079();
        return currentOff == null || currentOff.method_7960();
    }

    /**
     * Ends a cycle right after hand_out. A change queued meanwhile starts a new hand_out at once.
     */
    private void finishLoweringWithoutRaise(class_746 player) {
        this.phase = Phase.IDLE;
        this.cycleMain = false;
        this.cycleOff = false;
        this.swapTriggered = false;
        this.suppressOffhandRender = false;
        this.offhandRevealPending = false;
        this.offhandAwaitingHandIn = false;
        this.activeHandOutClip = null;
        applyEquipOverrides(player);
        if (this.pendingMainChange || this.pendingOffChange) {
            startLowering(player);
        }
    }

    /**
     * hasItemChanged ignores Damage, so a throw clip keeps blocking while the same trident is
     * still shown.
     */
    private boolean shouldBypassTridentThrowBlock(class_1799 currentMain) {
        if (currentMain == null || currentMain.method_7960()) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (!PunchyAnimationManager.isClipNamed(clip, "use_trident_throw")
            && !PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_loyalty")
            && !PunchyAnimationManager.isClipNamed(clip, "use_trident_throw_riptide")) {
            return false;
        }
        return hasItemChanged(this.renderedMain, currentMain);
    }

    /**
     * Lets the renderer hide the offhand while it is suppressed, or while a freshly filled offhand
     * waits for a hand_in. The second part lifts as soon as a hand_in is playing.
     */
    public boolean isOffhandRenderSuppressed() {
        return this.suppressOffhandRender || (this.offhandAwaitingHandIn && !isHandInActive());
    }

    public boolean isHandInActiveForOffhand() {
        return isHandInActive();
    }

    /**
     * While a cycling offhand is lowered showing nothing, it stays hidden, so the incoming item
     * cannot appear before the swap.
     */
    private boolean shouldSuppressOffhandRender(class_1799 currentOff) {
        if (this.offhandRevealPending) {
            return true;
        }
        if (this.phase == Phase.LOWERING && this.cycleOff) {
            if (this.renderedOff == null || this.renderedOff.method_7960()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The flag is cleared once a hand_in concerning the offhand plays. It is set when the shown
     * offhand is empty, the real one holds an item, and a change is seen or queued. It is cleared
     * when the real offhand is empty with nothing queued; in every other case it keeps its value.
     */
    private void updateOffhandRevealPending(class_746 player, class_1799 currentOff, boolean offChanged) {
        if (isHandInActive() && shouldClearOffhandReveal(player)) {
            this.offhandRevealPending = false;
            return;
        }
        boolean renderedEmpty = this.renderedOff == null || this.renderedOff.method_7960();
        boolean currentHasItem = currentOff != null && !currentOff.method_7960();
        if (renderedEmpty && currentHasItem && (offChanged || this.pendingOffChange)) {
            this.offhandRevealPending = true;
            return;
        }
        if (!currentHasItem && (this.pendingOff == null || this.pendingOff.method_7960()) && !this.pendingOffChange) {
            this.offhandRevealPending = false;
        }
    }

    /**
     * Watches the real offhand for edges: empty to filled sets the flag, and empty clears it.
     * Filled to filled keeps the flag, and lastOffhandEmpty is refreshed on every path.
     */
    private void updateOffhandAwaitingHandIn(class_746 player, class_1799 currentOff) {
        boolean handInActive = isHandInActive();
        if (handInActive && shouldClearOffhandReveal(player)) {
            this.offhandAwaitingHandIn = false;
            this.lastOffhandEmpty = currentOff == null || currentOff.method_7960();
            return;
        }
        boolean currentEmpty = currentOff == null || currentOff.method_7960();
        if (lastOffhandEmpty && !currentEmpty) {
            this.offhandAwaitingHandIn = true;
        }
        else if (currentEmpty) {
            this.offhandAwaitingHandIn = false;
        }
        this.lastOffhandEmpty = currentEmpty;
    }

    /**
     * Identity with activeHandInClip makes sure it is this machine's hand_in that plays, not
     * another clip during RAISING.
     */
    private boolean isHandInActive() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        return this.phase == Phase.RAISING
            && clip != null
            && clip == this.activeHandInClip
            && PunchyAnimationManager.POSE_HANDLER.isPlaying();
    }

    /**
     * True when the offhand cycles or hand_in plays on the offhand's arm. A hand_in with no single
     * arm counts only through cycleOff.
     */
    private boolean shouldClearOffhandReveal(class_746 player) {
        if (player == null) {
            return true;
        }
        if (this.cycleOff) {
            return true;
        }
        class_1306 offArm = resolveArm(player, class_1268.field_5810);
        if (this.activeHandInArm == null) {
            return false;
        }
        return this.activeHandInArm == offArm;
    }

    private void logOffhandState(class_746 player, class_1799 currentOff) {
        if (!LOG_OFFHAND || player == null) {
            return;
        }
        boolean currentEmpty = currentOff == null || currentOff.method_7960();
        boolean handInActive = isHandInActive();
        String clipName = PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != null
            ? PunchyAnimationManager.POSE_HANDLER.getCurrentClip().getName()
            : "null";
        boolean changed = false;
        changed |= this.lastLogRevealPending != this.offhandRevealPending;
        changed |= this.lastLogAwaitingHandIn != this.offhandAwaitingHandIn;
        changed |= this.lastLogSuppressOffhand != this.suppressOffhandRender;
        changed |= this.lastLogOffEmpty != currentEmpty;
        changed |= this.lastLogCycleOff != this.cycleOff;
        changed |= this.lastLogCycleMain != this.cycleMain;
        changed |= this.lastLogPhase != this.phase;
        changed |= this.lastLogHandInActive != handInActive;
        changed |= !clipName.equals(this.lastLogClipName);
        if (!changed) {
            return;
        }
        this.lastLogRevealPending = this.offhandRevealPending;
        this.lastLogAwaitingHandIn = this.offhandAwaitingHandIn;
        this.lastLogSuppressOffhand = this.suppressOffhandRender;
        this.lastLogOffEmpty = currentEmpty;
        this.lastLogCycleOff = this.cycleOff;
        this.lastLogCycleMain = this.cycleMain;
        this.lastLogPhase = this.phase;
        this.lastLogHandInActive = handInActive;
        this.lastLogClipName = clipName;
    }

    /**
     * With no current clip there is no time to wait for, so the swap happens at once.
     */
    private boolean shouldSwapNow() {
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return true;
        }
        float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
        return clip.isEffectActive(EFFECT_SWAP_END, time)
            || clip.isEffectActive(EFFECT_SWAP, time)
            || clip.isEffectActive(EFFECT_SWAP_ITEM, time);
    }

    private boolean isClipPlaying(AnimationClip clip) {
        return clip != null
            && PunchyAnimationManager.POSE_HANDLER.isPlaying()
            && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip;
    }

    /**
     * An unreadable slot (-1) counts as no change and leaves lastHotbarSlot untouched.
     */
    private boolean updateHotbarSlot(class_746 player) {
        int slot = resolveSelectedSlot(player);
        if (slot < 0) {
            return false;
        }
        boolean changed = slot != this.lastHotbarSlot;
        this.lastHotbarSlot = slot;
        return changed;
    }

    private boolean shouldAnimateHotbarChange(class_1799 rendered, class_1799 current) {
        return !rendered.method_7960() || !current.method_7960();
    }

    /**
     * Null when both hands cycle or none do; otherwise the arm of the single cycling hand.
     */
    private class_1306 resolveActiveArm(class_746 player) {
        if (this.cycleMain && this.cycleOff) {
            return null;
        }
        if (this.cycleMain) {
            return resolveArm(player, class_1268.field_5808);
        }
        if (this.cycleOff) {
            return resolveArm(player, class_1268.field_5810);
        }
        return null;
    }

    /**
     * The main hand maps to the player's main arm from method_6068, and the offhand to the other
     * arm.
     */
    private class_1306 resolveArm(class_746 player, class_1268 hand) {
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        if (hand == class_1268.field_5808) {
            return mainRight ? class_1306.field_6183 : class_1306.field_6182;
        }
        return mainRight ? class_1306.field_6182 : class_1306.field_6183;
    }

    /**
     * The main hand is tried first. A hand that is not cycling is looked up with the empty stack
     * instead of its shown stack.
     */
    private EquipSelection resolveHandOutClip() {
        EquipSelection selection = resolveCustomEquipClip(this.cycleMain ? this.renderedMain : class_1799.field_8037,
            class_1268.field_5808, "hand_out");
        if (selection.clip() != null) {
            return selection;
        }
        return resolveCustomEquipClip(this.cycleOff ? this.renderedOff : class_1799.field_8037,
            class_1268.field_5810, "hand_out");
    }

    /**
     * Reads the pending stacks, the incoming items, because startRaising runs after applyPending.
     */
    private EquipSelection resolveHandInClip() {
        EquipSelection selection = resolveCustomEquipClip(this.cycleMain ? this.pendingMain : class_1799.field_8037,
            class_1268.field_5808, "hand_in");
        if (selection.clip() != null) {
            return selection;
        }
        return resolveCustomEquipClip(this.cycleOff ? this.pendingOff : class_1799.field_8037,
            class_1268.field_5810, "hand_in");
    }

    /**
     * Returns the entry with the clip so the caller can apply the entry's loop speed. A missing or
     * blank name gives an empty selection; a name that does not resolve gives a null clip, and
     * callers then fall back to the generic clip.
     */
    private EquipSelection resolveCustomEquipClip(class_1799 stack, class_1268 hand, String type) {
        if (stack == null || type == null) {
            return new EquipSelection(null, null);
        }
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
        String name = CustomAnimationResolver.resolveSingleName(entry);
        if (name == null || name.isBlank()) {
            return new EquipSelection(null, null);
        }
        class_310 mc = class_310.method_1551();
        return new EquipSelection(PunchyAnimationManager.resolveNamedClip(name, mc, hand), entry);
    }

    /**
     * Converts the global animation speed into a play multiplier. A speed of 2.0 gives 0.5, and 0
     * or less is clamped to 0.01, which gives 100.
     */
    private float resolveEquipSpeedMultiplier() {
        float speed = Math.max(0.01F, PunchyAnimationManager.ANIMATION_SPEED);
        return 1.0F / speed;
    }

    /**
     * Never returns null: a null or empty input gives the shared empty stack, and other stacks go
     * through method_7972.
     */
    private class_1799 copyStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return class_1799.field_8037;
        }
        return stack.method_7972();
    }

    /**
     * A stack counts as changed when method_31574 rejects the other stack's item, or when their
     * tags differ once Damage is removed. Example: the same sword with Damage 3 and Damage 10 and
     * no other tags gives two stripped tags that are equal, so the result is false.
     */
    private boolean hasItemChanged(class_1799 previous, class_1799 current) {
        class_1799 prev = previous == null ? class_1799.field_8037 : previous;
        class_1799 now = current == null ? class_1799.field_8037 : current;
        if (!prev.method_31574(now.method_7909())) {
            return true;
        }
        class_2487 prevTag = prev.method_7969();
        class_2487 nowTag = now.method_7969();
        // Same item and no tags on either side: unchanged.
        if (prevTag == null && nowTag == null) {
            return false;
        }
        // Durability changes alone do not count as a different item
        class_2487 prevCopy = prevTag == null ? null : prevTag.method_10553();
        class_2487 nowCopy = nowTag == null ? null : nowTag.method_10553();
        if (prevCopy != null) {
            prevCopy.method_10551("Damage");
        }
        if (nowCopy != null) {
            nowCopy.method_10551("Damage");
        }
        // When only one stack has a tag, the stripped copy decides the result through
        // method_33133.
        if (prevCopy == null) {
            return nowCopy != null && !nowCopy.method_33133();
        }
        if (nowCopy == null) {
            return !prevCopy.method_33133();
        }
        return !prevCopy.equals(nowCopy);
    }

    /**
     * Tries the cached int getter first, then the cached int field. Any exception or a non-Integer
     * result falls through, and -1 means the slot is unknown.
     */
    private int resolveSelectedSlot(class_746 player) {
        if (player == null) {
            return -1;
        }
        Object inventory = player.method_31548();
        if (inventory == null) {
            return -1;
        }
        try {
            Method method = this.selectedSlotMethod;
            if (method == null) {
                method = tryResolveSelectedSlotMethod(inventory);
                this.selectedSlotMethod = method;
            }
            if (method != null) {
                Object value = method.invoke(inventory);
                if (value instanceof Integer i) {
                    return i;
                }
            }
        }
        catch (Exception ignored) {
        }
        try {
            Field field = this.selectedSlotField;
            if (field == null) {
                field = tryResolveSelectedSlotField(inventory);
                this.selectedSlotField = field;
            }
            if (field == null) {
                return -1;
            }
            return field.getInt(inventory);
        }
        catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * The first candidate that returns int wins; getMethod finds public methods, including
     * inherited ones.
     */
    private Method tryResolveSelectedSlotMethod(Object inventory) {
        String[] candidates = {"getSelectedSlot", "getSelectedHotbarSlot", "getSelectedSlotIndex"};
        for (String name : candidates) {
            try {
                Method method = inventory.getClass().getMethod(name);
                if (method.getReturnType() != int.class) {
                    continue;
                }
                return method;
            }
            catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * getDeclaredField searches only the runtime class and not its superclasses; setAccessible
     * allows reading a non-public field.
     */
    private Field tryResolveSelectedSlotField(Object inventory) {
        String[] candidates = {"selected", "selectedSlot", "field_7545"};
        for (String name : candidates) {
            try {
                Field field = inventory.getClass().getDeclaredField(name);
                if (field.getType() != int.class) {
                    continue;
                }
                field.setAccessible(true);
                return field;
            }
            catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Clip plus the config entry it came from; both are null when no custom clip applies.
     */
    private record EquipSelection(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry) {
    }
}
