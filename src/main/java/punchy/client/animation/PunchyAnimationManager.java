/*
 * Holds the client's named animation clips and turns whichever clip POSE_HANDLER is playing into
 * per-frame decisions about blacklists, the vanilla use mesh animation, per-arm item stacks and
 * sounds. loadAnimations fills a name-keyed registry and caches well-known clips into static
 * fields. The resolve methods look clips up by name and pick a _right or _left variant from the
 * hand and the player's main arm. The update methods read the handler's current clip and time to
 * stop blocked clips, drive UseAnimationSuppressor, rebuild per-arm item overrides and advance a
 * sound cursor. resolveRenderStack then combines those overrides, explicit equip overrides and the
 * stored source arm to choose what each arm draws. All state is static and shared, and
 * ITEM_OVERRIDES changes only when updateItemOverrides runs, so rendering sees the result of its
 * most recent call.
 */
package punchy.client.animation;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_3414;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

import punchy.client.PunchyClient;
import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.io.PunchyAnimationLoader;
import punchy.client.render.UseAnimationSuppressor;
import punchy.config.PunchyConfig;
import punchy.util.ResourceLocationCompat;

/**
 * All members are static, so every caller shares one set of clips, overrides, source arm and sound
 * cursor.
 */
public class PunchyAnimationManager {
    /**
     * Handler that plays the current animation clip and tracks its playback time.
     */
    public static final PoseHandler POSE_HANDLER = new PoseHandler();

    /**
     * Separate handler for swim poses.
     */
    public static final PoseHandler SWIM_HANDLER = new PoseHandler();

    /**
     * Core animation clips shared across gameplay states.
     */
    public static AnimationClip PUNCH_CLIP;
    public static AnimationClip INTERACT_CLIP;

    /**
     * Bow pose clips.
     */
    public static AnimationClip USE_BOW_RIGHT_CLIP;
    public static AnimationClip USE_BOW_LEFT_CLIP;

    /**
     * Melee attack clips.
     */
    public static AnimationClip ATTACK_CLIP;
    public static AnimationClip ATTACK_SPEAR_CLIP;
    public static AnimationClip ATTACK_TRIDENT_CLIP;
    public static AnimationClip ATTACK_MACE_CLIP;

    /**
     * Spear use pose clips.
     */
    public static AnimationClip USE_SPEAR_POSE_1;
    public static AnimationClip USE_SPEAR_POSE_2;
    public static AnimationClip USE_SPEAR_POSE_3_RIGHT;
    public static AnimationClip USE_SPEAR_POSE_3_LEFT;

    /**
     * Shield clips.
     */
    public static AnimationClip USE_SHIELD_RIGHT_CLIP;
    public static AnimationClip USE_SHIELD_LEFT_CLIP;

    /**
     * Crossbow clips.
     */
    public static AnimationClip USE_CROSSBOW_RIGHT_CLIP;
    public static AnimationClip USE_CROSSBOW_LEFT_CLIP;
    public static AnimationClip USE_CROSSBOW_SHOT_CLIP;

    /**
     * Trident clips.
     */
    public static AnimationClip USE_TRIDENT_CLIP;
    public static AnimationClip USE_TRIDENT_THROW_CLIP;

    /**
     * Food clips.
     */
    public static AnimationClip USE_EAT_CLIP;
    public static AnimationClip USE_DRINK_CLIP;

    /**
     * Water/swim clips.
     */
    public static AnimationClip SWIMING_CLIP;
    public static AnimationClip FALLING_IN_WATER_CLIP;
    public static AnimationClip WALK_ON_WATER_CLIP;
    public static AnimationClip DRY_OUT_CLIP;

    /**
     * Trident variant clips.
     */
    public static AnimationClip USE_TRIDENT_THROW_LOYALTY_CLIP;
    public static AnimationClip USE_TRIDENT_THROW_RIPTIDE_CLIP;

    /**
     * Mining clips.
     */
    public static AnimationClip MINING_FORWARD_CLIP;
    public static AnimationClip MINING_SIDEWAYS_CLIP;
    public static AnimationClip MINING_DIGGING_CLIP;

    /**
     * Mining use clips.
     */
    public static AnimationClip MINING_USE_FORWARD_CLIP;
    public static AnimationClip MINING_USE_DIGGING_CLIP;

    /**
     * Misc animation clips.
     */
    public static AnimationClip PUT_OUT_FIRE_CLIP;
    public static AnimationClip HAND_IN_CLIP;
    public static AnimationClip HAND_OUT_CLIP;
    public static AnimationClip WAKE_UP_CLIP;

