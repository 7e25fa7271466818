/*
 * Plays one keyframed clip at a time on named model parts, with timed blends into and out of it,
 * and can keep a second clip running and fading on the arm the current clip left. Callers start
 * clips through the play variants and advance all timers once per tick with tick. They then call
 * applyTransformations with a partial-tick fraction, which writes an interpolated matrix onto each
 * part. Every timer is kept as a current and previous pair so rendering can interpolate between
 * ticks. Arm filtering limits a clip to the bones of one side unless its dual_handed effect is
 * active.
 */
package punchy.client.animation;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.class_1306;
import net.minecraft.class_3532;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.access.TransformablePart;
import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;
import punchy.client.state.MovementStateMachine;

public class PoseHandler {
    private AnimationClip currentClip;
    /**
     * Clip seconds at this tick and at the previous one. Jumps such as playAtTime and setFrozen
     * set both to the same value so rendering does not sweep from the old time to the new one.
     */
    private float currentTime;
    private float prevTime;
    private boolean isPlaying;

    /**
     * Seconds of blend-out left, counting down from blendOutDuration to zero; blendFrom holds the
     * per-bone pose captured when the blend-out began. The same pair also fades the previous arm's
     * bones when an overlap blend starts while a clip is still playing.
     */
    private float blendRemaining;
    private float prevBlendRemaining;
    /**
     * Seconds of blend-in left, counting down from blendInDuration. The source pose is either the
     * static snapshot in blendInFrom or, when blendInDynamic is set, blendInClip, which keeps
     * advancing at blendInTime.
     */
    private float blendInRemaining;
    private float prevBlendInRemaining;
    private final Map<String, Sample> blendFrom = new HashMap<>();
    private final Map<String, Sample> blendInFrom = new HashMap<>();
    private boolean blendInFromActive;
    private boolean blendInDynamic;
    private AnimationClip blendInClip;
    private float blendInTime;
    private float blendInPrevTime;
    private float blendInSpeedMultiplier = 1f;

    /**
     * activeArm is set by callers, clipArm is captured when a clip starts, and blendArm is the arm
     * whose bones the blend-out snapshot covers; each filter flag says whether its arm actually
     * limits which bones are driven.
     */
    private class_1306 activeArm;
    private class_1306 clipArm;
    private boolean clipArmFilter;
    private class_1306 blendArm;
    private boolean blendArmFilter;

    private static final float BLEND_OUT_SECONDS = 0.2f;
    private static final float BLEND_IN_SECONDS = 0.2f;
    /**
     * These divide each per-tick decrement. Blend-in loses animDelta / 1.0 per tick; blend-out
     * loses baseDelta / 1.4, so a 0.2 s blend-out with 0.05 s ticks drops about 0.0357 a tick and
     * lasts six ticks.
     */
    private static final float BLEND_OUT_SLOW = 1.4f;
    private static final float BLEND_IN_SLOW = 1.0f;
    private static final float ANIM_POS_X_OFFSET = 0.0f;
    private static final float ANIM_POS_Z_OFFSET = 0.0f;
    private float blendOutDuration = BLEND_OUT_SECONDS;
    private float blendInDuration = BLEND_IN_SECONDS;
    private float blendOutSlow = BLEND_OUT_SLOW;
    /**
     * One-shot overrides. The next play or stop consumes nextBlendInDuration, the next
     * beginBlendOut consumes the other two, and each is reset to null once used.
     */
    private Float nextBlendInDuration;
    private Float nextBlendOutDuration;
    private Float nextBlendOutSlow;
    private boolean stopAfterCurrent;
    private boolean forceLoop;
    private float speedMultiplier = 1f;
    private boolean preBlendInActive;
    private boolean holdOnLastFrame;
    private boolean holdReleasePending;
    private boolean hasLooped;
    private boolean skipClearOnStop;
    /**
     * Per-tick requests stamped with tickCounter; applyTransformations honours them only while
     * tickCounter still matches, and drops them once a tick has passed.
     */
    private class_1306 pendingClearArm;
    private int pendingClearArmTick = -1;
    private class_1306 pendingSkipArm;
    private int pendingSkipArmTick = -1;
    /**
     * Unlike the pending requests, forcedSkipArm lasts for the whole clip. It is armed through
     * setForcedSkipArmForNextPlay and taken over by the next playInternal call.
     */
    private class_1306 forcedSkipArm;
    private class_1306 nextForcedSkipArm;
    private boolean nextForcedSkipArmSet;
    /**
     * Per-arm blend-in timers started by requestBlendInArm; their weight is multiplied into the
     * clip-wide blend-in weight for bones of that side.
     */
    private float leftArmBlendRemaining;
    private float leftArmBlendPrevRemaining;
    private float rightArmBlendRemaining;
    private float rightArmBlendPrevRemaining;
    private int tickCounter;
    private boolean frozen;
    private boolean swapTranslationYZ;
    private boolean javaBlock;
    private float loopSpeedBoost = 1f;
    private float loopSpeedMax = DEFAULT_LOOP_SPEED_MAX;
    private float loopSpeedRamp = DEFAULT_LOOP_SPEED_RAMP;
    private static final float DEFAULT_LOOP_SPEED_MAX = 2.0f;
    private static final float DEFAULT_LOOP_SPEED_RAMP = 0.6f;
    private static final float LOOP_SPEED_MAX_LIMIT = 1f;
    private static final float LOOP_SPEED_RAMP_LIMIT = 1f;
    /**
     * Timeline effects named with this prefix and a number set the playback rate. The parsed value
     * goes through class_3532.method_15363 together with MIN_TIMELINE_SPEED and
     * MAX_TIMELINE_SPEED.
     */
    private static final String ANIM_SPEED_PREFIX = "anim_speed_";
    private static final float MIN_TIMELINE_SPEED = 0.5f;
    private static final float MAX_TIMELINE_SPEED = 5.5f;
    private boolean ignoreDualHanded;
    /**
     * overlapPrepared is set by prepareOverlapBlendOut and cleared by every playInternal call. The
     * overlap fields let the old clip keep running on its old arm and then fade out while a new
     * clip plays.
     */
    private boolean overlapPrepared;
    private AnimationClip overlapClip;
    private float overlapTime;
    private float overlapPrevTime;
    private float overlapSpeedMultiplier = 1f;
    private float overlapBlendRemaining;
    private float overlapPrevBlendRemaining;
    private class_1306 overlapArm;

    /**
     * The shorter overloads fill in defaults: speed 1, a blend-in unless something is already
     * playing, and no hold on the last frame.
     */
    public void play(AnimationClip clip) {
        play(clip, 1.0f);
    }

    public void play(AnimationClip clip, float speedMultiplier) {
        play(clip, speedMultiplier, false);
    }

    public void play(AnimationClip clip, float speedMultiplier, boolean skipBlendIn) {
        play(clip, speedMultiplier, skipBlendIn, false);
    }

    public void play(AnimationClip clip, float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame) {
        playInternal(clip, speedMultiplier, skipBlendIn, holdOnLastFrame, false);
    }

    /**
     * Starts the clip as play does and then seeks it to startTime. Because the seek clears
     * preBlendInActive, the clip time advances right away while the blend-in weight still ramps
     * up.
     */
    public void playAtTime(AnimationClip clip, float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame, float startTime) {
        // A refused clip leaves the playing one as it was, its time included.
        if (!playInternal(clip, speedMultiplier, skipBlendIn, holdOnLastFrame, false) || clip == null) {
            return;
        }
        // Looped clips wrap into the range from zero up to the length: with a length of 1.0, 2.5
        // becomes 0.5, and -0.25 becomes 0.75 after the negative remainder is shifted up. Other
        // clips go through class_3532.method_15363 with 0 and the length. A length of zero or less
        // seeks to 0.
        float t = startTime;
        float length = clip.getLength();
        if (length > 0.0f) {
            if (clip.isLoop()) {
                t = t % length;
                if (t < 0.0f) {
                    t += length;
                }
            } else {
                t = class_3532.method_15363(t, 0.0f, length);
            }
        } else {
            t = 0.0f;
        }
        this.currentTime = t;
        this.prevTime = t;
        this.preBlendInActive = false;
    }

    /**
     * Same seek as playAtTime, but the clip starts through playWithBlendFromCurrentDynamic, so the
     * previous clip keeps moving as the blend-in source.
     */
    public void playAtTimeWithBlendFromCurrent(AnimationClip clip, float speedMultiplier, boolean holdOnLastFrame, float startTime) {
        if (!playWithBlendFromCurrentDynamic(clip, speedMultiplier, holdOnLastFrame) || clip == null) {
            return;
        }
        float t = startTime;
        float length = clip.getLength();
        if (length > 0.0f) {
            if (clip.isLoop()) {
                t = t % length;
                if (t < 0.0f) {
                    t += length;
                }
            } else {
                t = class_3532.method_15363(t, 0.0f, length);
            }
        } else {
            t = 0.0f;
        }
        this.currentTime = t;
        this.prevTime = t;
        this.preBlendInActive = false;
    }

