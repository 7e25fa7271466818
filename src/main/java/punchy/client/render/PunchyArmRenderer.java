/*
 * Draws the first-person arms, sleeves, chest armor and held items by posing a reused class_591
 * model from the bones of a loaded Bedrock geometry. renderFirstPerson runs once per frame: it
 * advances the physics singletons, decides which arms and items to show (using static frame
 * counters to smooth offhand changes), lets the pose and swim handlers move the geo bones, and
 * multiplies the camera and body bones into a root matrix. applyGeoArmToPlayer turns that root and
 * each arm bone into a full matrix stored on the model part through TransformablePart, which the
 * sleeve, armor and item steps then read back. renderItemInHand stacks grip, tuning and physics
 * transforms, then passes the stack to a special in-hand renderer or, with thread-local flags set,
 * to the class_759 item call. Static maps cache per-item display transforms and the latest arm
 * matrices behind public getters.
 */
package punchy.client.render;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1007;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1068;
import net.minecraft.class_1087;
import net.minecraft.class_1091;
import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1738;
import net.minecraft.class_1741;
import net.minecraft.class_1755;
import net.minecraft.class_1768;
import net.minecraft.class_1785;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1812;
import net.minecraft.class_1835;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_5602;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_6862;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_804;
import net.minecraft.class_8053;
import net.minecraft.class_8056;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_918;
import net.minecraft.class_922;
import net.minecraft.class_970;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.PunchyClient;
import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.debug.PunchyDebug;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.HumanoidArmorLayerAccessor;
import punchy.mixin.client.accessor.LivingEntityRendererAccessor;
import punchy.mixin.client.accessor.ModelPartAccessor;
import punchy.util.ResourceLocationCompat;

public class PunchyArmRenderer {
    /**
     * Built lazily by getFirstPersonModel, one per skin shape, and reused every frame;
     * renderFirstPerson resets and re-flags its parts on each call because flags and explicit
     * matrices set on one frame would otherwise carry into the next.
     */
    private static class_591 fpModelDefault;
    private static class_591 fpModelSlim;
    /**
     * Drawn at one tenth of the geo item scale at the marker pivot when
     * PunchyDebug.DEBUG_POSITION_ENABLED is set, so the point the item turns about can be seen in
     * game.
     */
    private static final class_1799 DEBUG_PIVOT_STACK = new class_1799(class_1802.field_8197);
    private static final class_1799 DEBUG_GRIP_STACK = new class_1799(class_1802.field_8737);
    private static final Vector3f DEBUG_PIVOT_NUDGE = new Vector3f(0.0f, 0.0f, 0.13f);

    /**
     * Both sprites are looked up in the block atlas by renderFlameOnArm; flame rings alternate
     * between them by ring index, even rings using fire_0 and odd rings fire_1.
     */
    private static final class_2960 FIRE_0_SPRITE = ResourceLocationCompat.fromNamespaceAndPath("minecraft", "block/fire_0");
    private static final class_2960 FIRE_1_SPRITE = ResourceLocationCompat.fromNamespaceAndPath("minecraft", "block/fire_1");

    /**
     * Base offsets that getTuningPivot adds to every tuning pivot; they also make up the whole of
     * markerPivot in renderItemInHand, because pivotFull minus the raw tuning pivot leaves only
     * these. For a right hand the base is (-0.04, -0.14, 0.11).
     */
    private static final float PIVOT_BASE_OFFSET_Y = -0.14f;
    private static final float PIVOT_BASE_OFFSET_Z = 0.11f;
    /**
     * Added together with ITEM_BASE_OFFSET_Y in applyItemTranslation, so the net fixed vertical
     * shift of the item is 0.14 - 0.17 = -0.03 on top of the tuning offY.
     */
    private static final float PIVOT_ITEM_COMP_Y = 0.14f;

    private static final float ITEM_BASE_OFFSET_Y = -0.17f;
    private static final float ITEM_BASE_OFFSET_Z = -0.02f;

    /**
     * Mirror pairs: the right side takes the negative value and the left the positive, so both
     * hands are shifted by the same 0.04 in opposite X directions even when a profile has zero X
     * pivot and offset.
     */
    private static final float PIVOT_BASE_OFFSET_X_RIGHT = -0.04f;
    private static final float PIVOT_BASE_OFFSET_X_LEFT = 0.04f;
    private static final float ITEM_BASE_OFFSET_X_RIGHT = -0.04f;
    private static final float ITEM_BASE_OFFSET_X_LEFT = 0.04f;

    /**
     * Only the 90 degree X rotation has any effect in applyLoweredOffhandPose while the three
     * translations are zero; the X translation is multiplied by -1 for a left offhand.
     */
    private static final float OFFHAND_LOWER_Y = 0.0f;
    private static final float OFFHAND_LOWER_Z = 0.0f;
    private static final float OFFHAND_LOWER_X = 0.0f;
    private static final float OFFHAND_LOWER_ROT_X = 90.0f;
    /**
     * Keeps the offhand lowered for up to three frames after the rest condition stops holding; it
     * counts rendered frames, not game ticks, so how long it lasts in time depends on frame rate.
     */
    private static int offhandLowerExitDelayFrames = 0;
    /**
     * Previous-frame copies used to detect the offhand going from empty to holding (starts the
     * hand-in wait at 5) and from holding to empty (starts the hand-out wait at 5).
     */
    private static boolean lastOffhandEmptyForLower = true;
    /**
     * Frames left to keep the offhand lowered after an item arrives or leaves; both are zeroed
     * while any pose or swim animation is playing.
     */
    private static int offhandAwaitHandInFrames = 0;
    private static boolean lastOffhandHasItemForLower = false;
    private static int offhandAwaitHandOutFrames = 0;

    /**
     * Per-arm copies of the final arm matrix from applyGeoArmToPlayer, valid only for the tick
     * value held in lastArmCacheTick; the map is cleared when a write arrives under a new tick,
     * and readers get null for a stale tick.
     */
    private static final EnumMap<class_1306, Matrix4f> ARM_WORLD_CACHE = new EnumMap<>(class_1306.class);
    private static long lastArmCacheTick = -1L;

    /**
     * Read through the public getters while handRenderer.method_3233 runs inside renderItemInHand;
     * ThreadLocal keeps the values visible only on the thread that set them, and renderItemInHand
     * restores them in a finally block.
     */
    private static final ThreadLocal<Boolean> FORCE_VANILLA_DISPLAY = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<Boolean> NEUTRALIZE_USE_TRANSFORMS = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<class_804> BASELINE_USE_TRANSFORM = new ThreadLocal<>();

