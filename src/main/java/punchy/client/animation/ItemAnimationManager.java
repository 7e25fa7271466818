/*
 * Runs a second, per-arm animation layer for held items, driven by the custom animation entries
 * that ToolTuning returns for each item stack. Callers request an animation by type name either
 * once (forceTypeOnce, consumed on the next resolve) or persistently (setPersistentType, held
 * until cleared), keyed by class_1268. Each tick resolves the wanted type for each class_1306 arm
 * in priority order: forced, then persistent, then idle. When the stack has no entry for that type
 * it falls back to idle, then maps the entry to a clip and starts, blends or stops that arm's
 * PoseHandler. applyToParts later copies each handler's pose onto model parts at render time.
 */
package punchy.client.animation;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_630;

import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * Per-item animation manager.
 * Handles custom item animations with blend in/out transitions.
 * 
 * This is its own animation system, separate from the main Punchy hand animations.
 */
public final class ItemAnimationManager {

	private ItemAnimationManager() {
	}

	// Per-arm pose handlers (independent from the main player system)
	private static final EnumMap<class_1306, PoseHandler> HANDLERS = new EnumMap<>(class_1306.class);
	/**
	 * ACTIVE_CLIPS and ACTIVE_TYPES record what this manager last started for each arm. Each tick
	 * compares the newly resolved clip against ACTIVE_CLIPS by identity to decide whether a
	 * transition is needed.
	 */
	private static final EnumMap<class_1306, AnimationClip> ACTIVE_CLIPS = new EnumMap<>(class_1306.class);
	private static final EnumMap<class_1306, String> ACTIVE_TYPES = new EnumMap<>(class_1306.class);
	/**
	 * These keep an idle playhead running for each arm even while another clip plays, so a return
	 * to idle picks up at that phase instead of at zero.
	 */
	private static final EnumMap<class_1306, AnimationClip> IDLE_CLIPS = new EnumMap<>(class_1306.class);
	private static final EnumMap<class_1306, Float> IDLE_TIMES = new EnumMap<>(class_1306.class);

	/**
	 * Requests are stored by class_1268 and matched to an arm through
	 * PunchyAnimationManager.getHandForArm when they are read.
	 */
	private static final EnumMap<class_1268, ForcedAction> FORCED_TYPES = new EnumMap<>(class_1268.class);
	private static final EnumMap<class_1268, PersistentAction> PERSISTENT_ACTIONS = new EnumMap<>(class_1268.class);

	// Item animation blend timings, in seconds
	private static final float ITEM_BLEND_IN_SECONDS = 0.0f;
	/**
	 * Replacing a playing clip blends in over 0.40 s, while starting from nothing uses
	 * ITEM_BLEND_IN_SECONDS, which is zero. Stops blend out over 0.10 s, with ITEM_BLEND_OUT_SLOW
	 * passed through setBlendOutSlowNext.
	 */
	private static final float ITEM_BLEND_TRANSITION_SECONDS = 0.40f;
	private static final float ITEM_BLEND_OUT_SECONDS = 0.10f;
	private static final float ITEM_BLEND_OUT_SLOW = 0.6f;
	/**
	 * Fixed step for each handler tick and for the idle playhead. Example: 0.05 × speed 2.0 × clip
	 * multiplier 1.0 advances idle time by 0.1 s per tick.
	 */
	private static final float ITEM_BASE_DELTA_SECONDS = 0.05f;

	/**
	 * One-shot forced type for custom events (consume after next resolve).
	 */
	public static void forceTypeOnce(class_1268 hand, String type) {
		forceTypeOnce(hand, type, false);
	}

	/**
	 * Null or blank types are ignored. A null hand queues the request under both class_1268 keys.
	 * A second call before the next tick replaces the earlier request for that hand, because only
	 * one entry per hand is kept.
	 */
	public static void forceTypeOnce(class_1268 hand, String type, boolean immediate) {
		if (type == null || type.isBlank())
			return;
		if (hand == null) {
			FORCED_TYPES.put(class_1268.field_5808, new ForcedAction(type, immediate));
			FORCED_TYPES.put(class_1268.field_5810, new ForcedAction(type, immediate));
			return;
		}
		FORCED_TYPES.put(hand, new ForcedAction(type, immediate));
	}

	/**
	 * Persistent animation override (maintained until cleared).
	 * @param hand Hand to override
	 * @param type Animation type name
	 * @param loopOverride true=force loop, false=no loop, null=auto
	 */
	public static void setPersistentType(class_1268 hand, String type, Boolean loopOverride) {
		setPersistentType(hand, type, loopOverride, false);
	}