    /**
     * Captures the outgoing clip's time and speed before playInternal overwrites them. Passing
     * forceBlendIn makes the new clip blend in even though another clip was playing. Returns
     * whether the clip was accepted.
     */
    public boolean playWithBlendFromCurrentDynamic(AnimationClip clip, float speedMultiplier, boolean holdOnLastFrame) {
        AnimationClip prevClip = this.currentClip;
        float prevClipTime = this.currentTime;
        float prevClipPrevTime = this.prevTime;
        float prevSpeed = this.speedMultiplier;
        boolean wasPlaying = this.isPlaying && prevClip != null;

        // A refused clip leaves the playing one and its blend-in as they were.
        if (!playInternal(clip, speedMultiplier, false, holdOnLastFrame, true)) {
            return false;
        }

        // forceBlendIn makes playInternal keep blendInFrom, so it is cleared here. The live clip
        // replaces the snapshot, and playInternal has already reset the dynamic fields, which is
        // why they must be set after the call.
        blendInFrom.clear();
        blendInFromActive = false;
        // Only an accepted play keeps the previous clip running as a live blend-in source.
        if (wasPlaying) {
            this.blendInDynamic = true;
            this.blendInClip = prevClip;
            this.blendInTime = prevClipTime;
            this.blendInPrevTime = prevClipPrevTime;
            this.blendInSpeedMultiplier = prevSpeed;
            // A zero blend-in duration, such as one set through setBlendInDurationNext(0), leaves
            // nothing to blend, so the live source is dropped at once.
            if (this.blendInRemaining <= 0f) {
                this.blendInDynamic = false;
                this.blendInClip = null;
                this.blendInTime = 0f;
                this.blendInPrevTime = 0f;
                this.blendInSpeedMultiplier = 1f;
            }
        } else {
            this.blendInDynamic = false;
            this.blendInClip = null;
            this.blendInTime = 0f;
            this.blendInPrevTime = 0f;
            this.blendInSpeedMultiplier = 1f;
        }
        return true;
    }

    /**
     * Takes a static snapshot of every track of the current clip at its current time and then
     * starts the new clip with forceBlendIn, which keeps that snapshot as the blend-in source.
     */
    public void playWithBlendFromCurrent(AnimationClip clip, float speedMultiplier, boolean holdOnLastFrame) {
        if (isPlaying && currentClip != null) {
            blendInFrom.clear();
            for (Map.Entry<String, BoneTrack> entry : currentClip.getTracks().entrySet()) {
                Sample sample = sampleTrack(entry.getValue(), currentTime);
                blendInFrom.put(entry.getKey(), sample);
            }
            blendInFromActive = !blendInFrom.isEmpty();
        } else {
            blendInFrom.clear();
            blendInFromActive = false;
        }
        playInternal(clip, speedMultiplier, false, holdOnLastFrame, true);
    }

    /**
     * Central start routine used by every play variant. It returns false, with no state changed,
     * when PunchyAnimationManager.shouldBlockClip refuses the clip for activeArm. Otherwise it
     * resets the timeline, blend and hold state for the new clip, and it returns true even for a
     * null clip.
     */
    private boolean playInternal(AnimationClip clip, float speedMultiplier, boolean skipBlendIn, boolean holdOnLastFrame, boolean forceBlendIn) {
        if (PunchyAnimationManager.shouldBlockClip(clip, this.activeArm)) {
            return false;
        }
        class_1306 prevArm = this.activeArm;
        // Holds only while a clip is playing, activeArm is set and differs from clipArm. In that
        // case the old clip's pose on that arm becomes the blend-out source, and the later resets
        // leave blendRemaining and blendFrom alone.
        boolean overlapBlend = this.isPlaying && this.currentClip != null && prevArm != null && clip != null && prevArm != this.clipArm;
        if (overlapBlend) {
            beginOverlapBlendOut(prevArm);
        }
        this.overlapPrepared = false;
        // The blend-in is skipped when the caller asks for that, and also when another clip is
        // playing or still blending out, unless forceBlendIn is set. For example, play() while
        // idle blends in over 0.2 s, but play() during a running clip snaps to the new pose.
        boolean effectiveSkip = skipBlendIn || (!forceBlendIn && (this.isPlaying || this.blendRemaining > 0f));
        this.currentClip = clip;
        // Consumes the one-shot forced skip arm; without one, any earlier forced arm is cleared,
        // so it never carries over to a later clip.
        if (this.nextForcedSkipArmSet) {
            this.forcedSkipArm = this.nextForcedSkipArm;
            this.nextForcedSkipArm = null;
            this.nextForcedSkipArmSet = false;
        } else {
            this.forcedSkipArm = null;
        }
        this.currentTime = 0f;
        this.prevTime = 0f;
        this.isPlaying = true;
        this.hasLooped = false;
        if (!overlapBlend) {
            this.blendRemaining = 0f;
            this.prevBlendRemaining = 0f;
        }
        if (nextBlendInDuration != null) {
            this.blendInDuration = nextBlendInDuration;
            nextBlendInDuration = null;
        } else {
            this.blendInDuration = BLEND_IN_SECONDS;
        }
        this.blendInRemaining = effectiveSkip ? 0f : this.blendInDuration;
        this.prevBlendInRemaining = effectiveSkip ? 0f : this.blendInDuration;
        if (!overlapBlend) {
            this.blendFrom.clear();
            this.blendArm = null;
            this.blendArmFilter = false;
        }
        if (!forceBlendIn) {
            this.blendInFrom.clear();
            this.blendInFromActive = false;
        }
        this.blendInDynamic = false;
        this.blendInClip = null;
        this.blendInTime = 0f;
        this.blendInPrevTime = 0f;
        this.blendInSpeedMultiplier = 1f;
        this.stopAfterCurrent = false;
        this.forceLoop = false;
        // The 0.01 floor keeps the multiplier positive. A zero multiplier would stop both the clip
        // time and the blend-in, since both advance by animDelta.
        this.speedMultiplier = Math.max(0.01f, speedMultiplier);
        // While this is set, tick does not advance the clip and rendering samples time 0, so the
        // clip starts from its first frame once the blend-in ends.
        this.preBlendInActive = !effectiveSkip && this.blendInRemaining > 0f;
        this.holdOnLastFrame = holdOnLastFrame;
        this.holdReleasePending = false;
        this.clipArm = this.activeArm;
        this.clipArmFilter = this.activeArm != null;
        clearArmBlend();
        // A one-handed clip that is not an equip clip calls triggerIdleBalance for the arm
        // opposite activeArm; tick makes the same call again on each loop.
        if (clip != null && activeArm != null && !isDualHandedActive(clip, 0f)) {
            String name = clip.getName();
            boolean isEquip = "hand_in".equals(name) || "hand_out".equals(name);
            if (!isEquip) {
                class_1306 otherArm = activeArm == class_1306.field_6182 ? class_1306.field_6183 : class_1306.field_6182;
                MovementStateMachine.get().triggerIdleBalance(otherArm);
            }
        }
        return true;
    }

    /**
     * While a clip plays, the running clip is retargeted to the new arm as well. When nothing is
     * playing, only activeArm changes and the next play picks it up.
     */
    public void setActiveArm(class_1306 arm) {
        this.activeArm = arm;
        if (this.isPlaying) {
            this.clipArm = arm;
            this.clipArmFilter = arm != null;
        }
    }

    /**
     * Copies the running clip's time and speed into the overlap fields so it can keep playing on
     * its old arm after a clip for another arm starts. Nothing happens when nothing is playing,
     * when the clip is dual-handed at its current time, or when either arm is null or both are the
     * same. A zero overlapBlendRemaining lets the old clip run to its end before it fades.
     */
    public void prepareOverlapBlendOut(class_1306 newArm, AnimationClip newClip) {
        if (!this.isPlaying || this.currentClip == null) {
            return;
        }
        if (isDualHandedActive(this.currentClip, this.currentTime)) {
            return;
        }
        class_1306 prevArm = this.clipArm;
        if (prevArm == null || newArm == null || prevArm == newArm) {
            return;
        }
        this.overlapClip = this.currentClip;
        this.overlapTime = this.currentTime;
        this.overlapPrevTime = this.prevTime;
        this.overlapSpeedMultiplier = this.speedMultiplier;
        this.overlapBlendRemaining = 0f;
        this.overlapPrevBlendRemaining = 0f;
        this.overlapArm = prevArm;
        this.overlapPrepared = true;
    }

