/*
 * Replaces the result of getPlayerHandPos for the local player with a point taken from the
 * animated grip part of the punchy player geometry. The hook first resets the geometry parts and
 * poses them through the pose and swim handlers. It then chains local matrices from
 * camera_animation down to the grip on the side holding the rod and blends that grip toward a
 * camera-centred point, weighted by method_41753. Next it applies an optional rod tuning profile
 * and places the point in the world using the camera position and the player's rotation. If a
 * part, matrix or condition is missing, it returns without setting a value, so the original method
 * runs.
 */
package punchy.mixin.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_1787;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_630;
import net.minecraft.class_898;
import net.minecraft.class_906;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.access.TransformablePart;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.model.SimpleBedrockGeo;
import punchy.client.render.CameraAnimationState;
import punchy.client.render.FishingLineProxyTuning;
import punchy.util.ResourceLocationCompat;

@Mixin(class_906.class)
public abstract class FishingHookRendererMixin {

    /**
     * Because the HEAD injection is cancellable, setReturnValue can replace the original result.
     * Setting require = 0 keeps startup from failing if no injection point matches.
     */
    @Inject(
        method = "getPlayerHandPos",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void punchy$useAnimatedGrip(
        class_1657 player,
        float handAngle,
        float partialTick,
        CallbackInfoReturnable<class_243> cir
    ) {
        class_310 mc = class_310.method_1551();
        // Only the player held in mc.field_1724 is handled; every other player keeps the
        // unmodified hand position.
        if (mc == null || mc.field_1724 != player) {
            return;
        }

        class_898 dispatcher = mc.method_1561();
        if (dispatcher == null || dispatcher.field_4692 == null) {
            return;
        }
        // The hook is also skipped unless method_31044().method_31034() on field_4692 holds.
        if (!dispatcher.field_4692.method_31044().method_31034()) {
            return;
        }

        // The geometry loads lazily on first use, or again when camera_animation is absent, and
        // the lookups below read loadedParts after that load.
        if (SimpleBedrockGeo.loadedParts.isEmpty() || !SimpleBedrockGeo.loadedParts.containsKey("camera_animation")) {
            class_2960 playerGeoId = ResourceLocationCompat.fromNamespaceAndPath("punchy", "geo/player.geo.json");
            SimpleBedrockGeo.load(playerGeoId);
        }

        class_630 cameraAnim = SimpleBedrockGeo.loadedParts.get("camera_animation");
        class_630 camera = SimpleBedrockGeo.loadedParts.get("camera");
        class_630 body = SimpleBedrockGeo.loadedParts.get("body");
        class_630 rightArm = SimpleBedrockGeo.loadedParts.get("right_arm");
        class_630 leftArm = SimpleBedrockGeo.loadedParts.get("left_arm");
        class_630 rightItem = SimpleBedrockGeo.loadedParts.get("item_right");
        class_630 leftItem = SimpleBedrockGeo.loadedParts.get("item_left");
        class_630 rightGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_right");
        class_630 leftGrip = SimpleBedrockGeo.loadedParts.get("itemgrip_left");
        // Only these three root parts are required here. Arm, item and grip parts may be null and
        // are checked later, and only for the side that holds the rod.
        if (cameraAnim == null || camera == null || body == null) {
            return;
        }

        // Reset the parts and apply the pose and swim transforms before sampling the grip.
        resetPose(cameraAnim);
        resetPose(camera);
        resetPose(body);
        resetPose(rightArm);
        resetPose(leftArm);
        resetPose(rightItem);
        resetPose(leftItem);
        resetPose(rightGrip);
        resetPose(leftGrip);

        // Only non-null parts are put into the map, so the handlers see no null values under the
        // arm, item or grip keys.
        Map<String, class_630> geoMap = new HashMap<>();
        geoMap.put("camera_animation", cameraAnim);
        geoMap.put("camera", camera);
        geoMap.put("body", body);
        if (rightArm != null) geoMap.put("right_arm", rightArm);
        if (leftArm != null) geoMap.put("left_arm", leftArm);
        if (rightItem != null) geoMap.put("item_right", rightItem);
        if (leftItem != null) geoMap.put("item_left", leftItem);
        if (rightGrip != null) geoMap.put("itemgrip_right", rightGrip);
        if (leftGrip != null) geoMap.put("itemgrip_left", leftGrip);
        // Pose runs before swim, and both run before CameraAnimationState.update reads
        // camera_animation, so the matrices built below reflect both handlers.
        PunchyAnimationManager.POSE_HANDLER.applyTransformations(geoMap, partialTick);
        PunchyAnimationManager.SWIM_HANDLER.applyTransformations(geoMap, partialTick, false);
        CameraAnimationState.update(cameraAnim);

        class_1306 arm = resolveHoldingArm(player);
        // field_6182 selects the left-side parts; any other value selects the right-side ones.
        class_630 armPart = (arm == class_1306.field_6182) ? leftArm : rightArm;
        class_630 itemPart = (arm == class_1306.field_6182) ? leftItem : rightItem;
        class_630 gripPart = (arm == class_1306.field_6182) ? leftGrip : rightGrip;
        if (armPart == null || itemPart == null || gripPart == null) {
            return;
        }

        // Parts are multiplied parent first, so itemTransform carries the grip through camera,
        // body, arm and item. A null result means one of those parts was missing.
        Matrix4f cameraTransform = resolveJointTransform(cameraAnim, camera);
        Matrix4f itemTransform = resolveJointTransform(cameraAnim, camera, body, armPart, itemPart, gripPart);
        if (cameraTransform == null || itemTransform == null) {
            return;
        }

        // The geometry matrix is scaled by 0.0625 (1/16) and flipped on Y and Z. The trailing
        // translate is post-multiplied, so the 5 units are applied in the camera's local frame
        // before that scale and flip.
        Matrix4f cameraCenter = new Matrix4f()
            .scale(0.0625f)
            .scale(1f, -1f, -1f)
            .mul(cameraTransform)
            .translate(0f, 0f, -5f);

        Matrix4f itemGrip = new Matrix4f()
            .scale(0.0625f)
            .scale(1f, -1f, -1f)
            .mul(itemTransform);

        float fovScale = dispatcher.field_4692.method_41808().method_41753();
        // Worked example: if method_41753 returns 35, then 35 * 35 * 0.00020408163 ≈ 0.25, so the
        // grip lands a quarter of the way from cameraCenter toward itemGrip. Weights above 1
        // extrapolate past the grip.
        fovScale = 0.00020408163f * (fovScale * fovScale);
        // JOML lerp writes into cameraCenter and returns it, so from here on itemGrip and
        // cameraCenter are the same blended matrix.
        itemGrip = cameraCenter.lerp(itemGrip, fovScale);
        FishingLineProxyTuning.Profile lineProfile =
            FishingLineProxyTuning.get(FishingLineProxyTuning.Kind.ROD, arm == class_1306.field_6182);
        if (lineProfile != null) {
            // The tuning matrix is post-multiplied, so its scale, its X, Y and Z rotations (given
            // in degrees) and its offset all act in the grip's local frame.
            Matrix4f tuning = new Matrix4f()
                .scale(lineProfile.scale)
                .rotateX((float) Math.toRadians(lineProfile.rotX))
                .rotateY((float) Math.toRadians(lineProfile.rotY))
                .rotateZ((float) Math.toRadians(lineProfile.rotZ))
                .translate(lineProfile.offX, lineProfile.offY, lineProfile.offZ);
            itemGrip.mul(tuning);
        }

        // Both angles are converted from degrees to radians, and the second is negated. The
        // quaternion is composed as rotateY followed by rotateX.
        float rotX = player.method_36455() * ((float) Math.PI / 180F);
        float rotY = player.method_36454() * -((float) Math.PI / 180F);
        Quaternionf playerRotation = new Quaternionf().rotateY(rotY).rotateX(rotX);

        class_243 cameraPos = dispatcher.field_4686.method_19326();
        Matrix4f playerTransform = new Matrix4f()
            .translate(new Vector3f((float) cameraPos.field_1352, (float) cameraPos.field_1351, (float) cameraPos.field_1350))
            .rotate(playerRotation);

        // translate mutates playerTransform in place. The returned point is the grip translation
        // rotated by playerRotation and offset by cameraPos.
        Vector3f gripPos = playerTransform
            .translate(itemGrip.getTranslation(new Vector3f()))
            .rotate(itemGrip.getNormalizedRotation(new Quaternionf()))
            .getTranslation(new Vector3f());

        cir.setReturnValue(new class_243(gripPos));
    }

    /**
     * This null check lets the optional parts be reset without checking each one first.
     */
    private static void resetPose(class_630 part) {
        if (part == null) {
            return;
        }
        part.method_41923();
    }

    /**
     * Local matrices are multiplied in argument order, so earlier parts act as parents. It returns
     * null for an empty argument list or when any part is null, and callers treat that as a
     * missing joint.
     */
    private static Matrix4f resolveJointTransform(class_630... parts) {
        if (parts == null || parts.length == 0) {
            return null;
        }
        Matrix4f out = new Matrix4f();
        for (class_630 part : parts) {
            if (part == null) {
                return null;
            }
            out.mul(getLocalMatrix(part));
        }
        return out;
    }

    /**
     * An explicit transform from a TransformablePart takes precedence and is copied, so the mul
     * calls in resolveJointTransform leave it intact. Otherwise the matrix is built as a translate
     * from the part's fields, then Z, Y and X rotations, then scale.
     */
    private static Matrix4f getLocalMatrix(class_630 part) {
        if (part == null) {
            return null;
        }
        if (part instanceof TransformablePart transformable) {
            Matrix4f explicit = transformable.punchy$getExplicitTransform();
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
     * A rod in exactly one hand decides the side: method_6068 for the main hand, its opposite for
     * the off hand. With rods in both hands or in neither, method_6058 decides, and field_5810
     * again maps to the opposite side. For example, if method_6068 returns field_6183 and only the
     * off hand holds a rod, the result is field_6182. A null player yields field_6183.
     */
    private static class_1306 resolveHoldingArm(class_1657 player) {
        if (player == null) {
            return class_1306.field_6183;
        }
        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        boolean mainRod = isFishingRod(main);
        boolean offRod = isFishingRod(off);
        if (mainRod && !offRod) {
            return player.method_6068();
        }
        if (offRod && !mainRod) {
            return player.method_6068() == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
        }

        class_1268 used = player.method_6058();
        if (used == class_1268.field_5810) {
            return player.method_6068() == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
        }
        return player.method_6068();
    }

    /**
     * Returns true only for a non-null stack whose method_7909 result is a class_1787.
     */
    private static boolean isFishingRod(class_1799 stack) {
        return stack != null && stack.method_7909() instanceof class_1787;
    }
}