	/**
	 * Null hand or blank type is ignored, and a new call replaces the persistent action already
	 * set for that hand. A null loopOverride leaves looping to shouldLoop.
	 */
	public static void setPersistentType(class_1268 hand, String type, Boolean loopOverride, boolean immediate) {
		if (hand == null || type == null || type.isBlank())
			return;
		PERSISTENT_ACTIONS.put(hand, new PersistentAction(type, loopOverride, immediate));
	}

	/**
	 * A null or blank type clears whatever is set. Otherwise the action is removed only when its
	 * type is exactly equal, without the normalization findEntry applies, so "use_item" does not
	 * clear "useItem".
	 */
	public static void clearPersistentType(class_1268 hand, String type) {
		if (hand == null)
			return;
		PersistentAction current = PERSISTENT_ACTIONS.get(hand);
		if (current == null)
			return;
		if (type == null || type.isBlank() || type.equals(current.type)) {
			PERSISTENT_ACTIONS.remove(hand);
		}
	}

	public static void clearAllPersistentTypes() {
		PERSISTENT_ACTIONS.clear();
	}

	/**
	 * The steps for each arm run in this order: blacklist check, desired state and clip, idle
	 * playhead update, handler flags, one-shot finish guard, mesh-suppression stop, transition,
	 * then handler tick. Handlers are created here on first use, so applyToParts does nothing for
	 * an arm until this method has run once.
	 */
	public static void tick(class_310 client) {
		if (client == null || client.field_1724 == null)
			return;

		float speed = PunchyAnimationManager.ANIMATION_SPEED;

		for (class_1306 arm : class_1306.values()) {
			PoseHandler handler = HANDLERS.computeIfAbsent(arm, key -> new PoseHandler());

			// Fallback conditions
			boolean swapTranslationYZ = true;
			boolean javaBlock = false;

			// Check if held item is blacklisted
			class_1799 stack = resolveStack(client, arm);
			// A blacklisted stack wipes the hand's pending and persistent requests, drops idle
			// tracking and blends out whatever is playing, so nothing resumes when the item is
			// swapped back unless it is requested again.
			if (PunchyConfig.isItemBlacklisted(stack)) {
				// Clear forced and persistent types for this hand to prevent accumulation
				class_1268 hand = arm == client.field_1724.method_6068() ? class_1268.field_5808 : class_1268.field_5810;
				FORCED_TYPES.remove(hand);
				PERSISTENT_ACTIONS.remove(hand);
				IDLE_CLIPS.remove(arm);
				IDLE_TIMES.remove(arm);

				// Blend out any active animation
				if (handler.isPlaying()) {
					handler.setLooping(false);
					handler.stopImmediateWithBlendOut();
				}
				ACTIVE_CLIPS.put(arm, null);
				ACTIVE_TYPES.remove(arm);
				continue;
			}

			// desiredState.type has already been through the fallback: it is the requested type,
			// "idle", or null when the stack has neither entry.
			ActionState desiredState = resolveDesiredState(client, arm, stack);
			String type = desiredState.type;
			AnimationClip desired = resolveDesiredClip(client, arm, stack, type);
			AnimationClip idleClip = resolveDesiredClip(client, arm, stack, "idle");
			// Computed every tick even when idle is not wanted, so the idle phase keeps moving in
			// the background.
			float idleTime = updateIdleTime(arm, handler, idleClip, ITEM_BASE_DELTA_SECONDS, speed);

			// Get javaBlock config from the entry for this type
			if (type != null) {
				// javaBlock comes from the entry for the resolved type and stays false when that
				// entry leaves isJavaBlock null.
				var entryResult = findEntry(stack, type);
				if (entryResult != null && entryResult.isJavaBlock != null) {
					javaBlock = entryResult.isJavaBlock;
				}
			}

			// Configure handler flags
			handler.setSwapTranslationYZ(swapTranslationYZ);
			handler.setJavaBlock(javaBlock);

			// Let a playing one-shot clip finish instead of switching to idle or nothing
			AnimationClip active = ACTIVE_CLIPS.get(arm);
			String activeType = ACTIVE_TYPES.get(arm);
			// Example: a non-looping clip started by a one-shot request keeps playing after the
			// request is consumed and the type falls back to idle, for as long as the handler
			// plays it. A looping, force-looping or "falling" clip is replaced at once.
			boolean allowActiveToFinish = active != null && handler.isPlaying() && handler.getCurrentClip() == active
				&& !active.isLoop() && !handler.isForceLooping() && (desired == null || "idle".equals(type)) && !"falling".equals(activeType);
			if (allowActiveToFinish) {
				desired = active;
			}

			// Stop the item animation while the clip suppresses mesh animation (one item is exempt)
			if (!stack.method_31574(class_1802.field_8378)) {
				// The check compares against the clip the shared POSE_HANDLER is playing (see
				// shouldSuppressMeshAnimation). The continue also skips this arm's handler.tick
				// for the current tick.
				if (shouldSuppressMeshAnimation(desired)) {
					if (active != null) {
						handler.setBlendOutDurationNext(ITEM_BLEND_OUT_SECONDS);
						handler.setBlendOutSlowNext(ITEM_BLEND_OUT_SLOW);
						handler.setLooping(false);
						handler.stopImmediateWithBlendOut();
						ACTIVE_CLIPS.put(arm, null);
						ACTIVE_TYPES.remove(arm);
					}
					continue;
				}
			}

			// Transition to new clip if changed
			if (desired != active) {
				if (desired != null) {
					handler.setActiveArm(null);
					// An explicit loopOverride wins; otherwise only mining, useItem and idle loop.
					boolean loop = desiredState.loopOverride != null ? desiredState.loopOverride : shouldLoop(desired, type);
					handler.setLooping(loop);
					float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(desired);
					boolean hasPrevious = handler.isPlaying() && handler.getCurrentClip() != null;
					boolean isIdleDesired = desired == idleClip;
					// immediate matters only when nothing is playing: the clip then starts through
					// play or playAtTime instead of a blend-from-current call. When a previous
					// clip exists, both branches blend over 0.40 s the same way.
					if (desiredState.immediate) {
						if (hasPrevious) {
							handler.setBlendInDurationNext(ITEM_BLEND_TRANSITION_SECONDS);
							// The idle clip starts at idleTime, so it continues the background
							// phase rather than restarting.
							if (isIdleDesired) {
								handler.playAtTimeWithBlendFromCurrent(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
							} else {
								handler.playWithBlendFromCurrentDynamic(desired, speedMultiplier, desired.isHoldOnLastFrame());
							}
						} else {
							handler.setBlendInDurationNext(ITEM_BLEND_IN_SECONDS);
							if (isIdleDesired) {
								handler.playAtTime(desired, speedMultiplier, true, desired.isHoldOnLastFrame(), idleTime);
							} else {
								handler.play(desired, speedMultiplier, true, desired.isHoldOnLastFrame());
							}
						}
					} else {
						handler.setBlendInDurationNext(hasPrevious ? ITEM_BLEND_TRANSITION_SECONDS : ITEM_BLEND_IN_SECONDS);
						if (isIdleDesired) {
							handler.playAtTimeWithBlendFromCurrent(desired, speedMultiplier, desired.isHoldOnLastFrame(), idleTime);
						} else {
							handler.playWithBlendFromCurrentDynamic(desired, speedMultiplier, desired.isHoldOnLastFrame());
						}
					}
					ACTIVE_TYPES.put(arm, type);
				} else if (active != null) {
					handler.setBlendOutDurationNext(ITEM_BLEND_OUT_SECONDS);
					handler.setBlendOutSlowNext(ITEM_BLEND_OUT_SLOW);
					handler.setLooping(false);
					handler.stopImmediateWithBlendOut();
					ACTIVE_TYPES.remove(arm);
				}
				// Recording desired here lets the next tick skip the transition while the same
				// clip is still wanted.
				ACTIVE_CLIPS.put(arm, desired);
			}

			handler.tick(ITEM_BASE_DELTA_SECONDS, speed);
		}
	}

	/**
	 * Render-side entry that passes partialTicks through unchanged. A null arm, an empty part map
	 * or a handler not yet created leaves the parts untouched.
	 */
	public static void applyToParts(class_1306 arm, Map<String, class_630> parts, float partialTicks) {
		if (arm == null || parts == null || parts.isEmpty())
			return;
		PoseHandler handler = HANDLERS.get(arm);
		if (handler == null)
			return;
		handler.applyTransformations(parts, partialTicks, true);
	}

	/**
	 * Returns null when the type is null, the stack is empty or the entry has no usable name.
	 * Otherwise the name is looked up for the hand that getHandForArm maps from this arm.
	 */
	private static AnimationClip resolveDesiredClip(class_310 client, class_1306 arm, class_1799 stack,
		String type) {
		if (type == null)
			return null;
		if (stack == null || stack.method_7960())
			return null;
		var entry = findEntry(stack, type);
		String name = resolveSingleName(entry);
		if (name == null || name.isBlank())
			return null;
		class_1268 hand = PunchyAnimationManager.getHandForArm(client, arm);
		return PunchyAnimationManager.resolveNamedClip(name, client, hand);
	}

	/**
	 * While the handler plays this exact idle clip, the stored time follows the handler; otherwise
	 * it advances locally. If the idle clip is a different instance from last tick, the count
	 * restarts at 0.
	 */
	private static float updateIdleTime(class_1306 arm, PoseHandler handler, AnimationClip idleClip,
		float baseDeltaSeconds, float speed) {
		if (idleClip == null) {
			IDLE_CLIPS.remove(arm);
			IDLE_TIMES.remove(arm);
			return 0.0f;
		}
		AnimationClip previous = IDLE_CLIPS.put(arm, idleClip);
		Float stored = IDLE_TIMES.get(arm);
		float idleTime = stored == null ? 0.0f : stored;
		if (previous != idleClip) {
			idleTime = 0.0f;
		}
		if (handler != null && handler.isPlaying() && handler.getCurrentClip() == idleClip) {
			idleTime = handler.getCurrentTime();
		} else {
			float delta = baseDeltaSeconds * speed * PunchyAnimationManager.clipSpeedMultiplier(idleClip);
			idleTime = advanceLoopTime(idleClip, idleTime, delta);
		}
		IDLE_TIMES.put(arm, idleTime);
		return idleTime;
	}

	/**
	 * Example with length 2.0, time 1.9 and delta 0.2: a looping clip wraps to 0.1, and a
	 * non-looping one clamps at 2.0. A negative result is shifted up, so 0.1 with delta −0.3 gives
	 * 1.8. A zero or negative length returns 0.
	 */
	private static float advanceLoopTime(AnimationClip clip, float time, float delta) {
		if (clip == null)
			return 0.0f;
		float length = clip.getLength();
		if (length <= 0.0f)
			return 0.0f;
		float next = time + delta;
		if (clip.isLoop()) {
			next %= length;
			if (next < 0.0f)
				next += length;
			return next;
		}
		return Math.min(next, length);
	}

	/**
	 * Forced requests are removed as they are read, so each one steers a single resolve, even when
	 * the stack has no entry for its type.
	 */
	private static ActionState resolveDesiredState(class_310 client, class_1306 arm, class_1799 stack) {
		if (client == null || client.field_1724 == null)
			return ActionState.EMPTY;
		if (!shouldAnimateArm(arm))
			return ActionState.EMPTY;

		ForcedAction forced = consumeForcedTypeForArm(client, arm);
		if (forced != null) {
			return new ActionState(resolveTypeWithFallback(stack, forced.type), null, forced.immediate);
		}

		PersistentAction persistent = getPersistentForArm(client, arm);
		if (persistent != null) {
			return new ActionState(resolveTypeWithFallback(stack, persistent.type), persistent.loopOverride, persistent.immediate);
		}

		return new ActionState(resolveTypeWithFallback(stack, "idle"), null, false);
	}

	private static ForcedAction consumeForcedTypeForArm(class_310 client, class_1306 arm) {
		class_1268 hand = PunchyAnimationManager.getHandForArm(client, arm);
		return FORCED_TYPES.remove(hand);
	}

	private static PersistentAction getPersistentForArm(class_310 client, class_1306 arm) {
		class_1268 hand = PunchyAnimationManager.getHandForArm(client, arm);
		return PERSISTENT_ACTIONS.get(hand);
	}

	private static boolean shouldAnimateArm(class_1306 arm) {
		if (arm == null)
			return false;
		return true;
	}

	/**
	 * The two ternaries swap their picks between method_6047 and method_6079 when method_6068 is
	 * not field_6183. With no player, the result is class_1799.field_8037.
	 */
	private static class_1799 resolveStack(class_310 client, class_1306 arm) {
		if (client == null || client.field_1724 == null) {
			return class_1799.field_8037;
		}
		boolean mainRight = client.field_1724.method_6068() == class_1306.field_6183;
		return arm == class_1306.field_6183
			? (mainRight ? client.field_1724.method_6047() : client.field_1724.method_6079())
			: (mainRight ? client.field_1724.method_6079() : client.field_1724.method_6047());
	}

	private static boolean shouldLoop(AnimationClip clip, String type) {
		if (clip == null)
			return false;
		if (type == null)
			return false;
		// Idle, mining, and useItem loop
		return "mining".equals(type) || "useItem".equals(type) || "idle".equals(type);
	}


	/**
	 * True only while POSE_HANDLER plays this same clip instance and either the latest suppress
	 * marker is later than the latest start marker (any of three names), or no start marker has
	 * been reached. Example with suppress at 0.2 and start at 0.5: at time 0.3, 0.2 > −∞
	 * suppresses; at time 0.6, 0.2 < 0.5 and the start is ≥ 0, so it does not.
	 */
	private static boolean shouldSuppressMeshAnimation(AnimationClip desired) {
		if (desired == null)
			return false;
		if (!desired.hasEffectAny("suppress_mesh_animation")
			&& !desired.hasEffectAny("start_mesh_animation")
			&& !desired.hasEffectAny("loadstart")
			&& !desired.hasEffectAny("load_start")) {
			return false;
		}
		AnimationClip poseClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
		if (poseClip != null && poseClip == desired) {
			float time = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
			float lastSuppress = getLastEffectTime(desired, "suppress_mesh_animation", time);
			float lastStart = Math.max(getLastEffectTime(desired, "start_mesh_animation", time),
				Math.max(getLastEffectTime(desired, "loadstart", time), getLastEffectTime(desired, "load_start", time)));
			if (lastSuppress > lastStart) {
				return true;
			}
			return lastStart < 0.0f;
		}
		return false;
	}

	/**
	 * A clip-level effect counts as +∞, so it beats any timeline time. Otherwise the key of the
	 * last matching entry returned up to the current time is kept, and −∞ means no match yet.
	 */
	private static float getLastEffectTime(AnimationClip clip, String effect, float time) {
		if (clip == null || effect == null || effect.isEmpty())
			return Float.NEGATIVE_INFINITY;
		if (clip.hasEffect(effect))
			return Float.POSITIVE_INFINITY;
		float lastTime = Float.NEGATIVE_INFINITY;
		for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
			if (entry.getValue().contains(effect)) {
				lastTime = entry.getKey();
			}
		}
		return lastTime;
	}