    /**
     * Global animation speed multiplier.
     */
    public static float ANIMATION_SPEED = 5.5f;
    /**
     * Per-arm item replacements rebuilt from the current clip's effects by updateItemOverrides and
     * read by resolveRenderStack; the right state is stored under class_1306.field_6183 and the
     * left under class_1306.field_6182.
     */
    private static final EnumMap<class_1306, ItemOverrideState> ITEM_OVERRIDES = new EnumMap<>(class_1306.class);
    /**
     * Per-arm stacks set through setEquipOverride; entries are created on first use and afterwards
     * only toggled inactive, never removed.
     */
    private static final EnumMap<class_1306, EquipOverrideState> EQUIP_OVERRIDES = new EnumMap<>(class_1306.class);
    /**
     * Arm that started the current action, set by setSourceHand; while null, hide_item,
     * dual-handed base hiding and trident-throw hiding all do nothing.
     */
    private static class_1306 activeSourceArm;
    /**
     * Sound cursor: the clip and playback time reached on the previous updateSoundEffects call, so
     * each call plays only the sounds after the last time.
     */
    private static AnimationClip lastSoundClip;
    private static float lastSoundTime;
    /**
     * While false, updateSoundEffects plays nothing and resets the cursor on every call.
     */
    public static boolean SOUND_ENABLED = false;
    /**
     * Offhand suppression flag tied to one clip instance; shouldSuppressOffhandForAttack clears it
     * once that clip stops or another clip replaces it.
     */
    private static boolean suppressOffhandForAttack;
    private static AnimationClip suppressOffhandClip;
    /**
     * Registry of every loaded clip by its name, replaced as a whole on each loadAnimations.
     */
    private static final Map<String, AnimationClip> ALL_CLIPS = new HashMap<>();
    /**
     * The text after a switch prefix is treated as an item id, so right_switch_item_foo:bar passes
     * foo:bar to resolveItemStack.
     */
    private static final String LEFT_SWITCH_PREFIX = "left_switch_item_";
    private static final String RIGHT_SWITCH_PREFIX = "right_switch_item_";
    /**
     * These begin with hide_, so they never match the plain switch prefixes in the first pass of
     * applyItemEffectsOrdered; only the prefix is matched and any text after it is ignored.
     */
    private static final String HIDE_LEFT_SWITCH_PREFIX = "hide_left_switch_item_";
    private static final String HIDE_RIGHT_SWITCH_PREFIX = "hide_right_switch_item_";
    /**
     * Exact-match effect that hides the item in the arm opposite activeSourceArm.
     */
    private static final String HIDE_ITEM_EFFECT = "hide_item";

    /**
     * Load all animations through the loader, keep them in a registry by name
     * and cache the well-known clips.
     */
    public static void loadAnimations(class_3300 resourceManager) {
        // Clearing first drops clips from an earlier load that the loader no longer returns;
        // putAll alone would keep those stale names.
        ALL_CLIPS.clear();
        ALL_CLIPS.putAll(PunchyAnimationLoader.loadAll(resourceManager));
        // Each cached field becomes null when the loader yields no clip with that exact name, so
        // readers of these fields must handle null.
        PUNCH_CLIP = ALL_CLIPS.get("punch");
        INTERACT_CLIP = ALL_CLIPS.get("interact");
        USE_BOW_RIGHT_CLIP = ALL_CLIPS.get("use_bow_right");
        USE_BOW_LEFT_CLIP = ALL_CLIPS.get("use_bow_left");
        ATTACK_CLIP = ALL_CLIPS.get("attack");
        ATTACK_SPEAR_CLIP = ALL_CLIPS.get("attack_spear");
        ATTACK_TRIDENT_CLIP = ALL_CLIPS.get("attack_trident");
        ATTACK_MACE_CLIP = ALL_CLIPS.get("attack_mace");
        USE_SPEAR_POSE_1 = ALL_CLIPS.get("use_spear_pose_1");
        USE_SPEAR_POSE_2 = ALL_CLIPS.get("use_spear_pose_2");
        USE_SPEAR_POSE_3_RIGHT = ALL_CLIPS.get("use_spear_pose_3_right");
        USE_SPEAR_POSE_3_LEFT = ALL_CLIPS.get("use_spear_pose_3_left");
        USE_SHIELD_RIGHT_CLIP = ALL_CLIPS.get("use_shield_right");
        USE_SHIELD_LEFT_CLIP = ALL_CLIPS.get("use_shield_left");
        USE_CROSSBOW_RIGHT_CLIP = ALL_CLIPS.get("use_crossbow_right");
        USE_CROSSBOW_LEFT_CLIP = ALL_CLIPS.get("use_crossbow_left");
        USE_CROSSBOW_SHOT_CLIP = ALL_CLIPS.get("use_crossbow_shot");
        USE_TRIDENT_CLIP = ALL_CLIPS.get("use_trident");
        USE_TRIDENT_THROW_CLIP = ALL_CLIPS.get("use_trident_throw");
        USE_EAT_CLIP = ALL_CLIPS.get("use_eat");
        USE_DRINK_CLIP = ALL_CLIPS.get("use_drink");
        SWIMING_CLIP = ALL_CLIPS.get("swiming");
        FALLING_IN_WATER_CLIP = ALL_CLIPS.get("falling_in_water");
        WALK_ON_WATER_CLIP = ALL_CLIPS.get("walk_on_water");
        DRY_OUT_CLIP = ALL_CLIPS.get("dry_out");
        USE_TRIDENT_THROW_LOYALTY_CLIP = ALL_CLIPS.get("use_trident_throw_loyalty");
        USE_TRIDENT_THROW_RIPTIDE_CLIP = ALL_CLIPS.get("use_trident_throw_riptide");
        MINING_FORWARD_CLIP = ALL_CLIPS.get("mining_foward");
        MINING_SIDEWAYS_CLIP = ALL_CLIPS.get("mining_sideways");
        MINING_DIGGING_CLIP = ALL_CLIPS.get("mining_digging");
        MINING_USE_FORWARD_CLIP = ALL_CLIPS.get("mining_use_foward");
        MINING_USE_DIGGING_CLIP = ALL_CLIPS.get("mining_use_digging");
        PUT_OUT_FIRE_CLIP = ALL_CLIPS.get("put_out_fire");
        HAND_IN_CLIP = ALL_CLIPS.get("hand_in");
        HAND_OUT_CLIP = ALL_CLIPS.get("hand_out");
        WAKE_UP_CLIP = ALL_CLIPS.get("wake_up");
    }