    /**
     * The arm's bones have their transforms reset and are skipped only by applyTransformations
     * calls made before the next tick.
     */
    public void requestClearArm(class_1306 arm) {
        this.pendingClearArm = arm;
        this.pendingClearArmTick = this.tickCounter;
    }

    /**
     * Like requestClearArm for the same tick, but the arm's bones are only left untouched, not
     * reset.
     */
    public void requestSkipArm(class_1306 arm) {
        this.pendingSkipArm = arm;
        this.pendingSkipArmTick = this.tickCounter;
    }

    public void setForcedSkipArmForNextPlay(class_1306 arm) {
        this.nextForcedSkipArm = arm;
        this.nextForcedSkipArmSet = true;
    }

    /**
     * Restarts a BLEND_IN_SECONDS blend-in on one arm's bones of the running clip, blending from
     * its blend-in source or from identity. It does nothing unless a clip is playing.
     */
    public void requestBlendInArm(class_1306 arm) {
        if (arm == null || this.currentClip == null || !this.isPlaying) {
            return;
        }
        setArmBlendRemaining(arm, BLEND_IN_SECONDS);
        setArmBlendPrevRemaining(arm, BLEND_IN_SECONDS);
    }

    /**
     * Freezing pins the clip at time 0, and tick keeps both times at 0 until the clip is unfrozen.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
        if (frozen) {
            this.currentTime = 0f;
            this.prevTime = 0f;
        }
    }

    public void setSwapTranslationYZ(boolean enabled) {
        this.swapTranslationYZ = enabled;
    }

    public void setJavaBlock(boolean enabled) {
        this.javaBlock = enabled;
    }

    public void setLooping(boolean loop) {
        this.forceLoop = loop;
    }

    public void setIgnoreDualHanded(boolean ignore) {
        this.ignoreDualHanded = ignore;
    }

    /**
     * Null arguments fall back to the defaults before each value goes through
     * class_3532.method_15363 with its limit.
     */
    public void setLoopSpeedParams(Float maxSpeed, Float rampSeconds) {
        float max = maxSpeed == null ? DEFAULT_LOOP_SPEED_MAX : maxSpeed;
        float ramp = rampSeconds == null ? DEFAULT_LOOP_SPEED_RAMP : rampSeconds;
        this.loopSpeedMax = class_3532.method_15363(max, 1f, LOOP_SPEED_MAX_LIMIT);
        this.loopSpeedRamp = class_3532.method_15363(ramp, 0f, LOOP_SPEED_RAMP_LIMIT);
    }

    /**
     * A negative value becomes zero, and a zero duration makes the next play start with no
     * blend-in and no pre-blend hold.
     */
    public void setBlendInDurationNext(float durationSeconds) {
        this.nextBlendInDuration = Math.max(0f, durationSeconds);
    }

    public void setBlendOutDurationNext(float durationSeconds) {
        this.nextBlendOutDuration = Math.max(0f, durationSeconds);
    }

    /**
     * The floor keeps the divisor of the blend-out decrement positive.
     */
    public void setBlendOutSlowNext(float slow) {
        this.nextBlendOutSlow = Math.max(0.01f, slow);
    }

    public void resetLoopSpeedParams() {
        setLoopSpeedParams(null, null);
    }

    /**
     * The clip finishes its current pass, looped or not, and then blends out. forceLoop is cleared
     * so the end of the pass is not wrapped.
     */
    public void requestStopAfterCurrent() {
        this.stopAfterCurrent = true;
        this.forceLoop = false;
    }

    /**
     * Compares by reference with the playing clip; the clip's own loop flag is not checked.
     */
    public boolean isLooping(AnimationClip clip) {
        return isPlaying && currentClip == clip;
    }

    public boolean isForceLooping() {
        return forceLoop;
    }