    /**
     * Per-item maps of display transforms by context; values are stored and handed out as clones,
     * so callers may change what they get without touching the cache. A later put for the same
     * item and context replaces the entry, and this code never removes entries.
     */
    private static final Map<class_1792, EnumMap<class_811, class_804>> IDLE_DISPLAY_CACHE = new HashMap<>();
    private static final Map<class_1792, EnumMap<class_811, class_804>> VANILLA_THIRD_PERSON_CACHE = new HashMap<>();
    /**
     * Item tag built from namespace minecraft and path spears; isSpearStack checks it after the
     * class_1835 instance test.
     */
    private static final class_6862<class_1792> SPEAR_TAG =
            class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "spears"));

    /**
     * Armor layer, its two models and the trim atlas, captured from one class_1007 instance by
     * ensureArmorLayer and rebuilt whenever a different renderer instance is passed in.
     */
    private static class_1007 ARMOR_LAYER_RENDERER;
    private static class_970<?, ?, ?> ARMOR_LAYER;
    private static class_572<?> ARMOR_INNER_MODEL;
    private static class_572<?> ARMOR_OUTER_MODEL;
    private static class_1059 ARMOR_TRIM_ATLAS;

    /**
     * True only between the set and the finally block around the vanilla item call in
     * renderItemInHand, and only for non-spear stacks.
     */
    public static boolean shouldForceVanillaDisplay() {
        return FORCE_VANILLA_DISPLAY.get();
    }

    private static void setForceVanillaDisplay(boolean value) {
        FORCE_VANILLA_DISPLAY.set(value);
    }

    public static boolean shouldNeutralizeUseTransforms() {
        return NEUTRALIZE_USE_TRANSFORMS.get();
    }

    private static void setNeutralizeUseTransforms(boolean value) {
        NEUTRALIZE_USE_TRANSFORMS.set(value);
    }

    /**
     * Unlike the two flags this may be null; renderItemInHand clears it to null for the length of
     * its item call and then puts back whatever was there before.
     */
    public static class_804 getBaselineUseTransform() {
        return BASELINE_USE_TRANSFORM.get();
    }

    public static void setBaselineUseTransform(class_804 transform) {
        BASELINE_USE_TRANSFORM.set(transform);
    }

    /**
     * Ignores null or empty stacks, null items and a null context or transform. The first call for
     * an item creates its EnumMap; the stored value is a clone, so later changes to the caller's
     * transform do not reach the cache.
     */
    public static void cacheIdleUseTransform(class_1799 stack, class_811 context, class_804 transform) {
        if (stack == null || stack.method_7960() || context == null || transform == null) return;
        class_1792 item = stack.method_7909();
        if (item == null) return;
        EnumMap<class_811, class_804> perContext = IDLE_DISPLAY_CACHE.computeIfAbsent(
                item,
                key -> new EnumMap<>(class_811.class)
        );
        perContext.put(context, cloneTransform(transform));
    }

    /**
     * Returns null at the first missing level (no stack, no map for the item, no entry for the
     * context); otherwise a fresh clone, so two calls never hand out the same object.
     */
    public static class_804 getCachedIdleTransform(class_1799 stack, class_811 context) {
        if (stack == null || stack.method_7960() || context == null) return null;
        class_1792 item = stack.method_7909();
        if (item == null) return null;
        EnumMap<class_811, class_804> perContext = IDLE_DISPLAY_CACHE.get(item);
        if (perContext == null) return null;
        class_804 cached = perContext.get(context);
        if (cached == null) return null;
        return cloneTransform(cached);
    }

    /**
     * Same lookup shape as getCachedIdleTransform but over VANILLA_THIRD_PERSON_CACHE, which is
     * filled only through cacheVanillaThirdPersonTransform.
     */
    public static class_804 getCachedVanillaThirdPersonTransform(class_1799 stack, class_811 context) {
        if (stack == null || stack.method_7960() || context == null) return null;
        class_1792 item = stack.method_7909();
        if (item == null) return null;
        EnumMap<class_811, class_804> perContext = VANILLA_THIRD_PERSON_CACHE.get(item);
        if (perContext == null) return null;
        class_804 cached = perContext.get(context);
        return cached == null ? null : cloneTransform(cached);
    }

    public static void cacheVanillaThirdPersonTransform(class_1799 stack, class_811 context, class_804 transform) {
        if (stack == null || stack.method_7960() || context == null || transform == null) return;
        class_1792 item = stack.method_7909();
        if (item == null) return;
        EnumMap<class_811, class_804> perContext = VANILLA_THIRD_PERSON_CACHE.computeIfAbsent(
                item,
                key -> new EnumMap<>(class_811.class)
        );
        perContext.put(context, cloneTransform(transform));
    }

    /**
     * Looks up the item's registry id, pairs it with the variant string inventory in a class_1091,
     * and asks mc.method_1554() for that model, returning a clone of its transform for the given
     * context. Nothing is cached here; storing the result is left to
     * cacheVanillaThirdPersonTransform.
     */
    public static class_804 resolveVanillaThirdPersonTransform(class_1799 stack, class_811 context) {
        if (stack == null || stack.method_7960() || context == null) return null;
        class_310 mc = class_310.method_1551();
        if (mc == null) return null;
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) return null;
        class_1091 modelId = new class_1091(itemId, "inventory");
        class_1087 model = mc.method_1554().method_4742(modelId);
        if (model == null) return null;
        return cloneTransform(model.method_4709().method_3503(context));
    }

    /**
     * Returns a copy of the matrix from applyGeoArmToPlayer only if it was written under the same
     * tick value the player's level reports now; a matrix from an earlier tick, or an arm not
     * posed this tick, gives null.
     */
    public static Matrix4f getCachedArmWorld(class_746 player, class_1306 arm) {
        if (player == null || arm == null || player.method_37908() == null) return null;
        if (lastArmCacheTick != player.method_37908().method_8510()) return null;
        Matrix4f cached = ARM_WORLD_CACHE.get(arm);
        return cached == null ? null : new Matrix4f(cached);
    }

    /**
     * Steps run in a fixed order: physics updates, first-person check, geo load, pose stack push
     * and reset of the reused model, visibility decisions, geo animation, arm matrices, sleeves,
     * then drawing arms, armor and items before the single pop at the end.
     */
    public static void renderFirstPerson(class_759 handRenderer, class_746 player, float partialTicks, class_4587 poseStack, class_4597 buffer, int combinedLight) {
        if (player == null || handRenderer == null) {
            return;
        }
        if (!PunchyConfig.isModEnabled()) {
            return;
        }
        // The physics singletons are advanced before the camera check, so they keep updating on
        // frames that return early because the view is not first person.
        if (!PunchyConfig.disableArmPhysics()) {
            MovementStateMachine.get().updateFrame(player, partialTicks);
        }
        if (!PunchyConfig.disableNativeItemPhysics()) {
            PendulumPhysics.get().updateFrame(player, partialTicks);
            SlimeInHandPhysics.get().updateFrame(player);
        }

        // Skip unless the camera is in first person
        class_310 mc = class_310.method_1551();
        // Both returns here happen before the push below, so nothing has to be popped.
        if (!mc.field_1690.method_31044().method_31034()) {
            return;
        }

        class_897<? super class_742> renderer = mc.method_1561().method_3953(player);
        if (!(renderer instanceof class_1007 playerRenderer)) {
            return;
        }

        // Skin shape picks which cached model is used; renderArmArmor repeats the same check for
        // its slim offset.
        boolean slim = isSlimPlayer(player);
        class_591 playerModel = getFirstPersonModel(slim);

        // A missing camera_animation bone is taken as the sign that the player geo is not loaded,
        // so the load call runs on any frame where that bone is absent.
        if (SimpleBedrockGeo.loadedParts.isEmpty() || !SimpleBedrockGeo.loadedParts.containsKey("camera_animation")) {
            class_2960 playerGeoId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "geo/player.geo.json");
            SimpleBedrockGeo.load(playerGeoId);
        }

        // There is no return between this push and the pop at the end of the method, so the stack
        // is balanced on every normal exit.
        poseStack.method_22903();
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(180.0f));
        // The compensation runs before any arm matrix exists, and CameraAnimationState.update is
        // only called further down after the handlers pose the bones, so this uses the state
        // recorded on the previous frame.
        applyCameraAnimationCompensation(poseStack);
        resetPlayerModelPose(playerModel);

        // Every part except the two arms and two sleeves gets field_3665 false, the flag that is
        // later set from renderRightArm and renderLeftArm for the arms.
        playerModel.field_3391.field_3665 = false;
        playerModel.field_3398.field_3665 = false;
        playerModel.field_3394.field_3665 = false;
        playerModel.field_3397.field_3665 = false;
        playerModel.field_3392.field_3665 = false;
        playerModel.field_3483.field_3665 = false;
        playerModel.field_3482.field_3665 = false;
        playerModel.field_3479.field_3665 = false;

        // The offhand is the arm opposite the main arm; every offhand decision below is made for
        // that side.
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        class_1306 offArm = mainRight ? class_1306.field_6182 : class_1306.field_6183;
        boolean hasOffhandItem = !player.method_6079().method_7960();
        boolean currentOffhandEmpty = !hasOffhandItem;
        boolean offhandOverrideActive = PunchyAnimationManager.isEquipOverrideActive(offArm);
        boolean offhandOverrideRenderable = PunchyAnimationManager.hasRenderableEquipOverride(offArm);
        boolean suppressOffhand = PunchyClient.shouldSuppressOffhandRender(player);
        // The arm may show for any active equip override, but the item only for a renderable one,
        // so an override can raise an empty arm without drawing an item.
        boolean renderOffhandArm = (hasOffhandItem || offhandOverrideActive) && !suppressOffhand;
        boolean renderOffhandItem = (hasOffhandItem || offhandOverrideRenderable) && !suppressOffhand;
        // True when suppression would leave the offhand with nothing to show; the arm is then
        // still drawn, lowered and without its item.
        boolean renderSuppressedOffhand = suppressOffhand && !hasOffhandItem && !offhandOverrideRenderable;
        boolean dualHanded = PunchyAnimationManager.isDualHandedActive() || PunchyAnimationManager.isSwimDualHandedActive();
        // Counts only when the hand in use maps to the offhand side through resolveHand.
        boolean offhandInUse = player.method_6115() && player.method_6058() == resolveHand(player, offArm);
        boolean anyAnimationPlaying = PunchyAnimationManager.POSE_HANDLER.isPlaying() || PunchyAnimationManager.SWIM_HANDLER.isPlaying();
        // Edge detection on offhand contents; each last-state field is updated right after its
        // check so the next frame compares against this one.
        if (lastOffhandEmptyForLower && !currentOffhandEmpty) {
            offhandAwaitHandInFrames = 5;
        }
        lastOffhandEmptyForLower = currentOffhandEmpty;
        if (lastOffhandHasItemForLower && currentOffhandEmpty) {
            offhandAwaitHandOutFrames = 5;
        }
        lastOffhandHasItemForLower = !currentOffhandEmpty;
        // Any playing animation clears both waits; otherwise only one counter moves per frame,
        // hand-in first. Example: an item placed in the offhand and removed on the third frame
        // leaves hand-in at 3 when hand-out is set to 5; hand-in drops to 2 that frame, and
        // hand-out starts counting only once hand-in reaches 0.
        if (anyAnimationPlaying) {
            offhandAwaitHandInFrames = 0;
            offhandAwaitHandOutFrames = 0;
        } else if (offhandAwaitHandInFrames > 0) {
            offhandAwaitHandInFrames--;
        } else if (offhandAwaitHandOutFrames > 0) {
            offhandAwaitHandOutFrames--;
        }
        // Rest condition for lowering: empty offhand, no dual-handed or swim dual-handed
        // animation, offhand not in use, and no animation playing.
        boolean baseLowerOffhand = currentOffhandEmpty && !dualHanded && !offhandInUse && !anyAnimationPlaying;
        // The exit delay is held at 3 while the rest condition holds, reset to 0 as soon as the
        // offhand holds something, and counted down by one per frame otherwise. Example: when the
        // rest condition ends with no animation playing, the delay reads 2 and then 1 on the next
        // two frames, keeping the arm lowered, and the pose ends on the third.
        if (!currentOffhandEmpty) {
            offhandLowerExitDelayFrames = 0;
        } else if (baseLowerOffhand) {
            offhandLowerExitDelayFrames = 3;
        } else if (!anyAnimationPlaying && offhandLowerExitDelayFrames > 0) {
            offhandLowerExitDelayFrames--;
        }
        // The hand-in wait only counts while the offhand holds something and the hand-out wait
        // only while it is empty, so each keeps the arm lowered through its own transition.
        boolean awaitingHandIn = !currentOffhandEmpty && offhandAwaitHandInFrames > 0 && !anyAnimationPlaying;
        boolean awaitingHandOut = currentOffhandEmpty && offhandAwaitHandOutFrames > 0 && !anyAnimationPlaying;
        // Never true while an animation plays, so animations get the raised offhand.
        boolean lowerOffhand = !anyAnimationPlaying && (baseLowerOffhand || offhandLowerExitDelayFrames > 0 || awaitingHandIn || awaitingHandOut);
        // Lowered or suppressed: draw the bare arm, never its item.
        if (renderSuppressedOffhand || lowerOffhand) {
            renderOffhandArm = true;
            renderOffhandItem = false;
        }
        // Derived per screen side: the main arm's side is drawn unless blacklisted, and the
        // offhand's side follows the offhand flags. Example: with a right main hand offArm is
        // left, renderRightArm is true and renderLeftArm equals renderOffhandArm.
        boolean renderRightArm = mainRight || (offArm == class_1306.field_6183 && renderOffhandArm);
        boolean renderLeftArm = !mainRight || (offArm == class_1306.field_6182 && renderOffhandArm);
        boolean renderRightItem = mainRight || (offArm == class_1306.field_6183 && renderOffhandItem);
        boolean renderLeftItem = !mainRight || (offArm == class_1306.field_6182 && renderOffhandItem);
        // Blacklisting checks the raw stack in that arm, without the resolveRenderStack
        // substitution, and turns off both arm and item for the side.
        boolean disableRightHand = isBlacklistedForArm(player, class_1306.field_6183);
        boolean disableLeftHand = isBlacklistedForArm(player, class_1306.field_6182);
        if (disableRightHand) {
            renderRightArm = false;
            renderRightItem = false;
        }
        if (disableLeftHand) {
            renderLeftArm = false;
            renderLeftItem = false;
        }
        // When the swim animation drives the offhand, both offhand flags are forced on and the
        // side flags rebuilt; this overrides the lowered and blacklist choices made above, which
        // is why the blacklist is applied again below.
        if (!suppressOffhand && PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            class_1306 swimArm = PunchyAnimationManager.SWIM_HANDLER.getActiveArm();
            if (swimArm == offArm) {
                renderOffhandArm = true;
                renderOffhandItem = true;
                renderRightArm = mainRight || (offArm == class_1306.field_6183 && renderOffhandArm);
                renderLeftArm = !mainRight || (offArm == class_1306.field_6182 && renderOffhandArm);
                renderRightItem = mainRight || (offArm == class_1306.field_6183 && renderOffhandItem);
                renderLeftItem = !mainRight || (offArm == class_1306.field_6182 && renderOffhandItem);
            }
        }
        // Dual-handed animations render both hands unless the offhand is suppressed.
        if (dualHanded && !suppressOffhand) {
            renderRightArm = true;
            renderLeftArm = true;
            renderRightItem = true;
            renderLeftItem = true;
        }
        // Applied last so a blacklisted stack hides its side even when the swim or dual-handed
        // overrides turned it back on.
        if (disableRightHand) {
            renderRightArm = false;
            renderRightItem = false;
        }
        if (disableLeftHand) {
            renderLeftArm = false;
            renderLeftItem = false;
        }
        // Sleeves stay off here and are switched on only after their matrices are copied from the
        // arms further down.
        playerModel.field_3401.field_3665 = renderRightArm;
        playerModel.field_27433.field_3665 = renderLeftArm;
        playerModel.field_3486.field_3665 = false;
        playerModel.field_3484.field_3665 = false;

        // Get geo parts and apply animations
        class_630 cameraAnimPart = SimpleBedrockGeo.loadedParts.get("camera_animation");
        // Any of these bones may be absent from the loaded geo; every use below checks for null.
        class_630 cameraPart = SimpleBedrockGeo.loadedParts.get("camera");
        class_630 bodyPart = SimpleBedrockGeo.loadedParts.get("body");
        class_630 geoRightArm = SimpleBedrockGeo.loadedParts.get("right_arm");
        class_630 geoLeftArm = SimpleBedrockGeo.loadedParts.get("left_arm");
        class_630 geoRightItem = SimpleBedrockGeo.loadedParts.get("item_right");
        class_630 geoLeftItem = SimpleBedrockGeo.loadedParts.get("item_left");
        class_630 geoRightGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_right");
        class_630 geoLeftGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_left");

        // Each bone gets method_41923, the same call resetPlayerModelPose uses on the model,
        // before the handlers run, so state from the last frame is not built on.
        if (cameraAnimPart != null) cameraAnimPart.method_41923();
        if (cameraPart != null) cameraPart.method_41923();
        if (bodyPart != null) bodyPart.method_41923();
        if (geoRightArm != null) geoRightArm.method_41923();
        if (geoLeftArm != null) geoLeftArm.method_41923();
        if (geoRightItem != null) geoRightItem.method_41923();
        if (geoLeftItem != null) geoLeftItem.method_41923();
        if (geoRightGrip != null) geoRightGrip.method_41923();
        if (geoLeftGrip != null) geoLeftGrip.method_41923();

        // Only bones that exist are put in the map, so the handlers see a key only for a bone they
        // can write to.
        Map<String, class_630> geoMap = new HashMap<>();
        if (cameraAnimPart != null) geoMap.put("camera_animation", cameraAnimPart);
        if (cameraPart != null) geoMap.put("camera", cameraPart);
        if (bodyPart != null) geoMap.put("body", bodyPart);
        if (geoRightArm != null) geoMap.put("right_arm", geoRightArm);
        if (geoLeftArm != null) geoMap.put("left_arm", geoLeftArm);
        if (geoRightItem != null) geoMap.put("item_right", geoRightItem);
        if (geoLeftItem != null) geoMap.put("item_left", geoLeftItem);
        if (geoRightGrip != null) geoMap.put("itemgrip_right", geoRightGrip);
        if (geoLeftGrip != null) geoMap.put("itemgrip_left", geoLeftGrip);

        // Pose handler first, then swim handler, on the same bones; the camera state is read from
        // camera_animation only after both have posed it.
        PunchyAnimationManager.POSE_HANDLER.applyTransformations(geoMap, partialTicks);
        PunchyAnimationManager.SWIM_HANDLER.applyTransformations(geoMap, partialTicks, false);
        CameraAnimationState.update(cameraAnimPart);

        // rootWorld is the camera matrix times the body matrix, with a missing bone adding
        // nothing; with both missing it stays the identity.
        Matrix4f cameraLocal = getLocalMatrix(cameraPart);
        Matrix4f bodyLocal = getLocalMatrix(bodyPart);
        Matrix4f rootWorld = new Matrix4f();
        if (cameraLocal != null) {
            rootWorld.set(cameraLocal);
        }
        if (bodyLocal != null) {
            rootWorld.mul(bodyLocal);
        }

        // Apply arm transforms to model parts
        applyGeoArmToPlayer(playerModel.field_3401, geoRightArm, rootWorld, player, class_1306.field_6183, partialTicks);
        // Each arm works on its own copy of rootWorld inside applyGeoArmToPlayer, so motion added
        // for one arm is not seen by the other.
        applyGeoArmToPlayer(playerModel.field_27433, geoLeftArm, rootWorld, player, class_1306.field_6182, partialTicks);
        // Runs after the arm matrix exists, because applyLoweredOffhandPose multiplies onto it and
        // does nothing when it is null.
        if (renderSuppressedOffhand || lowerOffhand) {
            applyLoweredOffhandPose(player, playerModel, offArm);
        }

        // Copied after the lowering step so the sleeves match the final arm matrices, lowered
        // offhand included.
        copyMatrixToSleeve(playerModel.field_3401, playerModel.field_3486);
        copyMatrixToSleeve(playerModel.field_27433, playerModel.field_3484);
        playerModel.field_3486.field_3665 = renderRightArm;
        playerModel.field_3484.field_3665 = renderLeftArm;

        // Debug position offset (used for repositioning in-game)
        if (PunchyDebug.DEBUG_POSITION_ENABLED) {
            // Debug positions are in sixteenths: POS_X of 4 moves the rig by 0.25.
            poseStack.method_46416(PunchyDebug.POS_X * 0.0625f, PunchyDebug.POS_Y * 0.0625f, PunchyDebug.POS_Z * 0.0625f);
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(PunchyDebug.ROT_X));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(PunchyDebug.ROT_Y));
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(PunchyDebug.ROT_Z));
        }

        // The texture comes from the player renderer for this frame, unlike renderPlayerArm which
        // gets it through getPlayerTexture.
        class_2960 texture = playerRenderer.method_4216(player);
        // Draw order is arms, then armor over them, then items, each left before right.
        if (renderLeftArm) {
            renderArm(playerModel, player, class_1306.field_6182, poseStack, buffer, combinedLight, texture, slim, partialTicks);
        }
        if (renderRightArm) {
            renderArm(playerModel, player, class_1306.field_6183, poseStack, buffer, combinedLight, texture, slim, partialTicks);
        }

        // Render armor arms (first person only)
        if (PunchyConfig.renderArmorArmsFP() && renderLeftArm) {
            renderArmArmor(playerRenderer, playerModel, player, class_1306.field_6182, poseStack, buffer, combinedLight);
        }
        if (PunchyConfig.renderArmorArmsFP() && renderRightArm) {
            renderArmArmor(playerRenderer, playerModel, player, class_1306.field_6183, poseStack, buffer, combinedLight);
        }

        // Render items for both hands
        if (renderLeftItem) {
            renderItemInHand(handRenderer, playerModel, player, class_1306.field_6182, poseStack, buffer, combinedLight, rootWorld, geoLeftArm, geoLeftItem, geoLeftGrip, partialTicks);
        }
        if (renderRightItem) {
            renderItemInHand(handRenderer, playerModel, player, class_1306.field_6183, poseStack, buffer, combinedLight, rootWorld, geoRightArm, geoRightItem, geoRightGrip, partialTicks);
        }

        poseStack.method_22909();
    }

    public static void render(class_742 player, float partialTicks, class_4587 poseStack, class_4597 buffer, int combinedLight, class_1306 arm) {
        // No-op: first-person rendering goes through renderFirstPerson
    }

    /**
     * Poses the renderer's own class_591 model rather than the cached first-person one, feeding
     * its arm parts straight to the animation handlers instead of geo bones. It draws only when
     * the renderer is a class_922 whose model is a class_591; otherwise it does nothing.
     */
    public static void renderPlayerArm(class_742 player, float partialTicks, class_4587 poseStack, class_4597 buffer, int combinedLight, class_1306 arm) {
        class_310 mc = class_310.method_1551();
        class_897<? super class_742> renderer = mc.method_1561().method_3953(player);

        if (renderer instanceof class_922<?, ?> livingRenderer) {
            Object modelObj = livingRenderer.method_4038();
            if (modelObj instanceof class_591 playerModel) {
                poseStack.method_22903();

                // Apply debug position offset
                if (PunchyDebug.DEBUG_POSITION_ENABLED) {
                    // Only the debug translation is used here, not the debug rotations that
                    // renderFirstPerson applies.
                    poseStack.method_46416(
                            PunchyDebug.POS_X * 0.0625f,
                            PunchyDebug.POS_Y * 0.0625f,
                            PunchyDebug.POS_Z * 0.0625f);
                }

                // Reset and configure arm visibility
                playerModel.field_3401.method_41923();
                // Both arms and sleeves are reset, then only the requested arm and its sleeve get
                // field_3665 true.
                playerModel.field_27433.method_41923();
                playerModel.field_3486.method_41923();
                playerModel.field_3484.method_41923();
                playerModel.field_3401.field_3665 = arm == class_1306.field_6183;
                playerModel.field_27433.field_3665 = arm == class_1306.field_6182;
                playerModel.field_3486.field_3665 = arm == class_1306.field_6183;
                playerModel.field_3484.field_3665 = arm == class_1306.field_6182;

                // Apply animations to arm parts
                Map<String, class_630> partsMap = new HashMap<>();
                // The handlers get the model parts under the geo bone names, so they write their
                // transforms directly onto these parts.
                partsMap.put("right_arm", playerModel.field_3401);
                partsMap.put("left_arm", playerModel.field_27433);
                PunchyAnimationManager.POSE_HANDLER.applyTransformations(partsMap, partialTicks);
                PunchyAnimationManager.SWIM_HANDLER.applyTransformations(partsMap, partialTicks, false);

                copyMatrixToSleeve(playerModel.field_3401, playerModel.field_3486);
                copyMatrixToSleeve(playerModel.field_27433, playerModel.field_3484);

                // Render the visible arm and sleeve
                class_2960 texture = getPlayerTexture(player);
                // Arm and sleeve share one buffer from class_1921.method_23580, the same render
                // type renderArm uses.
                class_4588 consumer = buffer.getBuffer(class_1921.method_23580(texture));

                if (arm == class_1306.field_6183) {
                    playerModel.field_3401.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
                    playerModel.field_3486.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
                } else {
                    playerModel.field_27433.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
                    playerModel.field_3484.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
                }

                poseStack.method_22909();
            }
        }
    }

    /**
     * Gives the sleeve its own copy of the arm's explicit matrix, so a later change to one does
     * not move the other; a null arm matrix clears the sleeve's. If either part is not a
     * TransformablePart nothing changes.
     */
    private static void copyMatrixToSleeve(class_630 arm, class_630 sleeve) {
        // Copy full arm transform (geo animation) to sleeve so sleeve follows arm.
        if (arm instanceof TransformablePart tArm && sleeve instanceof TransformablePart tSleeve) {
            Matrix4f armMatrix = tArm.punchy$getExplicitTransform();
            if (armMatrix == null) {
                tSleeve.punchy$setExplicitTransform(null);
                return;
            }
            // Copy the full transform - sleeve will have same position/rotation as arm
            tSleeve.punchy$setExplicitTransform(new Matrix4f(armMatrix));
        }
    }

    /**
     * Builds the arm's final matrix: rootWorld, then root-space motion and shield impact, then the
     * bone's local matrix, then mace physics and tuning offsets, then movement applied in arm
     * space. JOML mul post-multiplies, so each later factor acts inside the frame of the ones
     * before it.
     */
    private static void applyGeoArmToPlayer(class_630 playerArm, class_630 geoArm, Matrix4f rootWorld, class_746 player, class_1306 arm, float partialTicks) {
        if (playerArm == null || !(playerArm instanceof TransformablePart tPlayer)) {
            return;
        }
        // Clearing the explicit matrix when the bone or its matrix is missing keeps a matrix from
        // an earlier frame from being reused.
        if (geoArm == null) {
            tPlayer.punchy$setExplicitTransform(null);
            return;
        }
        Matrix4f armLocal = getLocalMatrix(geoArm);
        if (armLocal == null) {
            tPlayer.punchy$setExplicitTransform(null);
            return;
        }
        Matrix4f world = new Matrix4f(rootWorld);
        // These two are multiplied in before the bone's local matrix, so they act about the root's
        // origin rather than the arm's own pivot.
        if (!PunchyConfig.disableArmPhysics()) {
            MovementStateMachine.get().applyRootSpaceMotion(world, partialTicks, arm);
            MovementStateMachine.get().applyShieldImpactToRoot(world, partialTicks, arm);
        }
        world.mul(armLocal);
        applyArmOffsets(world, player, arm, partialTicks);
        if (MovementStateMachine.APPLY_TO_ARMS && !PunchyConfig.disableArmPhysics()) {
            MovementStateMachine.get().applyToMatrix(world, partialTicks, arm);
        }
        // The cache takes its own copy before the matrix goes to the part, so later changes on the
        // part do not alter the cached value.
        cacheArmWorld(player, arm, world);
        tPlayer.punchy$setExplicitTransform(world);
    }

    /**
     * The first write under a new tick value clears both arms, so the map never mixes matrices
     * from different ticks.
     */
    private static void cacheArmWorld(class_746 player, class_1306 arm, Matrix4f world) {
        if (player == null || arm == null || world == null || player.method_37908() == null) {
            return;
        }
        long tick = player.method_37908().method_8510();
        if (tick != lastArmCacheTick) {
            ARM_WORLD_CACHE.clear();
            lastArmCacheTick = tick;
        }
        ARM_WORLD_CACHE.put(arm, new Matrix4f(world));
    }

    /**
     * Adds per-tool tuning to the arm matrix: the stack held by this arm picks a tool kind, with
     * AXE as the fallback, and ArmToolTuning picks the profile for that kind and side.
     */
    private static void applyArmOffsets(Matrix4f world, class_746 player, class_1306 arm, float partialTicks) {
        if (player == null || arm == null) {
            return;
        }
        boolean leftArm = (arm == class_1306.field_6182);
        class_1268 hand = resolveHand(player, arm);
        class_1799 stack = player.method_5998(hand);
        PlayerArmModelLayer.ToolKind armKind = ToolKindResolver.resolveArmKind(stack, PlayerArmModelLayer.ToolKind.AXE);
        ArmToolTuning.Profile profile = ArmToolTuning.resolveProfile(stack, armKind, leftArm);

        // Mace physics is applied in arm space before the tuning offsets.
        if (!PunchyConfig.disableNativeItemPhysics()) {
            MacePhysics.get().applyTo(world, player, arm, partialTicks);
        }

        // A null profile ends here, after mace physics has already been applied.
        if (profile == null) {
            return;
        }

        // The pose handler's factor is clamped to 0..1 and blends each value from neutral toward
        // the profile: offsets and rotations from 0, scale from 1. At factor 0 the profile has no
        // effect; at 1 it applies in full.
        float tuningFactor = PunchyAnimationManager.POSE_HANDLER.getArmTuningFactor(partialTicks, arm);
        float factor = class_3532.method_15363(tuningFactor, 0.0f, 1.0f);
        // Offsets are multiplied by 16 to match the raw translation fields getLocalMatrix builds
        // the matrix from, while pose-stack code in this class scales such fields by 0.0625.
        // Example: a full offX of 0.05 becomes 0.8 here.
        float posX = class_3532.method_16439(factor, 0.0f, profile.offX) * 16.0f;
        float posY = class_3532.method_16439(factor, 0.0f, profile.offY) * 16.0f;
        float posZ = class_3532.method_16439(factor, 0.0f, profile.offZ) * 16.0f;
        float rotX = class_3532.method_16439(factor, 0.0f, profile.rotX);
        float rotY = class_3532.method_16439(factor, 0.0f, profile.rotY);
        float rotZ = class_3532.method_16439(factor, 0.0f, profile.rotZ);
        float scale = class_3532.method_16439(factor, 1.0f, profile.scale);

        // Translation first, then X, Y and Z rotations in degrees, then uniform scale, all
        // post-multiplied onto the arm matrix.
        Matrix4f tuningOffset = new Matrix4f()
                .translate(posX, posY, posZ)
                .rotateX((float) Math.toRadians(rotX))
                .rotateY((float) Math.toRadians(rotY))
                .rotateZ((float) Math.toRadians(rotZ))
                .scale(scale, scale, scale);
        world.mul(tuningOffset);
    }

    /**
     * An explicit matrix set through TransformablePart wins and is returned as a copy; otherwise
     * the matrix is built from the part's translation, rotation (Z, then Y, then X) and scale
     * fields. Returns null only for a null part.
     */
    static Matrix4f getLocalMatrix(class_630 part) {
        if (part == null) {
            return null;
        }
        if (part instanceof TransformablePart t) {
            Matrix4f explicit = t.punchy$getExplicitTransform();
            if (explicit != null) {
                return new Matrix4f(explicit);
            }
        }
        return new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
    }

    /**
     * Finds how far the explicit matrix has moved the part beyond its resting fields: the inverse
     * of the field-built matrix times the explicit one, keeping only the translation. Returns zero
     * when the part has no explicit matrix or is not a TransformablePart.
     */
    private static Vector3f getAnimatedTranslation(class_630 part) {
        if (part == null || !(part instanceof TransformablePart t)) {
            return new Vector3f();
        }
        Matrix4f explicit = t.punchy$getExplicitTransform();
        if (explicit == null) {
            return new Vector3f();
        }
        Matrix4f base = new Matrix4f()
                .translate(part.field_3657, part.field_3656, part.field_3655)
                .rotateZ(part.field_3674)
                .rotateY(part.field_3675)
                .rotateX(part.field_3654)
                .scale(part.field_37938, part.field_37939, part.field_37940);
        Matrix4f baseInv = new Matrix4f(base).invert();
        Matrix4f anim = baseInv.mul(explicit, new Matrix4f());
        return anim.getTranslation(new Vector3f());
    }

    /**
     * Undoes the grip bone's rotation around pivotOffset: translate to the pivot, apply the
     * inverse rotation, translate back. Example: a grip turned 20 degrees about one axis turns the
     * item back 20 degrees about that axis around the pivot. The grip's translation and scale are
     * not used here.
     */
    private static void applyGripLocalTransform(class_4587 poseStack, class_630 geoGrip, Vector3f pivotOffset) {
        if (geoGrip == null) {
            return;
        }
        Matrix4f gripLocal = getLocalMatrix(geoGrip);
        if (gripLocal == null) {
            return;
        }
        Quaternionf rot = new Quaternionf();
        gripLocal.getUnnormalizedRotation(rot);
        rot.invert();
        float pivotX = pivotOffset != null ? pivotOffset.x : 0.0f;
        float pivotY = pivotOffset != null ? pivotOffset.y : 0.0f;
        float pivotZ = pivotOffset != null ? pivotOffset.z : 0.0f;

        // The two translations are skipped only when every pivot component is exactly zero, where
        // they would cancel anyway.
        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(pivotX, pivotY, pivotZ);
        }
        poseStack.method_22907(rot);
        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
        }
    }

    private static void applyGripTranslation(class_4587 poseStack, Vector3f gripPos) {
        if (gripPos == null) {
            return;
        }
        poseStack.method_46416(gripPos.x, gripPos.y, gripPos.z);
    }

    /**
     * Turns the item by the tuning angles around the pivot; legacyOrder applies Z, then X, then Y,
     * the normal order X, Y, Z. Since the stack post-multiplies, the order changes the result
     * whenever more than one angle is non-zero.
     */
    private static void applyItemPreTransform(class_4587 poseStack, Vector3f pivot, ToolTuning.Profile tuning, boolean legacyOrder) {
        if (tuning == null) {
            return;
        }
        float rotX = tuning.rotX;
        float rotY = tuning.rotY;
        float rotZ = tuning.rotZ;
        float pivotX = pivot != null ? pivot.x : 0.0f;
        float pivotY = pivot != null ? pivot.y : 0.0f;
        float pivotZ = pivot != null ? pivot.z : 0.0f;

        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(pivotX, pivotY, pivotZ);
        }
        if (legacyOrder) {
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(rotZ));
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(rotX));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(rotY));
        } else {
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(rotX));
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(rotY));
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(rotZ));
        }
        if (pivotX != 0.0f || pivotY != 0.0f || pivotZ != 0.0f) {
            poseStack.method_46416(-pivotX, -pivotY, -pivotZ);
        }
    }

    /**
     * Moves the item by the tuning offsets plus fixed bases. Example for a right hand: X is offX -
     * 0.04, Y is offY + 0.14 - 0.17 = offY - 0.03, Z is offZ - 0.02.
     */
    private static void applyItemTranslation(class_4587 poseStack, ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) {
            return;
        }
        float itemBaseX = isLeft ? ITEM_BASE_OFFSET_X_LEFT : ITEM_BASE_OFFSET_X_RIGHT;
        poseStack.method_46416(tuning.offX + itemBaseX, tuning.offY + PIVOT_ITEM_COMP_Y + ITEM_BASE_OFFSET_Y, tuning.offZ + ITEM_BASE_OFFSET_Z);
    }

    /**
     * Prefers the grip bone's scale and falls back to the item bone; with neither bone the scale
     * is (1, 1, 1).
     */
    private static Vector3f getGeoItemScale(class_630 geoGrip, class_630 geoItem) {
        class_630 source = geoGrip != null ? geoGrip : geoItem;
        if (source == null) {
            return new Vector3f(1.0f, 1.0f, 1.0f);
        }
        Matrix4f local = getLocalMatrix(source);
        if (local == null) {
            return new Vector3f(1.0f, 1.0f, 1.0f);
        }
        return getScaleFromMatrix(local);
    }

    private static void applyGeoItemScale(class_4587 poseStack, class_630 geoGrip, class_630 geoItem) {
        Vector3f scale = getGeoItemScale(geoGrip, geoItem);
        poseStack.method_22905(scale.x, scale.y, scale.z);
    }

    /**
     * Takes the length of each of the first three columns, which is the scale along that axis even
     * when the matrix also rotates. Signs are lost: a mirror scale of -1 comes back as 1.
     */
    private static Vector3f getScaleFromMatrix(Matrix4f matrix) {
        Vector3f x = new Vector3f(matrix.m00(), matrix.m01(), matrix.m02());
        Vector3f y = new Vector3f(matrix.m10(), matrix.m11(), matrix.m12());
        Vector3f z = new Vector3f(matrix.m20(), matrix.m21(), matrix.m22());
        return new Vector3f(x.length(), y.length(), z.length());
    }

    /**
     * Slim skins are shifted half a pixel (0.5 / 16 = 0.03125) toward +X for the left arm and -X
     * for the right before the shared mesh offsets; renderArmArmor applies the same shift so armor
     * lines up with the skin.
     */
    private static void renderArm(class_591 playerModel, class_742 player, class_1306 arm, class_4587 poseStack, class_4597 buffer, int combinedLight, class_2960 texture, boolean slim, float partialTicks) {
        class_630 armPart = (arm == class_1306.field_6182) ? playerModel.field_27433 : playerModel.field_3401;
        class_630 sleevePart = (arm == class_1306.field_6182) ? playerModel.field_3484 : playerModel.field_3486;
        boolean isLeft = arm == class_1306.field_6182;

        poseStack.method_22903();
        if (slim) {
            poseStack.method_46416((isLeft ? 1.0f : -1.0f) * 0.5f / 16.0f, 0.0f, 0.0f);
        }
        applyArmMeshOffsets(poseStack, isLeft);

        class_4588 consumer = buffer.getBuffer(class_1921.method_23580(texture));
        armPart.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
        if (sleevePart != null && sleevePart.field_3665) {
            sleevePart.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
        }

        // When player.method_5809() is true and enhanced fire effects are not disabled, flames are
        // drawn on a pushed copy of the stack after armPart.method_22703, popped before the outer
        // pop.
        if (player.method_5809()) {
            poseStack.method_22903();
            armPart.method_22703(poseStack);
            if (!PunchyConfig.disableEnhancedFireArmEffects()) {
                renderFlameOnArm(poseStack, buffer);
            }
            poseStack.method_22909();
        }

        poseStack.method_22909();
    }

    private static void clearExplicitTransform(class_630 part) {
        if (part == null || !(part instanceof TransformablePart t)) {
            return;
        }
        t.punchy$setExplicitTransform(null);
    }

    /**
     * Post-multiplies a fixed offset and a 90 degree X rotation onto the arm matrix already built
     * this frame, changing that matrix object in place and storing it back. Does nothing if the
     * matrix is null, so it must run after applyGeoArmToPlayer.
     */
    private static void applyLoweredOffhandPose(class_746 player, class_591 model, class_1306 offArm) {
        if (player == null || model == null || offArm == null) {
            return;
        }
        class_630 armPart = offArm == class_1306.field_6182 ? model.field_27433 : model.field_3401;
        if (!(armPart instanceof TransformablePart tArm)) {
            return;
        }
        Matrix4f world = tArm.punchy$getExplicitTransform();
        if (world == null) {
            return;
        }
        float side = offArm == class_1306.field_6182 ? -1.0f : 1.0f;

        Matrix4f lowered = new Matrix4f()
                .translate(side * OFFHAND_LOWER_X, OFFHAND_LOWER_Y, OFFHAND_LOWER_Z)
                .rotateX((float) Math.toRadians(OFFHAND_LOWER_ROT_X));

        world.mul(lowered);
        tArm.punchy$setExplicitTransform(world);
    }

    /**
     * Needs the armor layer from ensureArmorLayer and a chest-slot item that is a class_1738 whose
     * method_7685 is that same slot; if the player's arm has no explicit matrix this frame,
     * nothing is drawn.
     */
    private static void renderArmArmor(class_1007 playerRenderer, class_591 playerModel, class_742 player, class_1306 arm, class_4587 poseStack, class_4597 buffer, int combinedLight) {
        if (playerRenderer == null || playerModel == null || player == null || arm == null) {
            return;
        }
        if (!ensureArmorLayer(playerRenderer)) {
            return;
        }

        class_1799 chestStack = player.method_6118(class_1304.field_6174);
        class_1792 item = chestStack.method_7909();
        if (!(item instanceof class_1738 armorItem)) {
            return;
        }
        if (armorItem.method_7685() != class_1304.field_6174) {
            return;
        }

        // usesInnerModel is only true for class_1304.field_6172, so for this slot the outer model
        // is the one chosen.
        class_572<?> armorModelRaw = usesInnerModel(class_1304.field_6174) ? ARMOR_INNER_MODEL : ARMOR_OUTER_MODEL;
        if (armorModelRaw == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        class_572<class_742> armorModel = (class_572<class_742>) armorModelRaw;

        class_630 sourceArm = (arm == class_1306.field_6183) ? armorModel.field_3401 : armorModel.field_27433;
        // The arm part is cloned so setting its matrix and field_3665 does not alter the layer's
        // model; a new clone is made on every call.
        class_630 armPart = cloneModelPart(sourceArm);
        if (armPart == null) {
            return;
        }
        armPart.field_3665 = true;

        class_630 playerArm = (arm == class_1306.field_6183) ? playerModel.field_3401 : playerModel.field_27433;
        Matrix4f playerMatrix = null;
        if (playerArm instanceof TransformablePart tArm) {
            Matrix4f explicit = tArm.punchy$getExplicitTransform();
            if (explicit != null) {
                playerMatrix = new Matrix4f(explicit);
            }
        }
        if (playerMatrix == null) {
            return;
        }
        if (armPart instanceof TransformablePart tArm) {
            // The clone gets a copy of the player arm's matrix, so it follows the same geo pose as
            // the skin arm.
            tArm.punchy$setExplicitTransform(playerMatrix);
        }

        boolean isLeft = arm == class_1306.field_6182;
        boolean slim = isSlimPlayer(player);
        // Same slim shift and mesh offsets as renderArm, inside its own push and pop.
        poseStack.method_22903();
        if (slim) {
            poseStack.method_46416((isLeft ? 1.0f : -1.0f) * 0.5f / 16.0f, 0.0f, 0.0f);
        }
        applyArmMeshOffsets(poseStack, isLeft);
        renderArmorLayersOnPart(armPart, armorItem, chestStack, class_1304.field_6174, poseStack, buffer, combinedLight);
        poseStack.method_22909();
    }

    /**
     * Draws the armor passes in order: base texture (tinted with the dye color for a class_1768
     * item, untinted otherwise), an untinted overlay for dyeable items, the trim if any, then
     * glint when stack.method_7958() is true. For the chest slot isInner is false, so layer 1
     * textures are used.
     */
    private static void renderArmorLayersOnPart(class_630 armPart, class_1738 armorItem, class_1799 stack, class_1304 slot, class_4587 poseStack, class_4597 buffer, int combinedLight) {
        if (armPart == null || armorItem == null || stack == null) {
            return;
        }
        class_1741 material = armorItem.method_7686();
        boolean isInner = usesInnerModel(slot);
        boolean isDyeable = stack.method_7909() instanceof class_1768;
        int dyedColor = isDyeable ? resolveDyedColor(stack) : -1;

        class_2960 baseTexture = getArmorTexture(material, isInner, false);
        renderArmorLayer(armPart, baseTexture, dyedColor, poseStack, buffer, combinedLight);

        if (isDyeable) {
            class_2960 overlayTexture = getArmorTexture(material, isInner, true);
            renderArmorLayer(armPart, overlayTexture, -1, poseStack, buffer, combinedLight);
        }

        class_8053 trim = resolveArmorTrim(stack);
        if (trim != null) {
            renderTrimOnPart(material, trim, armPart, isInner, poseStack, buffer, combinedLight);
        }

        if (stack.method_7958()) {
            renderGlintOnPart(armPart, poseStack, buffer, combinedLight);
        }
    }

    /**
     * Skips when ensureArmorLayer found no atlas. The trim texture is picked by inner or outer
     * variant, looked up in the trim atlas, and the class_4722.method_48480() buffer is wrapped by
     * that sprite before the part is drawn into it.
     */
    private static void renderTrimOnPart(class_1741 material, class_8053 trim, class_630 armPart, boolean isInner, class_4587 poseStack, class_4597 buffer, int combinedLight) {
        if (ARMOR_TRIM_ATLAS == null) {
            return;
        }
        class_2960 texture = isInner ? trim.method_48434(material) : trim.method_48436(material);
        class_1058 sprite = ARMOR_TRIM_ATLAS.method_4608(texture);
        class_8056 pattern = trim.method_48424().comp_349();
        class_4588 consumer = sprite.method_24108(buffer.getBuffer(class_4722.method_48480()));
        armPart.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
    }

    /**
     * A further draw of the same part into the class_1921.method_27949() buffer, over the passes
     * already drawn.
     */
    private static void renderGlintOnPart(class_630 armPart, class_4587 poseStack, class_4597 buffer, int combinedLight) {
        class_4588 consumer = buffer.getBuffer(class_1921.method_27949());
        armPart.method_22698(poseStack, consumer, combinedLight, class_4608.field_21444);
    }

    /**
     * Reuses cached state only when the same renderer instance is passed and both layer and atlas
     * are set; otherwise it clears everything and rescans, taking the first class_970 in the
     * renderer's layer list. Returns true when the outer model was found; a missing atlas still
     * passes, but means a rescan on every call and no trims.
     */
    private static boolean ensureArmorLayer(class_1007 playerRenderer) {
        if (playerRenderer == null) {
            return false;
        }
        if (ARMOR_LAYER_RENDERER == playerRenderer && ARMOR_LAYER != null && ARMOR_TRIM_ATLAS != null) {
            return true;
        }
        ARMOR_LAYER_RENDERER = playerRenderer;
        ARMOR_LAYER = null;
        ARMOR_INNER_MODEL = null;
        ARMOR_OUTER_MODEL = null;
        ARMOR_TRIM_ATLAS = null;

        if (!(playerRenderer instanceof LivingEntityRendererAccessor accessor)) {
            return false;
        }
        List<Object> layers = accessor.punchy$getLayers();
        if (layers != null) {
            for (Object layer : layers) {
                if (layer instanceof class_970<?, ?, ?> armorLayer) {
                    ARMOR_LAYER = armorLayer;
                    break;
                }
            }
        }
        if (ARMOR_LAYER == null) {
            return false;
        }
        HumanoidArmorLayerAccessor armorAccessor = (HumanoidArmorLayerAccessor) ARMOR_LAYER;
        ARMOR_INNER_MODEL = armorAccessor.punchy$getInnerModel();
        ARMOR_OUTER_MODEL = armorAccessor.punchy$getOuterModel();
        ARMOR_TRIM_ATLAS = armorAccessor.punchy$getArmorTrimAtlas();
        return ARMOR_OUTER_MODEL != null;
    }

    private static boolean usesInnerModel(class_1304 slot) {
        return slot == class_1304.field_6172;
    }

    /**
     * Deep copies the part tree: children are cloned recursively, while the cube list is passed on
     * as is and so shared with the source. Transform fields, field_3665 and field_38456 are
     * copied; an explicit matrix on the source is not.
     */
    private static class_630 cloneModelPart(class_630 source) {
        if (source == null) {
            return null;
        }
        List<class_630.class_628> cubes = getModelPartCubes(source);
        Map<String, class_630> children = getModelPartChildren(source);
        Map<String, class_630> clonedChildren = new HashMap<>();
        for (Map.Entry<String, class_630> entry : children.entrySet()) {
            class_630 child = cloneModelPart(entry.getValue());
            if (child != null) {
                clonedChildren.put(entry.getKey(), child);
            }
        }
        class_630 clone = new class_630(cubes, clonedChildren);
        clone.field_3657 = source.field_3657;
        clone.field_3656 = source.field_3656;
        clone.field_3655 = source.field_3655;
        clone.field_3654 = source.field_3654;
        clone.field_3675 = source.field_3675;
        clone.field_3674 = source.field_3674;
        clone.field_37938 = source.field_37938;
        clone.field_37939 = source.field_37939;
        clone.field_37940 = source.field_37940;
        clone.field_3665 = source.field_3665;
        clone.field_38456 = source.field_38456;
        return clone;
    }

    private static List<class_630.class_628> getModelPartCubes(class_630 source) {
        if (source == null) {
            return Collections.emptyList();
        }
        // A null cube list or child map from the accessor becomes an empty one, so cloneModelPart
        // can iterate without checks.
        ModelPartAccessor accessor = (ModelPartAccessor) (Object) source;
        List<class_630.class_628> cubes = accessor.punchy$getCubes();
        return cubes == null ? Collections.emptyList() : cubes;
    }

    private static Map<String, class_630> getModelPartChildren(class_630 source) {
        if (source == null) {
            return Collections.emptyMap();
        }
        ModelPartAccessor accessor = (ModelPartAccessor) (Object) source;
        Map<String, class_630> children = accessor.punchy$getChildren();
        return children == null ? Collections.emptyMap() : children;
    }

    /**
     * Order on the pose stack: arm space, shield impact, fixed anchor, grip translation and
     * counter-rotation, geo and tuning scale, tuning pivot, held-pivot marker, item rotation and
     * pendulum, item translation, slime physics, then the first renderer that accepts the stack.
     */
    private static void renderItemInHand(class_759 handRenderer, class_591 playerModel, class_746 player, class_1306 arm, class_4587 poseStack, class_4597 buffer, int combinedLight, Matrix4f rootWorld, class_630 geoArm, class_630 geoItem, class_630 geoGrip, float partialTicks) {
        // Pick the stack held by this arm, respecting the player's main hand.
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        // Same main-hand mapping as resolveHand: with a right main hand the right arm holds the
        // main-hand stack. The animation manager may then swap in another stack to draw, and an
        // empty result returns before anything is pushed.
        class_1799 baseStack = arm == class_1306.field_6183
                ? (mainRight ? player.method_6047() : player.method_6079())
                : (mainRight ? player.method_6079() : player.method_6047());
        class_1799 stack = PunchyAnimationManager.resolveRenderStack(player, arm, baseStack);
        if (stack.method_7960()) {
            return;
        }
        boolean isLeft = arm == class_1306.field_6182;
        class_1268 interactionHand = resolveHand(player, arm);
        boolean isSlimeBlock = stack.method_31574(class_1802.field_8828);
        boolean isSlimeBall = stack.method_31574(class_1802.field_8777);
        // When the config turns off a special model for this stack, it takes the BLOCK kind and
        // the BLOCK profile for that side instead of its own resolved kind and profile.
        boolean forceBlockTuning = shouldForceBlockTuning(stack);
        VanillaFirstPersonItemLayer.ToolKind kind = forceBlockTuning
                ? VanillaFirstPersonItemLayer.ToolKind.BLOCK
                : ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);

        ToolTuning.Profile tuning = forceBlockTuning
                ? ToolTuning.get(VanillaFirstPersonItemLayer.ToolKind.BLOCK, isLeft)
                : ToolTuning.resolveProfile(stack, kind, isLeft);
        ToolTuning.Profile effectiveTuning = tuning;
        float tuningFactor = PunchyAnimationManager.POSE_HANDLER.getTuningFactor(partialTicks, arm);
        // While the pose handler's factor is below 1, a new blended profile is built rather than
        // changing the resolved one, each value moving from neutral toward the profile. Example:
        // factor 0.25 with scale 2 and offX 0.2 gives scale 1.25 and offX 0.05. physicsSettings is
        // copied so the blend holds its own settings.
        if (tuning != null && tuningFactor < 1.0f) {
            float factor = class_3532.method_15363(tuningFactor, 0.0f, 1.0f);
            float scale = class_3532.method_16439(factor, 1.0f, tuning.scale);
            float offX = class_3532.method_16439(factor, 0.0f, tuning.offX);
            float offY = class_3532.method_16439(factor, 0.0f, tuning.offY);
            float offZ = class_3532.method_16439(factor, 0.0f, tuning.offZ);
            float rotX = class_3532.method_16439(factor, 0.0f, tuning.rotX);
            float rotY = class_3532.method_16439(factor, 0.0f, tuning.rotY);
            float rotZ = class_3532.method_16439(factor, 0.0f, tuning.rotZ);
            float pivotX = class_3532.method_16439(factor, 0.0f, tuning.pivotX);
            float pivotY = class_3532.method_16439(factor, 0.0f, tuning.pivotY);
            float pivotZ = class_3532.method_16439(factor, 0.0f, tuning.pivotZ);
            ToolTuning.Profile blended = new ToolTuning.Profile(
                    scale, offX, offY, offZ,
                    rotX, rotY, rotZ,
                    pivotX, pivotY, pivotZ,
                    tuning.physicsMode
            );
            if (tuning.physicsSettings != null) {
                blended.physicsSettings = tuning.physicsSettings.copy();
            }
            effectiveTuning = blended;
        }

        // Every return from here on pops first, so the caller's stack is left as it was.
        poseStack.method_22903();
        // Move into the arm's space, then shift to a vanilla-like anchor.
        playerModel.method_2803(arm, poseStack);
        if (!PunchyConfig.disableNativeItemPhysics()) {
            ShieldImpactPhysics.get().applyTo(poseStack, arm, partialTicks);
        }
        // Fixed turn and anchor shift into item space; the X shift is one pixel, side / 16, so
        // +0.0625 for the right hand and -0.0625 for the left, with 0.125 on Y and -0.625 on Z.
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(-90.0f));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
        // Slime hand state is reset whenever this hand holds neither slime item, so motion from a
        // slime no longer held is not kept.
        if (!isSlimeBall && !isSlimeBlock && !PunchyConfig.disableNativeItemPhysics()) {
            SlimeInHandPhysics.get().resetHand(interactionHand);
        }
        float side = isLeft ? -1.0f : 1.0f;
        poseStack.method_46416(side / 16.0f, 0.125f, -0.625f);

        // Apply grip transformation to align item with hand (sets base + grip alignment).
        Vector3f gripPos = geoGrip != null ? getGripPos(geoGrip, geoItem, isLeft) : null;
        // The grip position is the converted bind pivot scaled by 0.0625, plus how far animation
        // has moved the grip beyond its fields, scaled the same way. Example: a bind pivot of (2,
        // 10, -1) gives (-0.125, -0.625, -0.0625) before the animated part is added.
        if (geoGrip != null && gripPos != null) {
            Vector3f animPos = getAnimatedTranslation(geoGrip).mul(0.0625f);
            gripPos = new Vector3f(gripPos).add(animPos);
        }
        applyGripTranslation(poseStack, gripPos);
        // tuningPivot is the profile's raw pivot and pivotFull adds the per-side base offsets; the
        // grip counter-rotation turns about pivotFull, and the stack then moves by tuningPivot,
        // leaving markerPivot equal to just the base offsets, (-0.04, -0.14, 0.11) for a right
        // hand. With no profile all three are zero.
        Vector3f tuningPivot = new Vector3f();
        Vector3f pivotFull = new Vector3f();
        if (effectiveTuning != null) {
            tuningPivot.set(effectiveTuning.pivotX, effectiveTuning.pivotY, effectiveTuning.pivotZ);
            pivotFull = getTuningPivot(effectiveTuning, isLeft);
        }
        applyGripLocalTransform(poseStack, geoGrip, pivotFull);
        Vector3f geoScale = getGeoItemScale(geoGrip, geoItem);
        poseStack.method_22905(geoScale.x, geoScale.y, geoScale.z);
        // The tuning scale is applied after the geo scale and skipped only when it is exactly 1.
        if (effectiveTuning != null && effectiveTuning.scale != 1.0f) {
            poseStack.method_22905(effectiveTuning.scale, effectiveTuning.scale, effectiveTuning.scale);
        }
        if (tuningPivot.x != 0.0f || tuningPivot.y != 0.0f || tuningPivot.z != 0.0f) {
            poseStack.method_46416(tuningPivot.x, tuningPivot.y, tuningPivot.z);
        }
        Vector3f markerPivot = new Vector3f(pivotFull).sub(tuningPivot);

        // Update held pivot for block entity renderers using the corrected pivot space (grip-relative).
        if (geoGrip != null && effectiveTuning != null) {
            // The held pivot is reported from a pushed copy moved to markerPivot, and the debug
            // marker drawn there is popped with it, so neither affects the item transforms below.
            poseStack.method_22903();
            poseStack.method_46416(markerPivot.x, markerPivot.y, markerPivot.z);
            InHandBlockEntityRenderer.updateHeldPivot(player, arm, poseStack);
            if (PunchyDebug.DEBUG_POSITION_ENABLED) {
                poseStack.method_22905(
                        geoScale.x * 0.1f,
                        geoScale.y * 0.1f,
                        geoScale.z * 0.1f
                );
                handRenderer.method_3233(
                        player,
                        DEBUG_PIVOT_STACK,
                        class_811.field_4319,
                        isLeft,
                        poseStack,
                        buffer,
                        combinedLight
                );
            }
            poseStack.method_22909();
        }

        // Chest stacks and the same two items that shouldForceBlockTuning checks under
        // disablePistonModels rotate in Z, X, Y order instead of X, Y, Z.
        boolean legacyRotationOrder = ChestInHandRenderer.isChestStack(stack)
                || stack.method_31574(class_1802.field_8249)
                || stack.method_31574(class_1802.field_8105);
        // Pivot rotation and pendulum; hand-space physics runs the pendulum first.
        boolean pendulumHandSpace = effectiveTuning != null
                && effectiveTuning.physicsSettings != null
                && Boolean.TRUE.equals(effectiveTuning.physicsSettings.handSpace);
        // With handSpace set, pendulum motion is applied before the item's own rotation, so it
        // swings in the hand's frame; otherwise it comes after, in the item's already rotated
        // frame. Both are skipped when native item physics is disabled.
        if (pendulumHandSpace) {
            if (!PunchyConfig.disableNativeItemPhysics()) {
                PendulumPhysics.get().applyTo(poseStack, effectiveTuning.physicsMode, markerPivot, effectiveTuning.physicsSettings, arm, partialTicks);
            }
            applyItemPreTransform(poseStack, markerPivot, effectiveTuning, legacyRotationOrder);
        } else {
            applyItemPreTransform(poseStack, markerPivot, effectiveTuning, legacyRotationOrder);
            if (!PunchyConfig.disableNativeItemPhysics()) {
                PendulumPhysics.get().applyTo(poseStack, effectiveTuning.physicsMode, markerPivot, effectiveTuning.physicsSettings, arm, partialTicks);
            }
        }
        // Applied after the rotations, so the tuning offsets move the item along its rotated axes.
        applyItemTranslation(poseStack, effectiveTuning, isLeft);
        // Slime motion comes last, on top of every other transform, and only for the slime ball or
        // slime block.
        if (isSlimeBall) {
            if (!PunchyConfig.disableNativeItemPhysics()) {
                SlimeInHandPhysics.get().applySlimeBall(poseStack, interactionHand, partialTicks);
            }
        } else if (isSlimeBlock) {
            if (!PunchyConfig.disableNativeItemPhysics()) {
                SlimeInHandPhysics.get().applySlimeBlock(poseStack, interactionHand, partialTicks);
            }
        }

        // Render item using vanilla model and transforms
        class_811 context = arm == class_1306.field_6183 ? class_811.field_4320 : class_811.field_4323;
        // shouldUseFirstPersonDisplay returns false, so the context stays field_4320 for the right
        // arm and field_4323 for the left.
        if (shouldUseFirstPersonDisplay(stack, player, arm)) {
            context = arm == class_1306.field_6183 ? class_811.field_4322 : class_811.field_4321;
        }
        // Special renderers are tried in order and the first that returns true ends the method;
        // the boat, minecart and chest ones are only tried when their models are not turned off in
        // the config.
        if (!PunchyConfig.disableBoatMinecartRaftModels()) {
            if (BoatInHandRenderer.isBoatStack(stack) && BoatInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight)) {
                poseStack.method_22909();
                return;
            }
            if (MinecartInHandRenderer.isMinecartStack(stack) && MinecartInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight)) {
                poseStack.method_22909();
                return;
            }
        }
        if (!PunchyConfig.disableChestModels() && ChestInHandRenderer.isChestStack(stack)
                && ChestInHandRenderer.tryRender(stack, interactionHand, poseStack, buffer, combinedLight)) {
            poseStack.method_22909();
            return;
        }
        // Block entity and model-parts renderers get the same chance before the vanilla path, and
        // fall through when they return false.
        if (InHandBlockEntityRenderer.renderIfSupported(stack, player, arm, poseStack, buffer, combinedLight, partialTicks)) {
            poseStack.method_22909();
            return;
        }
        if (ModelPartsSystem.get().tryRenderItem(stack, player, arm, poseStack, buffer, combinedLight, partialTicks, true)) {
            poseStack.method_22909();
            return;
        }

        // The three thread-local values are saved, set for the vanilla call, and restored in
        // finally even if drawing throws. The force flag is set only for non-spear stacks and is
        // put back to false rather than to an earlier value.
        class_804 prevBaseline = getBaselineUseTransform();
        boolean prevNeutralize = shouldNeutralizeUseTransforms();
        setForceVanillaDisplay(!isSpearStack(stack));
        setNeutralizeUseTransforms(false);
        setBaselineUseTransform(null);
        try {
            handRenderer.method_3233(player, stack, context, isLeft, poseStack, buffer, combinedLight);
        } finally {
            setForceVanillaDisplay(false);
            setNeutralizeUseTransforms(prevNeutralize);
            setBaselineUseTransform(prevBaseline);
        }

        poseStack.method_22909();
    }

    /**
     * A class_1835 item counts as a spear on its own; any other item counts only if it carries the
     * minecraft spears tag.
     */
    private static boolean isSpearStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (stack.method_7909() instanceof class_1835) {
            return true;
        }
        return stack.method_31573(SPEAR_TAG);
    }

    private static boolean isBucketStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        class_1792 item = stack.method_7909();
        if (item instanceof class_1755 || item instanceof class_1785) {
            return true;
        }
        if (item == class_1802.field_8550 || item == class_1802.field_8103 || item == class_1802.field_27876) {
            return true;
        }
        class_2960 id = class_7923.field_41178.method_10221(item);
        return id != null && id.method_12832().contains("bucket");
    }

    private static boolean isPotionStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        class_1792 item = stack.method_7909();
        if (item instanceof class_1812) {
            return true;
        }
        return item == class_1802.field_8574 || item == class_1802.field_8436 || item == class_1802.field_8150;
    }

    /**
     * Uses the raw stack in that arm with the main-hand mapping, not the stack resolveRenderStack
     * may substitute; an empty arm is never blacklisted.
     */
    private static boolean isBlacklistedForArm(class_746 player, class_1306 arm) {
        if (player == null || arm == null) {
            return false;
        }
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        class_1799 stack = arm == class_1306.field_6183
                ? (mainRight ? player.method_6047() : player.method_6079())
                : (mainRight ? player.method_6079() : player.method_6047());
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return PunchyConfig.isItemBlacklisted(stack);
    }

    /**
     * True only when a special in-hand model for this stack is switched off in the config;
     * renderItemInHand then uses BLOCK tuning for it. The boat, minecart and chest tests are the
     * same ones their renderers use.
     */
    private static boolean shouldForceBlockTuning(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (PunchyConfig.disableBoatMinecartRaftModels()
                && (BoatInHandRenderer.isBoatStack(stack) || MinecartInHandRenderer.isMinecartStack(stack))) {
            return true;
        }
        if (PunchyConfig.disableChestModels() && ChestInHandRenderer.isChestStack(stack)) {
            return true;
        }
        if (PunchyConfig.disablePistonModels()
                && (stack.method_31574(class_1802.field_8249) || stack.method_31574(class_1802.field_8105))) {
            return true;
        }
        if (PunchyConfig.disableEnchantingTableModels() && stack.method_31574(class_1802.field_8657)) {
            return true;
        }
        return false;
    }

    private static boolean shouldUseFirstPersonDisplay(class_1799 stack, class_746 player, class_1306 arm) {
        return false;
    }

    private static class_804 getDisplayTransform(class_1799 stack, class_811 context, class_746 player) {
        class_804 cached = getCachedIdleTransform(stack, context);
        if (cached != null) {
            return cached;
        }
        return resolveBaselineTransform(stack, context, player);
    }

    private static Vector3f computeUpVector(class_804 transform) {
        if (transform == null || transform.field_4287 == null) {
            return null;
        }
        Vector3f rotation = transform.field_4287;
        Matrix3f matrix = new Matrix3f()
                .rotateX((float) Math.toRadians(rotation.x))
                .rotateY((float) Math.toRadians(rotation.y))
                .rotateZ((float) Math.toRadians(rotation.z));
        Vector3f up = new Vector3f(0.0f, 1.0f, 0.0f);
        matrix.transform(up);
        if (up.lengthSquared() > 0.0f) {
            up.normalize();
        }
        return up;
    }

    /**
     * Looks up the stack's model through mc.method_1480() with UseAnimationSuppressor forced on,
     * and puts back the earlier forced state in finally even if the lookup throws. Unlike the
     * cache getters, the transform for the context is returned without cloning.
     */
    public static class_804 resolveBaselineUseTransform(class_1799 stack, class_811 context, class_1309 entity) {
        if (stack == null || stack.method_7960() || entity == null) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return null;
        }
        class_918 renderer = mc.method_1480();
        if (renderer == null) {
            return null;
        }
        boolean prevForced = UseAnimationSuppressor.isForced();
        UseAnimationSuppressor.force(true);
        try {
            class_1087 model = renderer.method_4019(stack, entity.method_37908(), entity, 0);
            if (model == null) {
                return null;
            }
            return model.method_4709().method_3503(context);
        } finally {
            UseAnimationSuppressor.force(prevForced);
        }
    }

    /**
     * Copies the three vectors into new ones, so the result shares no vector with the input; null
     * stays null.
     */
    private static class_804 cloneTransform(class_804 transform) {
        if (transform == null) {
            return null;
        }
        return new class_804(
                new Vector3f(transform.field_4287),
                new Vector3f(transform.field_4286),
                new Vector3f(transform.field_4285)
        );
    }

    private static class_804 resolveBaselineTransform(class_1799 stack, class_811 context, class_746 player) {
        return resolveBaselineUseTransform(stack, context, player);
    }


    /**
     * Builds a sleeve of fire along the arm: six rings 0.2 apart from -0.02 to -1.02 on Y, after a
     * fixed offset of (0.004, 0.56, 0.095). Each ring has eight outer quads at 45 degree steps on
     * radius 0.06 plus one smaller inner quad at z = -0.02, so 54 quads, each with two faces.
     * Returns without drawing if the block atlas or either fire sprite is missing.
     */
    private static void renderFlameOnArm(class_4587 poseStack, class_4597 buffer) {
        if (poseStack == null || buffer == null) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        class_1059 atlas = mc.method_1554().method_24153(class_1059.field_5275);
        if (atlas == null) {
            return;
        }
        class_1058 sprite0 = atlas.method_4608(FIRE_0_SPRITE);
        class_1058 sprite1 = atlas.method_4608(FIRE_1_SPRITE);
        if (sprite0 == null || sprite1 == null) {
            return;
        }

        class_4588 consumer = buffer.getBuffer(class_1921.method_23580(class_1059.field_5275));
        float[] segments = {-0.02f, -0.22f, -0.42f, -0.62f, -0.82f, -1.02f};
        float outerRadius = 0.06f;
        float innerRadius = 0.02f;
        float forwardBias = 0.56f;
        float heightBias = 0.095f;
        float lateralBias = 0.004f;
        // Multiples of pi/4: 0, 45, 90 up to 315 degrees.
        float[] angles = {
                0.0f,
                0.7853982f,
                1.5707964f,
                2.3561945f,
                3.1415927f,
                3.9269907f,
                4.712389f,
                5.497787f
        };
        // Each quad is first stood up by -90 degrees about X; the outer ones also turn by their
        // own angle about Y so they follow the ring.
        Quaternionf baseRotation = new Quaternionf().rotateX(-1.5707964f);

        poseStack.method_22903();
        // Offset the flame ring along the arm.
        poseStack.method_46416(lateralBias, forwardBias, heightBias);
        for (int i = 0; i < segments.length; i++) {
            class_1058 sprite = (i & 1) == 0 ? sprite0 : sprite1;
            float y = segments[i];
            for (float angle : angles) {
                // Example: angle pi/2 puts a quad at x = 0, z = 0.06; angle pi puts it at x =
                // -0.06, z = 0.
                float x = (float) Math.cos(angle) * outerRadius;
                float z = (float) Math.sin(angle) * outerRadius;
                poseStack.method_22903();
                poseStack.method_46416(x, y, z);
                poseStack.method_22907(new Quaternionf(baseRotation).rotateY(angle));
                emitFlameQuad(poseStack, consumer, sprite, 0.24f, 0.32f);
                poseStack.method_22909();
            }
            poseStack.method_22903();
            poseStack.method_46416(0.0f, y, -innerRadius);
            poseStack.method_22907(baseRotation);
            emitFlameQuad(poseStack, consumer, sprite, 0.18f, 0.28f);
            poseStack.method_22909();
        }
        poseStack.method_22909();
    }

    /**
     * Emits one quad centered on X, rising from y = 0 to height at z = 0, twice: a front face with
     * normal +Z and a back face with reversed vertex order and normal -Z, so the flame shows from
     * both sides. The bottom edge takes v1 and the top v0.
     */
    private static void emitFlameQuad(class_4587 poseStack, class_4588 consumer, class_1058 sprite, float width, float height) {
        if (poseStack == null || consumer == null || sprite == null) {
            return;
        }
        class_4587.class_4665 pose = poseStack.method_23760();
        float halfWidth = width * 0.5f;
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4577();
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();

        // Front face.
        addFlameVertex(pose, consumer, -halfWidth, 0.0f, 0.0f, u0, v1, 0.0f, 0.0f, 1.0f);
        addFlameVertex(pose, consumer, halfWidth, 0.0f, 0.0f, u1, v1, 0.0f, 0.0f, 1.0f);
        addFlameVertex(pose, consumer, halfWidth, height, 0.0f, u1, v0, 0.0f, 0.0f, 1.0f);
        addFlameVertex(pose, consumer, -halfWidth, height, 0.0f, u0, v0, 0.0f, 0.0f, 1.0f);

        // Back face.
        addFlameVertex(pose, consumer, -halfWidth, 0.0f, 0.0f, u0, v1, 0.0f, 0.0f, -1.0f);
        addFlameVertex(pose, consumer, -halfWidth, height, 0.0f, u0, v0, 0.0f, 0.0f, -1.0f);
        addFlameVertex(pose, consumer, halfWidth, height, 0.0f, u1, v0, 0.0f, 0.0f, -1.0f);
        addFlameVertex(pose, consumer, halfWidth, 0.0f, 0.0f, u1, v1, 0.0f, 0.0f, -1.0f);
    }

    /**
     * Vertices are opaque white with overlay class_4608.field_21444 and the fixed light
     * class_765.field_32767 rather than the scene's combinedLight.
     */
    private static void addFlameVertex(class_4587.class_4665 pose, class_4588 consumer, float x, float y, float z, float u, float v, float nx, float ny, float nz) {
        consumer.method_22918(pose.method_23761(), x, y, z)
                .method_1336(255, 255, 255, 255)
                .method_22913(u, v)
                .method_22922(class_4608.field_21444)
                .method_22916(class_765.field_32767)
                .method_23763(pose.method_23762(), nx, ny, nz)
                .method_1344();
    }

    /**
     * Prefers the grip pivot recorded by SimpleBedrockGeo for this side, flipped through
     * convertPivot and scaled by 0.0625; without one it applies the same flip to the part's own
     * translation fields, so geoGrip must not be null when that fallback is reached.
     */
    private static Vector3f getGripPos(class_630 geoGrip, class_630 geoItem, boolean leftArm) {
        String gripName = leftArm ? "itemgrip_left" : "itemgrip_right";
        Vector3f bbLocal = SimpleBedrockGeo.bedrockLocalPivots.get(gripName);
        if (bbLocal != null) {
            return convertPivot(bbLocal).mul(0.0625f);
        }
        return new Vector3f(-geoGrip.field_3657, -geoGrip.field_3656, geoGrip.field_3655).mul(0.0625f);
    }

    private static Vector3f convertPivot(Vector3f bb) {
        return new Vector3f(-bb.x, -bb.y, bb.z);
    }

    /**
     * The profile pivot plus the per-side base offsets. Example: pivot (0.1, 0, 0) on a left hand
     * gives (0.14, -0.14, 0.11).
     */
    private static Vector3f getTuningPivot(ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) {
            return new Vector3f();
        }
        float pivotBaseX = isLeft ? PIVOT_BASE_OFFSET_X_LEFT : PIVOT_BASE_OFFSET_X_RIGHT;
        return new Vector3f(tuning.pivotX + pivotBaseX, tuning.pivotY + PIVOT_BASE_OFFSET_Y, tuning.pivotZ + PIVOT_BASE_OFFSET_Z);
    }

    private static void applyPivotMarkerTransform(class_4587 poseStack, ToolTuning.Profile tuning, boolean isLeft) {
        if (tuning == null) {
            return;
        }
        poseStack.method_22905(tuning.scale, tuning.scale, tuning.scale);
        Vector3f pivot = getTuningPivot(tuning, isLeft);
        pivot.add(DEBUG_PIVOT_NUDGE);
        poseStack.method_46416(pivot.x, pivot.y, pivot.z);
    }

    /**
     * The arm on the main side gives field_5808 and the other arm field_5810. Example: a left main
     * hand with the right arm gives field_5810.
     */
    private static class_1268 resolveHand(class_746 player, class_1306 arm) {
        boolean mainRight = player.method_6068() == class_1306.field_6183;
        if (arm == class_1306.field_6183) {
            return mainRight ? class_1268.field_5808 : class_1268.field_5810;
        }
        return mainRight ? class_1268.field_5810 : class_1268.field_5808;
    }

    /**
     * Translate, rotate X, Y, Z in degrees, then uniform scale; shared by renderArm and
     * renderArmArmor so skin and armor stay aligned, and a null profile leaves the stack
     * untouched.
     */
    private static void applyArmMeshOffsets(class_4587 poseStack, boolean leftArm) {
        ArmMeshTuning.Profile profile = ArmMeshTuning.getGlobal(leftArm);
        if (profile == null) {
            return;
        }
        poseStack.method_46416(profile.offX, profile.offY, profile.offZ);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));
        poseStack.method_22905(profile.scale, profile.scale, profile.scale);
    }

    private static void renderPivotMarker(class_4597 buffer, class_4587 poseStack) {
        class_4588 consumer = buffer.getBuffer(class_1921.method_49047());
        class_4587.class_4665 pose = poseStack.method_23760();

        float half = 0.125f;
        float min = -half;
        float max = half;
        float red = 1.0f;
        float green = 0.0f;
        float blue = 0.0f;
        float alpha = 1.0f;

        // Red cube of six faces around the pivot.
        renderFace(pose.method_23761(), consumer, class_2350.field_11043, min, min, min, max, max, min, red, green, blue, alpha);
        renderFace(pose.method_23761(), consumer, class_2350.field_11035, min, min, max, max, max, max, red, green, blue, alpha);
        renderFace(pose.method_23761(), consumer, class_2350.field_11039, min, min, min, min, max, max, red, green, blue, alpha);
        renderFace(pose.method_23761(), consumer, class_2350.field_11034, max, min, min, max, max, max, red, green, blue, alpha);
        renderFace(pose.method_23761(), consumer, class_2350.field_11036, min, max, min, max, max, max, red, green, blue, alpha);
        renderFace(pose.method_23761(), consumer, class_2350.field_11033, min, min, min, max, min, max, red, green, blue, alpha);
    }

    private static void renderFace(Matrix4f pose, class_4588 consumer, class_2350 direction, float x1, float y1, float z1, float x2, float y2, float z2, float red, float green, float blue, float alpha) {
        switch (direction) {
            case field_11033:
                consumer.method_22918(pose, x1, y1, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y1, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y1, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x1, y1, z2).method_22915(red, green, blue, alpha).method_1344();
                break;
            case field_11036:
                consumer.method_22918(pose, x1, y2, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x1, y2, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y2, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y2, z1).method_22915(red, green, blue, alpha).method_1344();
                break;
            case field_11043:
                consumer.method_22918(pose, x1, y1, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x1, y2, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y2, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y1, z1).method_22915(red, green, blue, alpha).method_1344();
                break;
            case field_11035:
                consumer.method_22918(pose, x1, y1, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y1, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y2, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x1, y2, z2).method_22915(red, green, blue, alpha).method_1344();
                break;
            case field_11039:
                consumer.method_22918(pose, x1, y1, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x1, y1, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x1, y2, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x1, y2, z1).method_22915(red, green, blue, alpha).method_1344();
                break;
            case field_11034:
                consumer.method_22918(pose, x2, y1, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y2, z1).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y2, z2).method_22915(red, green, blue, alpha).method_1344();
                consumer.method_22918(pose, x2, y1, z2).method_22915(red, green, blue, alpha).method_1344();
                break;
        }
    }

    /**
     * Starts from class_1068.method_4648 for the player's method_5667 value and replaces it with
     * player.method_3117() when that is non-null; an exception from that call keeps the first
     * value.
     */
    private static class_2960 getPlayerTexture(class_742 player) {
        class_2960 texture = class_1068.method_4648(player.method_5667());
        try {
            class_2960 skin = player.method_3117();
            if (skin != null) {
                texture = skin;
            }
        } catch (Exception ignored) {
        }
        return texture;
    }

    /**
     * Resets all twelve parts of the reused model, arms and sleeves included, before
     * renderFirstPerson sets their flags and matrices for the frame.
     */
    private static void resetPlayerModelPose(class_591 playerModel) {
        if (playerModel == null) {
            return;
        }
        playerModel.field_3398.method_41923();
        playerModel.field_3394.method_41923();
        playerModel.field_3391.method_41923();

        playerModel.field_3401.method_41923();
        playerModel.field_27433.method_41923();

        playerModel.field_3392.method_41923();
        playerModel.field_3397.method_41923();
        playerModel.field_3483.method_41923();

        playerModel.field_3484.method_41923();
        playerModel.field_3486.method_41923();
        playerModel.field_3482.method_41923();
        playerModel.field_3479.method_41923();
    }

    /**
     * Each shape is built once from its layer root, with the second constructor argument true only
     * for slim, and returned again on later calls.
     */
    private static class_591 getFirstPersonModel(boolean slim) {
        if (slim) {
            if (fpModelSlim == null) {
                class_630 root = class_310.method_1551().method_31974().method_32072(class_5602.field_27581);
                fpModelSlim = new class_591(root, true);
            }
            return fpModelSlim;
        }
        if (fpModelDefault == null) {
            class_630 root = class_310.method_1551().method_31974().method_32072(class_5602.field_27577);
            fpModelDefault = new class_591(root, false);
        }
        return fpModelDefault;
    }

    /**
     * Case-insensitive match against slim; a null player or a null value from method_3121 counts
     * as not slim.
     */
    private static boolean isSlimPlayer(class_742 player) {
        if (player == null) {
            return false;
        }
        return "slim".equalsIgnoreCase(player.method_3121());
    }

    /**
     * Returns the dyeable item's own color from method_7800; a null stack or an item that is not a
     * class_1768 gets the fixed fallback value.
     */
    private static int resolveDyedColor(class_1799 stack) {
        if (stack == null) {
            return 0xFFA06540;
        }
        class_1792 item = stack.method_7909();
        if (item instanceof class_1768 dyeable) {
            return dyeable.method_7800(stack);
        }
        return 0xFFA06540;
    }

    /**
     * The material name may carry a namespace before a colon. Example: example:steel with inner
     * and overlay set gives namespace example and path
     * textures/models/armor/steel_layer_2_overlay.png; without a colon the namespace is minecraft.
     * A null material gives null, which renderArmorLayer skips.
     */
    private static class_2960 getArmorTexture(class_1741 material, boolean isInner, boolean overlay) {
        if (material == null) {
            return null;
        }
        String name = material.method_7694();
        String namespace = "minecraft";
        String path = name;
        int split = name.indexOf(':');
        if (split >= 0) {
            namespace = name.substring(0, split);
            path = name.substring(split + 1);
        }
        String layer = isInner ? "2" : "1";
        String suffix = overlay ? "_overlay" : "";
        return ResourceLocationCompat.fromNamespaceAndPath(
                namespace,
                "textures/models/armor/" + path + "_layer_" + layer + suffix + ".png"
        );
    }

    /**
     * A color of -1 draws untinted; otherwise the low 24 bits give red, green and blue, and the
     * alpha byte is ignored. Example: 0x336699 gives 0.2, 0.4, 0.6. A color whose RGB bytes are
     * all 255 gives the same result as -1.
     */
    private static void renderArmorLayer(class_630 armPart, class_2960 texture, int color, class_4587 poseStack, class_4597 buffer, int combinedLight) {
        if (armPart == null || texture == null) {
            return;
        }
        float r = 1.0f;
        float g = 1.0f;
        float b = 1.0f;
        if (color != -1) {
            r = ((color >> 16) & 0xFF) / 255.0f;
            g = ((color >> 8) & 0xFF) / 255.0f;
            b = (color & 0xFF) / 255.0f;
        }
        // The part is drawn with those channel values and full alpha into the
        // class_1921.method_25448 buffer for this texture.
        class_4588 consumer = buffer.getBuffer(class_1921.method_25448(texture));
        armPart.method_22699(poseStack, consumer, combinedLight, class_4608.field_21444, r, g, b, 1.0f);
    }

    /**
     * Needs the client's mc.field_1687 to read the trim from the stack; no level, no trim or an
     * empty stack gives null.
     */
    private static class_8053 resolveArmorTrim(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 == null) {
            return null;
        }
        return class_8053.method_48428(mc.field_1687.method_30349(), stack).orElse(null);
    }

    /**
     * Counter-rotates and shifts the whole rig by the camera animation state. A rotation counts as
     * non-identity if w is more than 0.0001 from 1 or x, y or z is non-zero. The offset is applied
     * with Z negated, and only when it is non-zero.
     */
    private static void applyCameraAnimationCompensation(class_4587 poseStack) {
        if (poseStack == null || !CameraAnimationState.isActive()) {
            return;
        }
        Vector3f offset = CameraAnimationState.offset();
        Quaternionf rotation = CameraAnimationState.rotation();

        if (Math.abs(rotation.w - 1.0f) > 0.0001f
                || rotation.x != 0.0f
                || rotation.y != 0.0f
                || rotation.z != 0.0f) {
            Quaternionf inverse = new Quaternionf(rotation).invert();
            // The inverse is split into Z, Y, X Euler angles and its X and Y angles negated, so
            // only Z stays inverted. Example: a pure 10 degree Z turn is applied as -10 degrees,
            // while a pure 10 degree X turn comes out of the inverse as -10 and is negated back to
            // +10.
            Vector3f euler = inverse.getEulerAnglesZYX(new Vector3f());
            euler.x = -euler.x;
            euler.y = -euler.y;
            inverse.rotationZYX(euler.z, euler.y, euler.x);
            poseStack.method_22907(inverse);
        }

        if (offset.lengthSquared() > 0.0f) {
            poseStack.method_46416(offset.x, offset.y, -offset.z);
        }
    }
}