    /**
     * Exact lookup after trimming; null, blank and unknown names all give null, and no handed
     * variant is tried.
     */
    public static AnimationClip resolveCustomClip(String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        String key = name.trim();
        return ALL_CLIPS.get(key);
    }

    /**
     * If either key_right or key_left exists, the base clip is ignored and a side is chosen; when
     * the chosen side is absent the result is null rather than the other side or the base. A null
     * client, player or hand returns null only in this handed case.
     */
    public static AnimationClip resolveHandedClip(String baseName, class_310 mc, class_1268 hand) {
        if (baseName == null || baseName.isBlank()) {
            return null;
        }
        String key = baseName.trim();
        AnimationClip base = ALL_CLIPS.get(key);
        AnimationClip right = ALL_CLIPS.get(key + "_right");
        AnimationClip left = ALL_CLIPS.get(key + "_left");
        boolean hasSuffixed = right != null || left != null;
        if (hasSuffixed) {
            if (mc == null || mc.field_1724 == null || hand == null) {
                return null;
            }
            // The equality of two booleans selects the side: main hand with a right main arm, or
            // offhand with a left main arm, picks _right. For example, hand field_5810 with main
            // arm field_6182 gives false == false, which is true, so the _right clip is returned.
            boolean useRight = (hand == class_1268.field_5808) == (mc.field_1724.method_6068() == class_1306.field_6183);
            return useRight ? right : left;
        }
        return base;
    }

    /**
     * Names already ending in _left or _right are looked up verbatim, so an explicit side bypasses
     * the hand logic; every other name goes through resolveHandedClip.
     */
    public static AnimationClip resolveNamedClip(String name, class_310 mc, class_1268 hand) {
        if (name == null || name.isBlank()) {
            return null;
        }
        String key = name.trim();
        if (key.endsWith("_left") || key.endsWith("_right")) {
            return ALL_CLIPS.get(key);
        }
        return resolveHandedClip(key, mc, hand);
    }

    /**
     * Matches the base name or either handed variant exactly, so use_trident matches
     * use_trident_right but not use_trident_throw; a null clip gives false.
     */
    public static boolean isClipNamed(AnimationClip clip, String baseName) {
        if (clip == null || baseName == null || baseName.isBlank()) {
            return false;
        }
        String name = clip.getName();
        String key = baseName.trim();
        return key.equals(name)
            || (key + "_left").equals(name)
            || (key + "_right").equals(name);
    }