    public boolean hasLooped() {
        return hasLooped;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public AnimationClip getCurrentClip() {
        return currentClip;
    }

    public float getCurrentTime() {
        return currentTime;
    }

    /**
     * Returns 0 while a disable_tuning effect is active at the interpolated clip time, and 1 in
     * every other case. During the pre-blend hold the time checked is 0. When the arm asked about
     * is not activeArm, the effect counts only while the clip is dual_handed: for a right-arm clip
     * with the effect active, the left arm gets 1 unless dual_handed is also active.
     */
    public float getTuningFactor(float partialTicks, class_1306 arm) {
        if (currentClip == null) {
            return 1f;
        }
        float effectiveTime = class_3532.method_16439(partialTicks, prevTime, currentTime);
        if (preBlendInActive) {
            effectiveTime = 0f;
        }
        boolean disableTuning = currentClip.hasEffectAny("disable_tuning") && isPlaying
                && currentClip.isEffectActive("disable_tuning", effectiveTime);
        if (disableTuning && activeArm != null && arm != null && arm != activeArm) {
            boolean dualHanded = isDualHandedActive(effectiveTime);
            if (!dualHanded) {
                disableTuning = false;
            }
        }
        if (disableTuning) {
            return 0f;
        }
        if (isPlaying) {
            return 1f;
        }
        if (blendRemaining > 0f) {
            return 1f;
        }
        return 1f;
    }

    /**
     * Same rule as getTuningFactor, but for the disable_arm_tuning effect.
     */
    public float getArmTuningFactor(float partialTicks, class_1306 arm) {
        if (currentClip == null) {
            return 1f;
        }
        float effectiveTime = class_3532.method_16439(partialTicks, prevTime, currentTime);
        if (preBlendInActive) {
            effectiveTime = 0f;
        }
        boolean disableArmTuning = currentClip.hasEffectAny("disable_arm_tuning") && isPlaying
                && currentClip.isEffectActive("disable_arm_tuning", effectiveTime);
        if (disableArmTuning && activeArm != null && arm != null && arm != activeArm) {
            boolean dualHanded = isDualHandedActive(effectiveTime);
            if (!dualHanded) {
                disableArmTuning = false;
            }
        }
        if (disableArmTuning) {
            return 0f;
        }
        if (isPlaying) {
            return 1f;
        }
        if (blendRemaining > 0f) {
            return 1f;
        }
        return 1f;
    }

    /**
     * Hard stop with no blend-out. It resets every timer, request and arm, and consumes a pending
     * next blend-in duration. currentClip is kept on purpose, so the next applyTransformations
     * resets the clip's part transforms and only then forgets the clip.
     */
    public void stop() {
        isPlaying = false;
        blendRemaining = 0f;
        prevBlendRemaining = 0f;
        blendInRemaining = 0f;
        prevBlendInRemaining = 0f;
        blendFrom.clear();
        blendInFrom.clear();
        blendInFromActive = false;
        blendInDynamic = false;
        blendInClip = null;
        blendInTime = 0f;
        blendInPrevTime = 0f;
        blendInSpeedMultiplier = 1f;
        blendOutSlow = BLEND_OUT_SLOW;
        activeArm = null;
        clipArm = null;
        clipArmFilter = false;
        blendArm = null;
        blendArmFilter = false;
        blendOutDuration = BLEND_OUT_SECONDS;
        if (nextBlendInDuration != null) {
            blendInDuration = nextBlendInDuration;
            nextBlendInDuration = null;
        } else {
            blendInDuration = BLEND_IN_SECONDS;
        }
        stopAfterCurrent = false;
        forceLoop = false;
        speedMultiplier = 1f;
        preBlendInActive = false;
        holdOnLastFrame = false;
        holdReleasePending = false;
        skipClearOnStop = false;
        pendingClearArm = null;
        pendingClearArmTick = -1;
        pendingSkipArm = null;
        pendingSkipArmTick = -1;
        forcedSkipArm = null;
        nextForcedSkipArm = null;
        nextForcedSkipArmSet = false;
        clearArmBlend();
        frozen = false;
        loopSpeedBoost = 1f;
        resetLoopSpeedParams();
        overlapClip = null;
        overlapTime = 0f;
        overlapPrevTime = 0f;
        overlapSpeedMultiplier = 1f;
        overlapBlendRemaining = 0f;
        overlapPrevBlendRemaining = 0f;
        overlapArm = null;
    }

    /**
     * Without a clip this is a hard stop. A playing clip finishes its current pass and then blends
     * out, even if it loops; a clip that is not playing starts its blend-out at once. The hold is
     * dropped so the end of the clip is not held.
     */
    public void stopWithBlendOut() {
        if (currentClip == null) {
            stop();
            return;
        }
        holdOnLastFrame = false;
        if (isPlaying) {
            requestStopAfterCurrent();
        } else {
            beginBlendOut();
        }
    }

    /**
     * Blends out from the current pose right away. Pending arm requests, arm blends, the blend-in
     * sources and the overlap clip are all dropped. beginBlendOut runs after blendOutSlow is
     * reset, so a queued nextBlendOutSlow still wins.
     */
    public void stopImmediateWithBlendOut() {
        if (currentClip == null) {
            stop();
            return;
        }
        holdOnLastFrame = false;
        holdReleasePending = false;
        skipClearOnStop = false;
        pendingClearArm = null;
        pendingClearArmTick = -1;
        pendingSkipArm = null;
        pendingSkipArmTick = -1;
        clearArmBlend();
        frozen = false;
        blendInFrom.clear();
        blendInFromActive = false;
        blendInDynamic = false;
        blendInClip = null;
        blendInTime = 0f;
        blendInPrevTime = 0f;
        blendInSpeedMultiplier = 1f;
        blendOutSlow = BLEND_OUT_SLOW;
        beginBlendOut();
        overlapClip = null;
        overlapTime = 0f;
        overlapPrevTime = 0f;
        overlapSpeedMultiplier = 1f;
        overlapBlendRemaining = 0f;
        overlapPrevBlendRemaining = 0f;
        overlapArm = null;
    }

    /**
     * Like stop, but skipClearOnStop makes the next applyTransformations forget the clip without
     * resetting any part transform, so the parts keep the last pose written. activeArm, clipArm,
     * forcedSkipArm and the durations are left as they are.
     */
    public void stopWithoutClear() {
        isPlaying = false;
        blendRemaining = 0f;
        prevBlendRemaining = 0f;
        blendInRemaining = 0f;
        prevBlendInRemaining = 0f;
        blendFrom.clear();
        blendInFrom.clear();
        blendInFromActive = false;
        blendInDynamic = false;
        blendInClip = null;
        blendInTime = 0f;
        blendInPrevTime = 0f;
        blendInSpeedMultiplier = 1f;
        blendOutSlow = BLEND_OUT_SLOW;
        stopAfterCurrent = false;
        forceLoop = false;
        speedMultiplier = 1f;
        preBlendInActive = false;
        holdOnLastFrame = false;
        holdReleasePending = false;
        skipClearOnStop = true;
        pendingClearArm = null;
        pendingClearArmTick = -1;
        pendingSkipArm = null;
        pendingSkipArmTick = -1;
        clearArmBlend();
        frozen = false;
        loopSpeedBoost = 1f;
        resetLoopSpeedParams();
        overlapClip = null;
        overlapTime = 0f;
        overlapPrevTime = 0f;
        overlapSpeedMultiplier = 1f;
        overlapBlendRemaining = 0f;
        overlapPrevBlendRemaining = 0f;
        overlapArm = null;
    }

    /**
     * The work runs in a fixed order: resolve the speeds, advance the live blend-in source,
     * advance or fade the overlap clip, then, for the playing clip, count down the blend-ins,
     * advance the time and handle the end. When no clip is playing, only the blend-out counts
     * down.
     */
    public void tick(float baseDeltaSeconds, float animationSpeed) {
        tickCounter++;
        float effectiveAnimationSpeed = animationSpeed;
        float effectiveSpeedMultiplier = speedMultiplier;
        // Equip clips ignore both speeds. Consume clips and falling_in_water ignore only the
        // caller's animationSpeed and keep the per-clip multiplier. An anim_speed_ effect on the
        // timeline then overrides both.
        if (isEquipClip(currentClip)) {
            effectiveAnimationSpeed = 1f;
            effectiveSpeedMultiplier = 1f;
        } else if (isConsumeClip(currentClip)) {
            effectiveAnimationSpeed = 1f;
        } else if (isFixedSpeedClip(currentClip)) {
            effectiveAnimationSpeed = 1f;
        }
        float timelineSpeed = resolveTimelineSpeed(currentClip, currentTime);
        if (!Float.isNaN(timelineSpeed)) {
            effectiveAnimationSpeed = timelineSpeed;
            effectiveSpeedMultiplier = 1f;
        }
        boolean looping = isPlaying && currentClip != null && (currentClip.isLoop() || forceLoop) && !stopAfterCurrent;
        loopSpeedBoost = 1f;
        // Example: a 0.05 s base delta with animationSpeed 1.2 and a multiplier of 1.5 advances
        // the clip by 0.09 s.
        float animDelta = baseDeltaSeconds * effectiveAnimationSpeed * effectiveSpeedMultiplier * loopSpeedBoost;
        if (blendInDynamic && blendInClip != null) {
            // The live blend-in source advances under its own speed rules and multiplier, using
            // the caller's raw animationSpeed.
            float blendInDelta = computeAnimDelta(blendInClip, blendInTime, baseDeltaSeconds, animationSpeed, blendInSpeedMultiplier);
            blendInPrevTime = blendInTime;
            blendInTime = advanceClipTime(blendInClip, blendInTime, blendInDelta);
        }
        // The overlap clip runs to its end without wrapping, stays at its length, and then fades
        // over BLEND_OUT_SECONDS, losing baseDelta / 1.4 per tick. The fade starts in the same
        // tick the end is reached, and the overlap is dropped once the fade reaches zero.
        if (overlapClip != null) {
            float overlapAnimationSpeed = animationSpeed;
            float overlapSpeedMult = overlapSpeedMultiplier;
            if (isEquipClip(overlapClip)) {
                overlapAnimationSpeed = 1f;
                overlapSpeedMult = 1f;
            } else if (isConsumeClip(overlapClip)) {
                overlapAnimationSpeed = 1f;
            } else if (isFixedSpeedClip(overlapClip)) {
                overlapAnimationSpeed = 1f;
            }
            float overlapTimelineSpeed = resolveTimelineSpeed(overlapClip, overlapTime);
            if (!Float.isNaN(overlapTimelineSpeed)) {
                overlapAnimationSpeed = overlapTimelineSpeed;
                overlapSpeedMult = 1f;
            }
            float overlapDelta = baseDeltaSeconds * overlapAnimationSpeed * overlapSpeedMult;
            overlapPrevTime = overlapTime;
            overlapTime += overlapDelta;
            if (overlapTime >= overlapClip.getLength()) {
                overlapTime = overlapClip.getLength();
                if (overlapBlendRemaining <= 0f) {
                    overlapBlendRemaining = BLEND_OUT_SECONDS;
                    overlapPrevBlendRemaining = overlapBlendRemaining;
                }
            }
            if (overlapBlendRemaining > 0f) {
                overlapPrevBlendRemaining = overlapBlendRemaining;
                overlapBlendRemaining = Math.max(0f, overlapBlendRemaining - (baseDeltaSeconds / BLEND_OUT_SLOW));
                if (overlapBlendRemaining == 0f) {
                    overlapClip = null;
                    overlapArm = null;
                }
            }
        }
        if (isPlaying && currentClip != null) {
            // The blend-in counts down by animDelta, so faster playback also shortens it. When it
            // reaches zero, the pre-blend hold ends and every blend-in source is released.
            if (blendInRemaining > 0f) {
                prevBlendInRemaining = blendInRemaining;
                blendInRemaining = Math.max(0f, blendInRemaining - (animDelta / BLEND_IN_SLOW));
                if (blendInRemaining == 0f) {
                    preBlendInActive = false;
                    blendInFrom.clear();
                    blendInFromActive = false;
                    blendInDynamic = false;
                    blendInClip = null;
                    blendInTime = 0f;
                    blendInPrevTime = 0f;
                    blendInSpeedMultiplier = 1f;
                }
            }
            tickArmBlend(animDelta);
            if (!preBlendInActive) {
                if (frozen) {
                    prevTime = 0f;
                    currentTime = 0f;
                } else {
                    prevTime = currentTime;
                    currentTime += animDelta;
                }
            }
            // The end is checked after the time has advanced. With a hold, the clip is pinned to
            // its last frame and the tick returns early, which also skips the idle-balance check.
            // After releaseHold, the next tick that reaches the end drops the hold and falls
            // through.
            if (currentTime >= currentClip.getLength()) {
                if (holdOnLastFrame) {
                    if (!holdReleasePending) {
                        currentTime = currentClip.getLength();
                        prevTime = currentTime;
                        return;
                    }
                    holdOnLastFrame = false;
                    holdReleasePending = false;
                }
                // A clip that does not loop, or one asked to stop, starts its blend-out, and the
                // first decrement is applied in this same tick.
                if ((!currentClip.isLoop() && !forceLoop) || stopAfterCurrent) {
                    beginBlendOut();
                    stopAfterCurrent = false;
                    forceLoop = false;
                    prevBlendRemaining = blendRemaining;
                    blendRemaining = Math.max(0f, blendRemaining - (baseDeltaSeconds / blendOutSlow));
                } else {
                    // Wraps once and moves prevTime back by the same step so interpolation stays
                    // continuous: with a length of 1.0, a time of 1.03 and animDelta 0.05,
                    // currentTime becomes 0.03 and prevTime -0.02.
                    currentTime = currentTime % currentClip.getLength();
                    prevTime = currentTime - animDelta;
                    hasLooped = true;
                }
            }
            // When activeArm is set, hasLooped is consumed within the same tick, so hasLooped()
            // stays true afterwards only while no arm is active.
            if (hasLooped && currentClip != null && activeArm != null) {
                hasLooped = false;
                String name = currentClip.getName();
                boolean isEquip = "hand_in".equals(name) || "hand_out".equals(name);
                if (!isEquip && !isDualHandedActive(0f)) {
                    class_1306 otherArm = activeArm == class_1306.field_6182 ? class_1306.field_6183 : class_1306.field_6182;
                    MovementStateMachine.get().triggerIdleBalance(otherArm);
                }
            }
        } else if (blendRemaining > 0f) {
            prevBlendRemaining = blendRemaining;
            blendRemaining = Math.max(0f, blendRemaining - (baseDeltaSeconds / blendOutSlow));
        }
    }

    /**
     * Clip time to advance for a secondary clip, using the same special cases and timeline
     * override as tick. A null clip advances by 0.
     */
    private float computeAnimDelta(AnimationClip clip, float time, float baseDeltaSeconds, float animationSpeed, float clipSpeedMultiplier) {
        if (clip == null) {
            return 0f;
        }
        float effectiveAnimationSpeed = animationSpeed;
        float effectiveSpeedMultiplier = clipSpeedMultiplier;
        if (isEquipClip(clip)) {
            effectiveAnimationSpeed = 1f;
            effectiveSpeedMultiplier = 1f;
        } else if (isConsumeClip(clip)) {
            effectiveAnimationSpeed = 1f;
        } else if (isFixedSpeedClip(clip)) {
            effectiveAnimationSpeed = 1f;
        }
        float timelineSpeed = resolveTimelineSpeed(clip, time);
        if (!Float.isNaN(timelineSpeed)) {
            effectiveAnimationSpeed = timelineSpeed;
            effectiveSpeedMultiplier = 1f;
        }
        return baseDeltaSeconds * effectiveAnimationSpeed * effectiveSpeedMultiplier;
    }

    /**
     * Looped clips wrap into the range from zero up to the length, other clips stop at the length,
     * and a length of zero or less yields 0.
     */
    private float advanceClipTime(AnimationClip clip, float time, float delta) {
        if (clip == null) {
            return 0f;
        }
        float length = clip.getLength();
        if (length <= 0f) {
            return 0f;
        }
        float next = time + delta;
        if (clip.isLoop()) {
            next = next % length;
            if (next < 0f) {
                next += length;
            }
            return next;
        }
        return Math.min(next, length);
    }

    private boolean isEquipClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        return "hand_in".equals(name) || "hand_out".equals(name);
    }