	/**
	 * Example: asking for "mining" on a stack with only an idle entry gives "idle". With no idle
	 * entry either it gives null, which makes tick let a one-shot finish or blend the arm out.
	 */
	private static String resolveTypeWithFallback(class_1799 stack, String type) {
		if (type == null || type.isBlank())
			return null;
		if (hasEntry(stack, type))
			return type;
		if (!"idle".equals(type) && hasEntry(stack, "idle"))
			return "idle";
		return null;
	}

	/**
	 * Matching ignores case, spaces, underscores and hyphens; when several entries normalize
	 * alike, the first in the list wins.
	 */
	private static PunchyTuningConfig.CustomAnimationEntry findEntry(class_1799 stack,
		String targetType) {
		if (stack == null || stack.method_7960() || targetType == null || targetType.isBlank())
			return null;
		List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomItemAnimation(stack);
		if (entries == null || entries.isEmpty())
			return null;
		String normalizedTarget = normalizeType(targetType);
		for (var entry : entries) {
			if (entry == null || entry.type == null)
				continue;
			if (normalizedTarget.equals(normalizeType(entry.type))) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * name is preferred over alternateName. Either one is trimmed, and blank values count as
	 * absent.
	 */
	private static String resolveSingleName(PunchyTuningConfig.CustomAnimationEntry entry) {
		if (entry == null)
			return null;
		if (entry.name != null && !entry.name.isBlank())
			return entry.name.trim();
		if (entry.alternateName != null && !entry.alternateName.isBlank())
			return entry.alternateName.trim();
		return null;
	}

	private static boolean hasEntry(class_1799 stack, String targetType) {
		var entry = findEntry(stack, targetType);
		String name = resolveSingleName(entry);
		return name != null && !name.isBlank();
	}

	/**
	 * Example: " Use_Item " and "use-item" both become "useitem".
	 */
	private static String normalizeType(String type) {
		if (type == null)
			return "";
		return type.trim().toLowerCase(Locale.ROOT)
			.replace("_", "")
			.replace("-", "")
			.replace(" ", "");
	}

	/**
	 * Immutable one-shot request that stays in FORCED_TYPES until the next resolve for its hand
	 * removes it.
	 */
	private static final class ForcedAction {
		private final String type;
		private final boolean immediate;

		private ForcedAction(String type, boolean immediate) {
			this.type = type;
			this.immediate = immediate;
		}
	}

	private static final class PersistentAction {
		private final String type;
		private final Boolean loopOverride;
		private final boolean immediate;

		private PersistentAction(String type, Boolean loopOverride, boolean immediate) {
			this.type = type;
			this.loopOverride = loopOverride;
			this.immediate = immediate;
		}
	}

	/**
	 * EMPTY has no type, so tick resolves no clip for that arm.
	 */
	private record ActionState(String type, Boolean loopOverride, boolean immediate) {
		private static final ActionState EMPTY = new ActionState(null, null, false);
	}
}