    /**
     * Finds the stack held in this arm through getStackForArm and asks PunchyConfig; a missing
     * arm, client or player counts as not blacklisted.
     */
    public static boolean isHandBlacklisted(class_1306 arm) {
        if (arm == null) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            return false;
        }
        class_1799 stack = getStackForArm(mc.field_1724, arm);
        return PunchyConfig.isItemBlacklisted(stack);
    }

    /**
     * Hand-based variant; a null hand is treated as field_5808, the hand that getHandForArm
     * returns for the main arm.
     */
    public static boolean isHandBlacklisted(class_310 mc, class_1268 hand) {
        if (mc == null || mc.field_1724 == null) {
            return false;
        }
        class_1268 resolved = hand == null ? class_1268.field_5808 : hand;
        class_1799 stack = mc.field_1724.method_5998(resolved);
        return PunchyConfig.isItemBlacklisted(stack);
    }

    /**
     * True when either arm holds a blacklisted item, whichever arm is animating.
     */
    public static boolean isAnyHandBlacklisted() {
        return isHandBlacklisted(class_1306.field_6183) || isHandBlacklisted(class_1306.field_6182);
    }

    /**
     * A clip is blocked when its active arm holds a blacklisted item, or when it carries
     * dual_handed anywhere and either arm does; with a null activeArm only the dual_handed rule
     * applies.
     */
    public static boolean shouldBlockClip(AnimationClip clip, class_1306 activeArm) {
        if (clip == null) {
            return false;
        }
        if (activeArm != null && isHandBlacklisted(activeArm)) {
            return true;
        }
        return clip.hasEffectAny("dual_handed") && isAnyHandBlacklisted();
    }

    /**
     * Per-frame check that stops the pose clip with a blend-out only while it is playing and
     * shouldBlockClip reports it blocked; idle or empty handlers are left untouched.
     */
    public static void enforceBlacklist(class_310 mc) {
        if (mc == null || mc.field_1724 == null) {
            return;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null || !POSE_HANDLER.isPlaying()) {
            return;
        }
        class_1306 arm = POSE_HANDLER.getActiveArm();
        if (shouldBlockClip(clip, arm)) {
            POSE_HANDLER.setLooping(false);
            POSE_HANDLER.stopImmediateWithBlendOut();
        }
    }

    /**
     * Translates an arm into a held stack: with a right main arm the right arm reads method_6047
     * and the left reads method_6079, and with a left main arm the two swap. Null input yields
     * field_8037.
     */
    private static class_1799 getStackForArm(class_1657 player, class_1306 arm) {
        if (player == null || arm == null) {
            return class_1799.field_8037;
        }
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        return arm == class_1306.field_6183
            ? (mainRight ? player.method_6047() : player.method_6079())
            : (mainRight ? player.method_6079() : player.method_6047());
    }

    /**
     * Clamps to the range 0.5 to 7.0, so 10 becomes 7.0 and 0.1 becomes 0.5.
     */
    public static void setAnimationSpeed(float speed) {
        ANIMATION_SPEED = class_3532.method_15363(speed, 0.5f, 7.0f);
    }

    /**
     * Asks the clip whether dual_handed is active at the handler's current time, and unlike
     * isSwimDualHandedActive it does not require the handler to be playing.
     */
    public static boolean isDualHandedActive() {
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return false;
        }
        float time = POSE_HANDLER.getCurrentTime();
        return clip.isEffectActive("dual_handed", time);
    }

    /**
     * Swim variant: counts only while SWIM_HANDLER plays a clip with no active arm, and checks
     * dual_handed anywhere in the clip rather than at the current time.
     */
    public static boolean isSwimDualHandedActive() {
        if (!SWIM_HANDLER.isPlaying()) {
            return false;
        }
        if (SWIM_HANDLER.getActiveArm() != null) {
            return false;
        }
        AnimationClip clip = SWIM_HANDLER.getCurrentClip();
        if (clip == null) {
            return false;
        }
        return clip.hasEffectAny("dual_handed");
    }

    /**
     * Decides each frame whether the vanilla use mesh animation is suppressed or released, in
     * priority order: no player or no clip clears, a blacklisted item clears and forces false,
     * shield and trident clips suppress, clips with no trigger effect clear, and the remaining
     * clips are settled by the latest trigger reached.
     */
    public static void updateUseMeshSuppression(class_310 mc) {
        if (mc == null || mc.field_1724 == null) {
            UseAnimationSuppressor.clear();
            UseAnimationSuppressor.clearMeshStart();
            return;
        }
        // A blacklisted item in either arm clears suppression and calls force(false) before any
        // clip is consulted.
        if (isAnyHandBlacklisted()) {
            UseAnimationSuppressor.clear();
            UseAnimationSuppressor.clearMeshStart();
            UseAnimationSuppressor.force(false);
            return;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            UseAnimationSuppressor.clear();
            UseAnimationSuppressor.clearMeshStart();
            return;
        }
        // Shield and trident clips, including their handed variants, suppress without consulting
        // any trigger effect.
        if (isClipNamed(clip, "use_shield") || isClipNamed(clip, "use_trident")) {
            UseAnimationSuppressor.suppress();
            UseAnimationSuppressor.clearMeshStart();
            return;
        }
        float time = POSE_HANDLER.getCurrentTime();
        // loadstart and load_start act as aliases of start_mesh_animation.
        boolean hasTrigger = clip.hasEffectAny("start_mesh_animation")
            || clip.hasEffectAny("loadstart")
            || clip.hasEffectAny("load_start")
            || clip.hasEffectAny("suppress_mesh_animation");
        if (!hasTrigger) {
            UseAnimationSuppressor.clear();
            UseAnimationSuppressor.clearMeshStart();
            return;
        }

        // The most recent of suppress/start decides whether the vanilla mesh animation runs
        float lastSuppress = getLastEffectTime(clip, "suppress_mesh_animation", time);
        float lastStart = Math.max(getLastEffectTime(clip, "start_mesh_animation", time),
            Math.max(getLastEffectTime(clip, "loadstart", time),
                getLastEffectTime(clip, "load_start", time)));
        // Clip-wide effects count as positive infinity, so a clip-wide suppress beats any timed
        // start. With suppress at 0.4, start at 0.2 and time 0.5, 0.4 > 0.2 suppresses; if both
        // are clip-wide, infinity > infinity is false and the start path runs.
        if (lastSuppress > lastStart) {
            UseAnimationSuppressor.suppress();
            UseAnimationSuppressor.clearMeshStart();
            return;
        }

        // With no start reached yet lastStart is negative infinity, so a start keyed at 0.6 keeps
        // the mesh suppressed while the time is 0.3 and releases it from 0.6 on.
        boolean started = lastStart >= 0.0f;
        if (!started) {
            UseAnimationSuppressor.suppress();
            UseAnimationSuppressor.clearMeshStart();
        } else {
            // remaining is taken from method_6014 while method_6115 is true and is 0 otherwise; it
            // is recorded and passed with the world time from method_8510 on every frame after the
            // start point.
            int remaining = mc.field_1724.method_6115() ? mc.field_1724.method_6014() : 0;
            if (mc.field_1724.method_6115()) {
                class_1799 useStack = mc.field_1724.method_6030();
                if (!useStack.method_7960()) {
                    remaining = mc.field_1724.method_6014();
                }
            }
            UseAnimationSuppressor.recordMeshStart(remaining);
            UseAnimationSuppressor.release(mc.field_1687.method_8510(), remaining);
        }
    }

    /**
     * Returns positive infinity for a clip-wide effect, negative infinity when the effect is
     * absent or not yet reached, and otherwise the key of the last matching entry from
     * getTimelineEffectsUpTo, so callers can compare results with plain greater-than.
     */
    private static float getLastEffectTime(AnimationClip clip, String effect, float time) {
        if (clip == null || effect == null || effect.isEmpty()) {
            return Float.NEGATIVE_INFINITY;
        }
        if (clip.hasEffect(effect)) {
            return Float.POSITIVE_INFINITY;
        }
        float lastTime = Float.NEGATIVE_INFINITY;
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            if (entry.getValue().contains(effect)) {
                lastTime = entry.getKey();
            }
        }
        return lastTime;
    }

    /**
     * Rebuilds both arm states from scratch on each call, so an override lasts only while the
     * current clip and time still produce it.
     */
    public static void updateItemOverrides(class_310 mc) {
        if (mc == null || mc.field_1724 == null) {
            clearItemOverrides();
            return;
        }
        // Without a clip the map is emptied, so resolveRenderStack falls through to its later
        // checks.
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            clearItemOverrides();
            return;
        }
        float time = POSE_HANDLER.getCurrentTime();
        ItemOverrideState left = new ItemOverrideState();
        ItemOverrideState right = new ItemOverrideState();
        // Clip-wide effects are applied first and then each timeline entry up to the current time
        // in the returned order, so later entries overwrite earlier ones. With right_switch_item_x
        // at 0.2 and hide_right_switch_item_ at 0.5, the right arm shows x from 0.2 and is hidden
        // once the time passes 0.5.
        applyItemEffectsOrdered(clip.getEffects(), left, right);
        for (Map.Entry<Float, Set<String>> entry : clip.getTimelineEffectsUpTo(time)) {
            applyItemEffectsOrdered(entry.getValue(), left, right);
        }
        // Both arms are always written, even with default states, so entries from an earlier clip
        // are replaced.
        ITEM_OVERRIDES.put(class_1306.field_6183, right);
        ITEM_OVERRIDES.put(class_1306.field_6182, left);
    }

    /**
     * Every reset path sets lastSoundClip to null, so the next playing clip is treated as new and
     * starts its cursor at 0.
     */
    public static void updateSoundEffects(class_310 mc) {
        if (!SOUND_ENABLED) {
            lastSoundClip = null;
            lastSoundTime = 0.0f;
            return;
        }
        if (mc == null) {
            lastSoundClip = null;
            lastSoundTime = 0.0f;
            return;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null || !POSE_HANDLER.isPlaying()) {
            lastSoundClip = null;
            lastSoundTime = 0.0f;
            return;
        }
        float currentTime = POSE_HANDLER.getCurrentTime();
        // A new clip plays its sounds keyed at time 0 once, and the window below then starts from
        // 0.
        if (clip != lastSoundClip) {
            lastSoundClip = clip;
            lastSoundTime = 0.0f;
            playSoundsAtTime(clip, 0.0f, mc);
        }
        // A time lower than the last one means the clip looped or restarted, so the window
        // restarts at 0; with a last time of 0.9 and a current time of 0.1, the 0 to 0.1 window
        // plays.
        if (currentTime < lastSoundTime) {
            playSoundsBetween(clip, 0.0f, currentTime, mc);
        } else {
            playSoundsBetween(clip, lastSoundTime, currentTime, mc);
        }
        lastSoundTime = currentTime;
    }

    /**
     * Chooses the stack drawn in one arm by checking in order: offhand render suppression, the
     * trident-throw source arm, a hidden item override, a non-empty switch stack, the arm
     * currently using an item, an active equip override, and dual-handed base hiding. The first
     * match wins, and otherwise baseStack is returned.
     */
    public static class_1799 resolveRenderStack(class_1657 player, class_1306 arm, class_1799 baseStack) {
        if (player == null || arm == null) {
            return baseStack;
        }
        if (PunchyClient.shouldSuppressOffhandRender(player)) {
            // offArm is whichever arm is not the main arm.
            class_1306 offArm = player.method_6068() == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
            if (arm == offArm) {
                return class_1799.field_8037;
            }
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        // During any trident throw clip, including its handed variants, the source arm draws
        // nothing, ahead of every override.
        if ((isClipNamed(clip, "use_trident_throw")
            || isClipNamed(clip, "use_trident_throw_loyalty")
            || isClipNamed(clip, "use_trident_throw_riptide"))
            && activeSourceArm != null
            && arm == activeSourceArm) {
            return class_1799.field_8037;
        }
        ItemOverrideState override = ITEM_OVERRIDES.get(arm);
        if (override != null && override.hidden) {
            return class_1799.field_8037;
        }
        if (override != null && !override.stack.method_7960()) {
            return override.stack;
        }
        // The arm that is using an item keeps its real stack, so equip overrides and dual-handed
        // hiding never replace it, while item overrides above still do.
        if (player.method_6115()) {
            class_1268 usedHand = player.method_6058();
            class_1306 usedArm = usedHand == class_1268.field_5808
                ? player.method_6068()
                : opposite(player.method_6068());
            if (usedArm == arm) {
                return baseStack;
            }
        }
        EquipOverrideState equipOverride = EQUIP_OVERRIDES.get(arm);
        if (equipOverride != null && equipOverride.active) {
            return equipOverride.stack;
        }
        if (shouldHideBaseItem(player, arm)) {
            return class_1799.field_8037;
        }
        return baseStack;
    }

    /**
     * Hides the non-source arm's item while dual_handed is active at the current time, except
     * during shield clips; with source field_6183 and dual_handed active, the item in field_6182
     * is hidden.
     */
    private static boolean shouldHideBaseItem(class_1657 player, class_1306 arm) {
        if (player == null || arm == null) {
            return false;
        }
        if (!isDualHandedActive()) {
            return false;
        }
        if (activeSourceArm == null) {
            return false;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (isClipNamed(clip, "use_shield")) {
            return false;
        }
        return arm != activeSourceArm;
    }

    /**
     * Stores the arm for the hand through getUseArm, so without a client or player the source arm
     * becomes field_6183.
     */
    public static void setSourceHand(class_310 mc, class_1268 hand) {
        activeSourceArm = getUseArm(mc, hand);
    }

    public static void clearSourceHand() {
        activeSourceArm = null;
    }

    public static class_1306 getSourceArm() {
        return activeSourceArm;
    }

    /**
     * Enabling binds suppression to that exact clip instance; enabling with a null clip clears it
     * instead.
     */
    public static void setSuppressOffhandForAttack(AnimationClip clip, boolean enable) {
        if (enable && clip != null) {
            suppressOffhandForAttack = true;
            suppressOffhandClip = clip;
        } else {
            suppressOffhandForAttack = false;
            suppressOffhandClip = null;
        }
    }

    /**
     * Self-clearing check: the flag survives only while POSE_HANDLER still plays the same clip
     * instance, compared by reference.
     */
    public static boolean shouldSuppressOffhandForAttack() {
        if (!suppressOffhandForAttack) {
            return false;
        }
        if (!POSE_HANDLER.isPlaying()) {
            suppressOffhandForAttack = false;
            suppressOffhandClip = null;
            return false;
        }
        AnimationClip clip = POSE_HANDLER.getCurrentClip();
        if (clip == null || clip != suppressOffhandClip) {
            suppressOffhandForAttack = false;
            suppressOffhandClip = null;
            return false;
        }
        return true;
    }

    private static void clearItemOverrides() {
        ITEM_OVERRIDES.clear();
    }

    /**
     * Plays each sound name at each key the clip reports for the window; which ends are included
     * is decided by getSoundEffectsBetween.
     */
    private static void playSoundsBetween(AnimationClip clip, float start, float end, class_310 mc) {
        if (clip == null || mc == null) {
            return;
        }
        Map<Float, Set<String>> entries = clip.getSoundEffectsBetween(start, end);
        for (Map.Entry<Float, Set<String>> entry : entries.entrySet()) {
            for (String name : entry.getValue()) {
                playAnimationSound(name, mc);
            }
        }
    }

    private static void playSoundsAtTime(AnimationClip clip, float time, class_310 mc) {
        if (clip == null || mc == null) {
            return;
        }
        for (String name : clip.getSoundEffectsAt(time)) {
            playAnimationSound(name, mc);
        }
    }

    /**
     * Plays a sound only when the ogg file exists under punchy:sounds/animationssounds/, so
     * unknown names stay silent and any lookup exception also skips playback. The event id drops
     * the sounds/ folder and the extension: the name swing checks
     * punchy:sounds/animationssounds/swing.ogg and plays event punchy:animationssounds/swing at
     * 1.0f.
     */
    private static void playAnimationSound(String name, class_310 mc) {
        if (name == null || name.isBlank() || mc == null) {
            return;
        }
        String clean = name.trim();
        class_2960 fileId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "sounds/animationssounds/" + clean + ".ogg");
        try {
            if (mc.method_1478().method_14486(fileId).isEmpty()) {
                return;
            }
        } catch (Exception ignored) {
            return;
        }
        class_2960 soundId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "animationssounds/" + clean);
        class_3414 event = class_3414.method_47908(soundId);
        mc.method_1483().method_4873(class_1109.method_4758(event, 1.0f));
    }

    /**
     * Marks the arm's override active; a null stack is stored as field_8037 and still counts as
     * active, so resolveRenderStack returns that stack for the arm.
     */
    public static void setEquipOverride(class_1306 arm, class_1799 stack) {
        if (arm == null) {
            return;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.computeIfAbsent(arm, key -> new EquipOverrideState());
        state.active = true;
        state.stack = stack == null ? class_1799.field_8037 : stack;
    }

    /**
     * Deactivates without removing the map entry; an arm that was never set is ignored.
     */
    public static void clearEquipOverride(class_1306 arm) {
        if (arm == null) {
            return;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.get(arm);
        if (state == null) {
            return;
        }
        state.active = false;
        state.stack = class_1799.field_8037;
    }

    /**
     * Iterates every arm value, so it covers any entry that setEquipOverride can create.
     */
    public static void clearAllEquipOverrides() {
        for (class_1306 arm : class_1306.values()) {
            clearEquipOverride(arm);
        }
    }

    public static boolean isEquipOverrideActive(class_1306 arm) {
        if (arm == null) {
            return false;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.get(arm);
        return state != null && state.active;
    }

    /**
     * Stricter than isEquipOverrideActive: it also needs a non-null stack for which method_7960 is
     * false.
     */
    public static boolean hasRenderableEquipOverride(class_1306 arm) {
        if (arm == null) {
            return false;
        }
        EquipOverrideState state = EQUIP_OVERRIDES.get(arm);
        return state != null && state.active && state.stack != null && !state.stack.method_7960();
    }

    /**
     * Effects are lowercased and trimmed before matching, so Left_Switch_Item_X and
     * left_switch_item_x act the same and the item id after the prefix is lowercased too; null and
     * blank entries are skipped.
     */
    private static void applyItemEffectsOrdered(Iterable<String> effects, ItemOverrideState left, ItemOverrideState right) {
        if (effects == null) {
            return;
        }
        // Switch effects first, so hide effects of the same set win
        for (String effect : effects) {
            if (effect == null || effect.isBlank()) {
                continue;
            }
            String normalized = effect.toLowerCase(Locale.ROOT).trim();
            if (normalized.startsWith(LEFT_SWITCH_PREFIX) || normalized.startsWith(RIGHT_SWITCH_PREFIX)) {
                applyItemEffect(normalized, left, right);
            }
        }
        for (String effect : effects) {
            if (effect == null || effect.isBlank()) {
                continue;
            }
            String normalized = effect.toLowerCase(Locale.ROOT).trim();
            if (normalized.startsWith(HIDE_LEFT_SWITCH_PREFIX) || normalized.startsWith(HIDE_RIGHT_SWITCH_PREFIX)) {
                applyItemEffect(normalized, left, right);
            }
            // hide_item is an exact match rather than a prefix and depends on activeSourceArm at
            // the time updateItemOverrides runs.
            if (HIDE_ITEM_EFFECT.equals(normalized)) {
                applyHideItemEffect(left, right);
            }
        }
    }

    /**
     * A switch sets the arm's stack and clears hidden, so a later timeline entry can undo an
     * earlier hide, while the hide prefixes empty the stack and set hidden.
     */
    private static void applyItemEffect(String effect, ItemOverrideState left, ItemOverrideState right) {
        if (effect == null || effect.isBlank()) {
            return;
        }
        String normalized = effect.toLowerCase(Locale.ROOT).trim();
        if (normalized.startsWith(LEFT_SWITCH_PREFIX)) {
            left.stack = resolveItemStack(normalized.substring(LEFT_SWITCH_PREFIX.length()));
            left.hidden = false;
        } else if (normalized.startsWith(RIGHT_SWITCH_PREFIX)) {
            right.stack = resolveItemStack(normalized.substring(RIGHT_SWITCH_PREFIX.length()));
            right.hidden = false;
        } else if (normalized.startsWith(HIDE_LEFT_SWITCH_PREFIX)) {
            left.stack = class_1799.field_8037;
            left.hidden = true;
        } else if (normalized.startsWith(HIDE_RIGHT_SWITCH_PREFIX)) {
            right.stack = class_1799.field_8037;
            right.hidden = true;
        }
    }

    /**
     * Hides the arm opposite the source: a field_6183 source hides the left state, any other
     * non-null source hides the right, and a null source changes nothing.
     */
    private static void applyHideItemEffect(ItemOverrideState left, ItemOverrideState right) {
        if (activeSourceArm == null) {
            return;
        }
        if (activeSourceArm == class_1306.field_6183) {
            left.stack = class_1799.field_8037;
            left.hidden = true;
        } else {
            right.stack = class_1799.field_8037;
            right.hidden = true;
        }
    }

    /**
     * Parses the id and looks it up in class_7923.field_41178; an unparseable id, or one that
     * resolves to field_8162, gives field_8037, and any other id gives a new stack of the item.
     */
    private static class_1799 resolveItemStack(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return class_1799.field_8037;
        }
        class_2960 id = class_2960.method_12829(itemId.trim());
        if (id == null) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.method_17966(id).orElse(class_1802.field_8162);
        return item == class_1802.field_8162 ? class_1799.field_8037 : new class_1799(item);
    }

    /**
     * Per-arm result of one updateItemOverrides pass; in resolveRenderStack, hidden is checked
     * before stack.
     */
    private static final class ItemOverrideState {
        class_1799 stack = class_1799.field_8037;
        boolean hidden;
    }

    /**
     * active gates whether stack is used; a cleared state stays in the map with active false.
     */
    private static final class EquipOverrideState {
        class_1799 stack = class_1799.field_8037;
        boolean active;
    }

    /**
     * Picks a per-clip factor: the bow, shield, crossbow, trident, mace, swim, walk-on-water,
     * dry-out and hand clips get 1 / ANIMATION_SPEED, about 0.18 at the default 5.5. interact gets
     * 5.4 / 5.5, about 0.98, and eat, drink, falling_in_water and unlisted clips get 1.0. The 0.01
     * floor keeps the divisor above zero.
     */
    public static float clipSpeedMultiplier(AnimationClip clip) {
        if (clip == null) {
            return 1.0f;
        }
        if (isClipNamed(clip, "use_bow")
            || isClipNamed(clip, "use_shield")
            || isClipNamed(clip, "use_crossbow")
            || isClipNamed(clip, "use_crossbow_shot")) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "use_trident")
            || isClipNamed(clip, "use_trident_throw")
            || isClipNamed(clip, "use_trident_throw_loyalty")
            || isClipNamed(clip, "use_trident_throw_riptide")
            || isClipNamed(clip, "attack_mace")) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "use_eat") || isClipNamed(clip, "use_drink")) {
            return 1.0f;
        }
        // These checks compare against the cached instances, so handed variants of these clips get
        // none of these branches and fall to 1.0.
        if (clip == SWIMING_CLIP || clip == WALK_ON_WATER_CLIP) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "falling_in_water")) {
            return 1.0f;
        }
        if (clip == DRY_OUT_CLIP) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "hand_in") || isClipNamed(clip, "hand_out")) {
            return 1.0f / Math.max(0.01f, ANIMATION_SPEED);
        }
        if (isClipNamed(clip, "interact")) {
            return 5.4f / Math.max(0.01f, ANIMATION_SPEED);
        }
        return 1.0f;
    }

    /**
     * Arm used for mining: the local player's main arm, or the right arm without a player.
     */
    public static class_1306 getMiningArm() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 == null ? class_1306.field_6183 : mc.field_1724.method_6068();
    }

    /**
     * Maps an interaction hand to the matching arm based on the local main-hand setting.
     */
    public static class_1306 getUseArm(class_310 mc, class_1268 hand) {
        if (mc == null || mc.field_1724 == null) {
            return class_1306.field_6183;
        }
        // field_5810 maps to the opposite of the main arm, and any other hand, including null,
        // maps to the main arm.
        return hand == class_1268.field_5810 ? opposite(mc.field_1724.method_6068()) : mc.field_1724.method_6068();
    }

    /**
     * Maps an arm back to an interaction hand based on the local main-hand setting.
     */
    public static class_1268 getHandForArm(class_310 mc, class_1306 arm) {
        // Inverse of getUseArm; a missing client, player or arm defaults to field_5808.
        if (mc == null || mc.field_1724 == null || arm == null) {
            return class_1268.field_5808;
        }
        boolean mainRight = mc.field_1724.method_6068() == class_1306.field_6183;
        if (arm == class_1306.field_6183) {
            return mainRight ? class_1268.field_5808 : class_1268.field_5810;
        }
        return mainRight ? class_1268.field_5810 : class_1268.field_5808;
    }

    /**
     * Only field_6182 maps to field_6183; every other value, including null, maps to field_6182.
     */
    private static class_1306 opposite(class_1306 arm) {
        return arm == class_1306.field_6182 ? class_1306.field_6183 : class_1306.field_6182;
    }
}