    private boolean isConsumeClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        return "use_eat".equals(name) || "use_drink".equals(name);
    }

    private boolean isFixedSpeedClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        return "falling_in_water".equals(clip.getName());
    }

    /**
     * Scans the timeline effects up to the given time in the order getTimelineEffectsUpTo returns
     * them; the last anim_speed_ value that parses wins. NaN means no speed effect applies. Names
     * are lowercased and trimmed first, so " ANIM_SPEED_2.5 " reads as 2.5, while a suffix that is
     * empty or not a number is ignored.
     */
    private float resolveTimelineSpeed(AnimationClip clip, float time) {
        if (clip == null) {
            return Float.NaN;
        }
        float resolved = Float.NaN;
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            for (String effect : entry.getValue()) {
                if (effect == null || effect.isBlank()) {
                    continue;
                }
                String normalized = effect.toLowerCase(Locale.ROOT).trim();
                if (!normalized.startsWith(ANIM_SPEED_PREFIX)) {
                    continue;
                }
                String value = normalized.substring(ANIM_SPEED_PREFIX.length());
                if (value.isEmpty()) {
                    continue;
                }
                try {
                    float parsed = Float.parseFloat(value);
                    resolved = class_3532.method_15363(parsed, MIN_TIMELINE_SPEED, MAX_TIMELINE_SPEED);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return resolved;
    }

    /**
     * If the clip already sits at its end, the hold ends now, and the next tick loops or blends
     * out. Otherwise the release is marked as pending, so the hold never engages when the end is
     * reached.
     */
    public void releaseHold() {
        if (!holdOnLastFrame || currentClip == null) {
            return;
        }
        if (currentTime >= currentClip.getLength()) {
            holdOnLastFrame = false;
            return;
        }
        holdReleasePending = true;
    }

    public void applyTransformations(Map<String, class_630> partsMap, float partialTicks) {
        applyTransformations(partsMap, partialTicks, true);
    }

    /**
     * Writes explicit transforms onto parts for the playing clip, its blend-in or blend-out, and
     * the overlap clip; clearUnused also resets parts the clip does not drive. It also finishes a
     * stop: once blending has ended, it resets the clip's parts and forgets the clip.
     */
    public void applyTransformations(Map<String, class_630> partsMap, float partialTicks, boolean clearUnused) {
        // A request stamped in an earlier tick has expired and is discarded before it is used.
        if (pendingClearArm != null && pendingClearArmTick != tickCounter) {
            pendingClearArm = null;
            pendingClearArmTick = -1;
        }
        if (pendingSkipArm != null && pendingSkipArmTick != tickCounter) {
            pendingSkipArm = null;
            pendingSkipArmTick = -1;
        }
        class_1306 clearArm = pendingClearArm;
        class_1306 skipArm = pendingSkipArm;
        class_1306 forcedArm = forcedSkipArm;
        if (currentClip == null) {
            return;
        }
        // Nothing is playing or blending, so the stop is finished here. clearTransforms resets
        // every bone of the clip, because its arm filter applies only while playing; with
        // clearUnused false, only clipArm's bones are reset.
        if (!isPlaying && blendRemaining <= 0f) {
            if (!skipClearOnStop) {
                if (clearUnused) {
                    clearTransforms(partsMap);
                } else {
                    clearTransformsForClipArm(partsMap);
                }
            }
            skipClearOnStop = false;
            currentClip = null;
            activeArm = null;
            clipArm = null;
            clipArmFilter = false;
            blendArm = null;
            blendArmFilter = false;
            return;
        }
        if (clearArm != null) {
            clearTransformsForArm(partsMap, clearArm);
        }
        // During the pre-blend hold, the new clip is drawn at its first frame.
        float renderTime = class_3532.method_16439(partialTicks, prevTime, currentTime);
        if (preBlendInActive) {
            renderTime = 0f;
        }
        // The weight toward identity grows as the blend-out runs down: with a 0.2 s duration and
        // 0.05 s left after interpolation, blendT is 0.75. The 0.0001 floor guards a zero
        // duration.
        float blendT = 0f;
        if (blendRemaining > 0f) {
            float blendRem = class_3532.method_16439(partialTicks, prevBlendRemaining, blendRemaining);
            blendT = 1f - (blendRem / Math.max(0.0001f, blendOutDuration));
        }
        // Blend-in weight from 0 at the start to 1 when done; 1 means the clip is drawn as
        // sampled.
        float blendInT = 1f;
        if (isPlaying && blendInRemaining > 0f) {
            float blendInRem = class_3532.method_16439(partialTicks, prevBlendInRemaining, blendInRemaining);
            blendInT = 1f - (blendInRem / Math.max(0.0001f, blendInDuration));
        }
        float blendInRenderTime = class_3532.method_16439(partialTicks, blendInPrevTime, blendInTime);
        boolean dualHandedActive = isDualHandedActive(renderTime);
        float overlapRenderTime = class_3532.method_16439(partialTicks, overlapPrevTime, overlapTime);
        float overlapBlendT = 0f;
        if (overlapBlendRemaining > 0f) {
            float overlapRem = class_3532.method_16439(partialTicks, overlapPrevBlendRemaining, overlapBlendRemaining);
            overlapBlendT = 1f - (overlapRem / Math.max(0.0001f, BLEND_OUT_SECONDS));
        }
        for (Map.Entry<String, BoneTrack> entry : currentClip.getTracks().entrySet()) {
            String boneName = entry.getKey();
            BoneTrack track = entry.getValue();
            // Bones of a cleared, skipped or forced-skip arm are left to other code this frame.
            if ((clearArm != null && isBoneForArm(boneName, clearArm))
                    || (skipArm != null && isBoneForArm(boneName, skipArm))
                    || (forcedArm != null && isBoneForArm(boneName, forcedArm))) {
                continue;
            }
            // During an overlap blend while playing, bones of the old arm that do not belong to
            // activeArm keep fading from the blendFrom snapshot instead of being dropped.
            boolean allowBlendArm = blendRemaining > 0f
                    && blendArmFilter
                    && isBoneForArm(boneName, blendArm)
                    && (activeArm == null || !isBoneForArm(boneName, activeArm));
            // Without dual_handed, a playing clip drives only activeArm's bones (plus old-arm
            // bones still fading), and a blend-out drives only blendArm's bones. Bones that are
            // not sided pass both checks.
            if ((!dualHandedActive && isPlaying && activeArm != null
                    && !isBoneForArm(boneName, activeArm)
                    && !allowBlendArm)
                    || (!dualHandedActive && !isPlaying && blendRemaining > 0f
                    && blendArmFilter
                    && !isBoneForArm(boneName, blendArm))) {
                continue;
            }
            class_630 part = partsMap.get(boneName);
            if (part == null) {
                continue;
            }
            Sample sample;
            // The blend-out samples only the snapshot; a bone missing from it is left alone.
            if (blendRemaining > 0f && (!isPlaying || allowBlendArm)) {
                Sample from = blendFrom.get(boneName);
                if (from == null) {
                    continue;
                }
                sample = blendToIdentity(from, blendT);
            } else {
                sample = sampleTrack(track, renderTime);
                // The clip-wide and per-arm blend-in weights multiply: 0.5 with an arm weight of
                // 0.8 gives 0.4.
                float combinedBlendInT = blendInT;
                if (isPlaying) {
                    class_1306 boneArm = resolveBoneArm(boneName);
                    if (boneArm != null) {
                        float armBlendT = resolveArmBlendInT(boneArm, partialTicks);
                        combinedBlendInT *= armBlendT;
                    }
                }
                if (combinedBlendInT < 1f) {
                    // The blend-in source is chosen in order: the live previous clip's sample for
                    // this bone, then the static snapshot, then identity for bones neither source
                    // has.
                    if (blendInDynamic && blendInClip != null) {
                        BoneTrack fromTrack = blendInClip.getTracks().get(boneName);
                        Sample from = fromTrack != null ? sampleTrack(fromTrack, blendInRenderTime) : null;
                        if (from != null) {
                            sample = blendBetweenSamples(from, sample, combinedBlendInT);
                        } else {
                            sample = blendFromIdentity(sample, combinedBlendInT);
                        }
                    } else {
                        Sample from = blendInFromActive ? blendInFrom.get(boneName) : null;
                        if (from != null) {
                            sample = blendBetweenSamples(from, sample, combinedBlendInT);
                        } else {
                            sample = blendFromIdentity(sample, combinedBlendInT);
                        }
                    }
                }
            }
            // The animation offset is applied on top of the part's own placement, built from its
            // translate, rotate and scale fields with rotations in Z, Y, X order.
            Matrix4f transform = matrixFromSample(sample);
            Matrix4f base = new Matrix4f()
                    .translate(part.field_3657, part.field_3656, part.field_3655)
                    .rotateZ(part.field_3674)
                    .rotateY(part.field_3675)
                    .rotateX(part.field_3654)
                    .scale(part.field_37938, part.field_37939, part.field_37940);
            transform = base.mul(transform);
            // Only parts that implement TransformablePart receive the matrix; other parts are
            // skipped.
            if (part instanceof TransformablePart transformable) {
                transformable.punchy$setExplicitTransform(transform);
            }
        }

        // The overlap pass runs after the main pass, so it overwrites the old arm's bones. It
        // respects the skip and forced-skip arms but not the clear arm, and nothing is drawn while
        // the overlap clip is dual-handed.
        if (overlapClip != null && overlapArm != null) {
            boolean overlapDualHanded = isDualHandedActive(overlapClip, overlapRenderTime);
            if (!overlapDualHanded) {
                for (Map.Entry<String, BoneTrack> entry : overlapClip.getTracks().entrySet()) {
                    String boneName = entry.getKey();
                    if (!isBoneForArm(boneName, overlapArm)) {
                        continue;
                    }
                    if ((skipArm != null && isBoneForArm(boneName, skipArm))
                            || (forcedArm != null && isBoneForArm(boneName, forcedArm))) {
                        continue;
                    }
                    class_630 part = partsMap.get(boneName);
                    if (part == null) {
                        continue;
                    }
                    Sample sample = sampleTrack(entry.getValue(), overlapRenderTime);
                    if (overlapBlendRemaining > 0f) {
                        sample = blendToIdentity(sample, overlapBlendT);
                    }
                    Matrix4f transform = matrixFromSample(sample);
                    Matrix4f base = new Matrix4f()
                            .translate(part.field_3657, part.field_3656, part.field_3655)
                            .rotateZ(part.field_3674)
                            .rotateY(part.field_3675)
                            .rotateX(part.field_3654)
                            .scale(part.field_37938, part.field_37939, part.field_37940);
                    transform = base.mul(transform);
                    if (part instanceof TransformablePart transformable) {
                        transformable.punchy$setExplicitTransform(transform);
                    }
                }
            }
        }

        // Cleanup while playing: parts of another arm and parts with no track in the clip are
        // reset. Bones claimed by the overlap clip or by a requested arm are left untouched.
        if (isPlaying) {
            if (!clearUnused) {
                return;
            }
            for (Map.Entry<String, class_630> entry : partsMap.entrySet()) {
                String boneName = entry.getKey();
                if (boneName == null) {
                    continue;
                }
                if ((overlapClip != null && overlapArm != null && isBoneForArm(boneName, overlapArm))
                        || (clearArm != null && isBoneForArm(boneName, clearArm))
                        || (skipArm != null && isBoneForArm(boneName, skipArm))
                        || (forcedArm != null && isBoneForArm(boneName, forcedArm))) {
                    continue;
                }
                if (!dualHandedActive && activeArm != null && !isBoneForArm(boneName, activeArm)) {
                    clearPartTransform(entry.getValue());
                    continue;
                }
                if (!currentClip.getTracks().containsKey(boneName)) {
                    clearPartTransform(entry.getValue());
                }
            }
        } else if (blendRemaining > 0f) {
            if (!clearUnused) {
                return;
            }
            for (Map.Entry<String, class_630> entry : partsMap.entrySet()) {
                String boneName = entry.getKey();
                if (boneName == null) {
                    continue;
                }
                if ((overlapClip != null && overlapArm != null && isBoneForArm(boneName, overlapArm))
                        || (clearArm != null && isBoneForArm(boneName, clearArm))
                        || (skipArm != null && isBoneForArm(boneName, skipArm))
                        || (forcedArm != null && isBoneForArm(boneName, forcedArm))) {
                    continue;
                }
                if (!dualHandedActive && blendArmFilter && !isBoneForArm(boneName, blendArm)) {
                    clearPartTransform(entry.getValue());
                    continue;
                }
                if (!blendFrom.containsKey(boneName)) {
                    clearPartTransform(entry.getValue());
                }
            }
        }
    }

    /**
     * Turns the running clip into a blend-out. It consumes the one-shot duration and slow
     * overrides and snapshots the pose at currentTime into blendFrom. The snapshot covers only the
     * arm's bones, where the arm is activeArm, else a filtered clipArm, and not while dual_handed.
     * currentClip stays set so applyTransformations can finish the fade.
     */
    private void beginBlendOut() {
        if (currentClip == null) {
            return;
        }
        isPlaying = false;
        blendInRemaining = 0f;
        prevBlendInRemaining = 0f;
        if (nextBlendOutDuration != null) {
            blendOutDuration = nextBlendOutDuration;
            nextBlendOutDuration = null;
        } else {
            blendOutDuration = BLEND_OUT_SECONDS;
        }
        if (nextBlendOutSlow != null) {
            blendOutSlow = nextBlendOutSlow;
            nextBlendOutSlow = null;
        } else {
            blendOutSlow = BLEND_OUT_SLOW;
        }
        prevBlendRemaining = blendOutDuration;
        blendRemaining = blendOutDuration;
        blendFrom.clear();
        class_1306 arm = activeArm != null ? activeArm : (clipArmFilter ? clipArm : null);
        boolean dualHandedActive = isDualHandedActive(currentTime);
        blendArm = arm;
        blendArmFilter = arm != null && !dualHandedActive;
        for (Map.Entry<String, BoneTrack> entry : currentClip.getTracks().entrySet()) {
            if (blendArmFilter && !isBoneForArm(entry.getKey(), blendArm)) {
                continue;
            }
            Sample sample = sampleTrack(entry.getValue(), currentTime);
            blendFrom.put(entry.getKey(), sample);
        }
        speedMultiplier = 1f;
        preBlendInActive = false;
        holdOnLastFrame = false;
        holdReleasePending = false;
        clearArmBlend();
    }

    /**
     * Fades the old arm's pose while a new clip takes over. isPlaying is not touched. The default
     * duration is always used, the one-shot overrides stay queued, and blendOutSlow keeps its
     * current value.
     */
    private void beginOverlapBlendOut(class_1306 arm) {
        if (currentClip == null || arm == null) {
            return;
        }
        blendOutDuration = BLEND_OUT_SECONDS;
        prevBlendRemaining = blendOutDuration;
        blendRemaining = blendOutDuration;
        blendFrom.clear();
        boolean dualHandedActive = isDualHandedActive(currentTime);
        blendArm = arm;
        blendArmFilter = arm != null && !dualHandedActive;
        for (Map.Entry<String, BoneTrack> entry : currentClip.getTracks().entrySet()) {
            if (blendArmFilter && !isBoneForArm(entry.getKey(), blendArm)) {
                continue;
            }
            Sample sample = sampleTrack(entry.getValue(), currentTime);
            blendFrom.put(entry.getKey(), sample);
        }
    }

    private Matrix4f calculateMatrix(BoneTrack track, float time) {
        Sample sample = sampleTrack(track, time);
        return matrixFromSample(sample);
    }

    private Matrix4f matrixFromKeyframe(Keyframe kf) {
        Vector3f pos = kf.position() != null ? kf.position() : new Vector3f();
        Vector3f euler = kf.rotationEuler() != null ? kf.rotationEuler() : new Vector3f();
        Vector3f scl = kf.scale() != null ? kf.scale() : new Vector3f(1f, 1f, 1f);
        Quaternionf rot = quatFromEuler(euler);
        return new Matrix4f().translate(pos).rotate(rot).scale(scl);
    }

    /**
     * Each channel is found on its own: the nearest keyframe at or before, and at or after, that
     * actually has the channel. Keyframes that set only some channels therefore do not break the
     * others. Rotation is interpolated as Euler degrees and converted to a quaternion only
     * afterwards.
     */
    private Sample sampleTrack(BoneTrack track, float time) {
        TreeMap<Float, Keyframe> index = track.getTimeIndex();

        Keyframe prevPos = findPrevWithPosition(index, time);
        Keyframe nextPos = findNextWithPosition(index, time);
        Vector3f pos = sampleVectorChannel(prevPos, nextPos, time, new Vector3f(0f, 0f, 0f),
                kf -> kf.position());

        Keyframe prevRot = findPrevWithRotation(index, time);
        Keyframe nextRot = findNextWithRotation(index, time);
        Vector3f rotEuler = sampleVectorChannel(prevRot, nextRot, time, new Vector3f(0f, 0f, 0f),
                kf -> kf.rotationEuler());
        Quaternionf rot = quatFromEuler(rotEuler);

        Keyframe prevScale = findPrevWithScale(index, time);
        Keyframe nextScale = findNextWithScale(index, time);
        Vector3f scl = sampleVectorChannel(prevScale, nextScale, time, new Vector3f(1f, 1f, 1f),
                kf -> kf.scale());

        return new Sample(pos, rot, scl);
    }

    /**
     * floorKey includes a keyframe exactly at the time, and the walk steps down to earlier keys
     * until one has a position.
     */
    private Keyframe findPrevWithPosition(TreeMap<Float, Keyframe> index, float time) {
        for (Float k = index.floorKey(time); k != null; k = index.lowerKey(k)) {
            Keyframe kf = index.get(k);
            if (kf != null && kf.position() != null) {
                return kf;
            }
        }
        return null;
    }

    /**
     * ceilingKey includes a keyframe exactly at the time, and the walk steps up to later keys
     * until one has a position.
     */
    private Keyframe findNextWithPosition(TreeMap<Float, Keyframe> index, float time) {
        for (Float k = index.ceilingKey(time); k != null; k = index.higherKey(k)) {
            Keyframe kf = index.get(k);
            if (kf != null && kf.position() != null) {
                return kf;
            }
        }
        return null;
    }

    /**
     * Same backward walk as for position, but for keyframes with a rotation.
     */
    private Keyframe findPrevWithRotation(TreeMap<Float, Keyframe> index, float time) {
        for (Float k = index.floorKey(time); k != null; k = index.lowerKey(k)) {
            Keyframe kf = index.get(k);
            if (kf != null && kf.rotationEuler() != null) {
                return kf;
            }
        }
        return null;
    }

    /**
     * Same forward walk as for position, but for keyframes with a rotation.
     */
    private Keyframe findNextWithRotation(TreeMap<Float, Keyframe> index, float time) {
        for (Float k = index.ceilingKey(time); k != null; k = index.higherKey(k)) {
            Keyframe kf = index.get(k);
            if (kf != null && kf.rotationEuler() != null) {
                return kf;
            }
        }
        return null;
    }

    /**
     * Same backward walk as for position, but for keyframes with a scale.
     */
    private Keyframe findPrevWithScale(TreeMap<Float, Keyframe> index, float time) {
        for (Float k = index.floorKey(time); k != null; k = index.lowerKey(k)) {
            Keyframe kf = index.get(k);
            if (kf != null && kf.scale() != null) {
                return kf;
            }
        }
        return null;
    }

    /**
     * Same forward walk as for position, but for keyframes with a scale.
     */
    private Keyframe findNextWithScale(TreeMap<Float, Keyframe> index, float time) {
        for (Float k = index.ceilingKey(time); k != null; k = index.higherKey(k)) {
            Keyframe kf = index.get(k);
            if (kf != null && kf.scale() != null) {
                return kf;
            }
        }
        return null;
    }

    /**
     * Before the first keyframe or after the last, the nearest value is held. With no keyframe at
     * all, the fallback is used. At an exact keyframe, prev and next coincide and progress is 0.
     * Example: 0 at 0.2 and 4 at 0.6, sampled at 0.5, gives progress 0.75 and the value 3. Results
     * are always new vectors, so callers may change them.
     */
    private Vector3f sampleVectorChannel(Keyframe prev, Keyframe next, float time, Vector3f fallback,
            Function<Keyframe, Vector3f> getter) {
        if (prev == null && next == null) {
            return new Vector3f(fallback);
        }
        if (prev == null) {
            Vector3f v = getter.apply(next);
            return v == null ? new Vector3f(fallback) : new Vector3f(v);
        }
        if (next == null) {
            Vector3f v = getter.apply(prev);
            return v == null ? new Vector3f(fallback) : new Vector3f(v);
        }
        Vector3f v1 = getter.apply(prev);
        Vector3f v2 = getter.apply(next);
        if (v1 == null && v2 == null) {
            return new Vector3f(fallback);
        }
        if (v1 == null) {
            return new Vector3f(v2);
        }
        if (v2 == null) {
            return new Vector3f(v1);
        }
        float t1 = prev.timeStamp();
        float t2 = next.timeStamp();
        float delta = t2 - t1;
        float progress = delta == 0f ? 0f : (time - t1) / delta;
        return new Vector3f(v1).lerp(v2, progress);
    }

    /**
     * A t of 0 returns the source pose and a t of 1 returns identity (no translation, no rotation,
     * unit scale); rotation goes through slerp.
     */
    private Sample blendToIdentity(Sample from, float t) {
        Vector3f pos = new Vector3f(from.pos).lerp(new Vector3f(0f, 0f, 0f), t);
        Quaternionf rot = new Quaternionf(from.rot).slerp(new Quaternionf(), t);
        Vector3f scl = new Vector3f(from.scl).lerp(new Vector3f(1f, 1f, 1f), t);
        return new Sample(pos, rot, scl);
    }

    /**
     * Converts angles in degrees. In javaBlock mode the angles are negated and Y and Z swapped,
     * matching the position remap in matrixFromSample. Clips whose name contains mace, trident or
     * crossbow use XYZ order; all others use ZYX.
     */
    private Quaternionf quatFromEuler(Vector3f eulerDeg) {
        float rx = (float) Math.toRadians(eulerDeg.x);
        float ry = (float) Math.toRadians(eulerDeg.y);
        float rz = (float) Math.toRadians(eulerDeg.z);
        if (javaBlock) {
            float rawX = (float) Math.toRadians(-eulerDeg.x);
            float rawY = (float) Math.toRadians(-eulerDeg.z);
            float rawZ = (float) Math.toRadians(-eulerDeg.y);
            return new Quaternionf().rotationXYZ(rawX, rawY, rawZ);
        }
        boolean useXYZ = currentClip != null && (currentClip.getName().contains("mace")
                || currentClip.getName().contains("trident")
                || currentClip.getName().contains("crossbow"));
        if (useXYZ) {
            return new Quaternionf().rotationXYZ(rx, ry, rz);
        }
        return new Quaternionf().rotationZYX(rz, ry, rx);
    }

    /**
     * The reverse of blendToIdentity: a t of 0 returns identity and a t of 1 returns the target
     * pose.
     */
    private Sample blendFromIdentity(Sample to, float t) {
        Vector3f pos = new Vector3f(0f, 0f, 0f).lerp(to.pos, t);
        Quaternionf rot = new Quaternionf().slerp(to.rot, t);
        Vector3f scl = new Vector3f(1f, 1f, 1f).lerp(to.scl, t);
        return new Sample(pos, rot, scl);
    }

    private Sample blendBetweenSamples(Sample from, Sample to, float t) {
        Vector3f pos = new Vector3f(from.pos).lerp(to.pos, t);
        Quaternionf rot = new Quaternionf(from.rot).slerp(to.rot, t);
        Vector3f scl = new Vector3f(from.scl).lerp(to.scl, t);
        return new Sample(pos, rot, scl);
    }

    /**
     * Position is remapped to match the rotation conventions. javaBlock negates it and swaps Y
     * with Z, and swapTranslationYZ only swaps. The result applies translation, then rotation,
     * then scale.
     */
    private Matrix4f matrixFromSample(Sample sample) {
        Vector3f pos = new Vector3f(sample.pos);
        if (javaBlock) {
            pos.set(-pos.x, -pos.z, -pos.y);
        } else if (swapTranslationYZ) {
            pos.set(pos.x, pos.z, pos.y);
        }
        pos.x += ANIM_POS_X_OFFSET;
        pos.z = pos.z + ANIM_POS_Z_OFFSET;
        return new Matrix4f().translate(pos).rotate(sample.rot).scale(sample.scl);
    }

    /**
     * One bone pose as position, rotation and scale; every blend builds a new instance rather than
     * changing an existing one.
     */
    private static class Sample {
        final Vector3f pos;
        final Quaternionf rot;
        final Vector3f scl;

        private Sample(Vector3f pos, Quaternionf rot, Vector3f scl) {
            this.pos = pos;
            this.rot = rot;
            this.scl = scl;
        }
    }

    /**
     * While playing with an arm, only that arm's bones and unsided bones are reset. A bone with no
     * matching part is skipped by clearPartTransform.
     */
    private void clearTransforms(Map<String, class_630> partsMap) {
        for (String boneName : currentClip.getTracks().keySet()) {
            if (isPlaying && activeArm != null && !isBoneForArm(boneName, activeArm)) {
                continue;
            }
            class_630 part = partsMap.get(boneName);
            clearPartTransform(part);
        }
    }

    /**
     * With a filtered clipArm, only that arm's bones and unsided bones are reset; otherwise every
     * bone of the clip is.
     */
    private void clearTransformsForClipArm(Map<String, class_630> partsMap) {
        if (currentClip == null) {
            return;
        }
        for (String boneName : currentClip.getTracks().keySet()) {
            if (clipArmFilter && !isBoneForArm(boneName, clipArm)) {
                continue;
            }
            class_630 part = partsMap.get(boneName);
            clearPartTransform(part);
        }
    }

    /**
     * Unsided bones count as belonging to every arm, so they are reset as well.
     */
    private void clearTransformsForArm(Map<String, class_630> partsMap, class_1306 arm) {
        if (currentClip == null || arm == null) {
            return;
        }
        for (String boneName : currentClip.getTracks().keySet()) {
            if (!isBoneForArm(boneName, arm)) {
                continue;
            }
            class_630 part = partsMap.get(boneName);
            clearPartTransform(part);
        }
    }

    public class_1306 getActiveArm() {
        return activeArm;
    }

    /**
     * Passing null removes the explicit transform from the part.
     */
    private void clearPartTransform(class_630 part) {
        if (part == null) {
            return;
        }
        if (part instanceof TransformablePart transformable) {
            transformable.punchy$setExplicitTransform(null);
        }
    }

    private void clearArmBlend() {
        leftArmBlendRemaining = 0f;
        leftArmBlendPrevRemaining = 0f;
        rightArmBlendRemaining = 0f;
        rightArmBlendPrevRemaining = 0f;
    }

    /**
     * Arm blends count down by animDelta, the same rate as the clip-wide blend-in.
     */
    private void tickArmBlend(float animDelta) {
        if (!isPlaying || currentClip == null) {
            return;
        }
        if (leftArmBlendRemaining > 0f) {
            leftArmBlendPrevRemaining = leftArmBlendRemaining;
            leftArmBlendRemaining = Math.max(0f, leftArmBlendRemaining - (animDelta / BLEND_IN_SLOW));
        }
        if (rightArmBlendRemaining > 0f) {
            rightArmBlendPrevRemaining = rightArmBlendRemaining;
            rightArmBlendRemaining = Math.max(0f, rightArmBlendRemaining - (animDelta / BLEND_IN_SLOW));
        }
    }

    /**
     * Example: 0.1 s left after interpolation, out of BLEND_IN_SECONDS, gives a weight of 0.5; a
     * finished timer gives 1.
     */
    private float resolveArmBlendInT(class_1306 arm, float partialTicks) {
        float remaining = getArmBlendRemaining(arm);
        if (remaining <= 0f) {
            return 1f;
        }
        float prevRemaining = getArmBlendPrevRemaining(arm);
        float blendRem = class_3532.method_16439(partialTicks, prevRemaining, remaining);
        return 1f - (blendRem / Math.max(0.0001f, BLEND_IN_SECONDS));
    }

    /**
     * field_6182 selects the left timers and any other value the right ones.
     */
    private float getArmBlendRemaining(class_1306 arm) {
        return arm == class_1306.field_6182 ? leftArmBlendRemaining : rightArmBlendRemaining;
    }

    private float getArmBlendPrevRemaining(class_1306 arm) {
        return arm == class_1306.field_6182 ? leftArmBlendPrevRemaining : rightArmBlendPrevRemaining;
    }

    private void setArmBlendRemaining(class_1306 arm, float value) {
        if (arm == class_1306.field_6182) {
            leftArmBlendRemaining = value;
        } else {
            rightArmBlendRemaining = value;
        }
    }

    private void setArmBlendPrevRemaining(class_1306 arm, float value) {
        if (arm == class_1306.field_6182) {
            leftArmBlendPrevRemaining = value;
        } else {
            rightArmBlendPrevRemaining = value;
        }
    }

    /**
     * A null name or a bone with neither side marker belongs to every arm. A sided bone matches
     * field_6182 when it is a left bone, and any other arm when it is a right bone: left_arm fails
     * for field_6183, while body passes for both.
     */
    private boolean isBoneForArm(String boneName, class_1306 arm) {
        if (boneName == null) {
            return true;
        }
        boolean isLeft = isLeftBone(boneName);
        boolean isRight = isRightBone(boneName);
        if (!isLeft && !isRight) {
            return true;
        }
        return arm == class_1306.field_6182 ? isLeft : isRight;
    }

    /**
     * Bones that are unsided or marked for both sides get null, so no per-arm blend weight applies
     * to them.
     */
    private class_1306 resolveBoneArm(String boneName) {
        if (boneName == null) {
            return null;
        }
        boolean isLeft = isLeftBone(boneName);
        boolean isRight = isRightBone(boneName);
        if (isLeft && !isRight) {
            return class_1306.field_6182;
        }
        if (isRight && !isLeft) {
            return class_1306.field_6183;
        }
        return null;
    }

    /**
     * A bone counts as left by a left_ prefix or a _left suffix, and as right by the matching
     * right_ and _right markers.
     */
    private boolean isLeftBone(String name) {
        return name.startsWith("left_") || name.endsWith("_left");
    }

    private boolean isRightBone(String name) {
        return name.startsWith("right_") || name.endsWith("_right");
    }

    private String oppositeBoneName(String name) {
        if (name.startsWith("left_")) {
            return "right_" + name.substring("left_".length());
        }
        if (name.startsWith("right_")) {
            return "left_" + name.substring("right_".length());
        }
        if (name.endsWith("_left")) {
            return name.substring(0, name.length() - "_left".length()) + "_right";
        }
        if (name.endsWith("_right")) {
            return name.substring(0, name.length() - "_right".length()) + "_left";
        }
        return name;
    }

    private boolean isDualHandedActive(float time) {
        return isDualHandedActive(currentClip, time);
    }

    /**
     * ignoreDualHanded forces false, so the arm filter applies even while the clip's dual_handed
     * effect is active.
     */
    private boolean isDualHandedActive(AnimationClip clip, float time) {
        if (ignoreDualHanded || clip == null) {
            return false;
        }
        return clip.hasEffectAny("dual_handed") && clip.isEffectActive("dual_handed", time);
    }

}
