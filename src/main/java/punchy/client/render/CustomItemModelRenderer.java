/*
 * Draws a held item from a part-based model definition in place of its usual rendering. tryRender
 * resolves a model for the stack and player through ModelPartsSystem, lets ItemAnimationManager
 * update the pose's parts for the arm, applies the optional display transform and a 1/16 scale,
 * then hands off to renderElements. For each element, computeWorldMatrix builds the bone's matrix
 * from the pose's parent chain, and resolveTexture maps each face to an atlas sprite. emitFace
 * then turns each face into four vertices through selectVertex and addVertex. All state is local
 * to one call; the class holds only constants.
 */
package punchy.client.render;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_746;
import net.minecraft.class_753;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_787;
import net.minecraft.class_7923;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.model.ItemModelDefinition;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.modelparts.util.ModelPartMath;
import punchy.util.ResourceLocationCompat;

public final class CustomItemModelRenderer {

    private static final class_2960 ITEM_ATLAS_ID = class_1059.field_5275;
    private static final class_2960 ITEM_ATLAS_TEXTURE = class_1059.field_5275;
    /**
     * Model coordinates and display translations are multiplied by 1/16, so a value of 16 becomes
     * 1.0.
     */
    private static final float MODEL_UNIT = 1.0F / 16.0F;
    /**
     * Upper bound on an element's light emission; at 15 the normalizing factor in applyEmission is
     * exactly 1.
     */
    private static final int MAX_MODEL_EMISSION = 15;
    /**
     * Half the added thickness, in model units before the 1/16 scale, given to an element that is
     * flat along an axis.
     */
    private static final float THIN_EPSILON = 1e-3F;

    private CustomItemModelRenderer() {
    }

    public static boolean tryRender(class_1799 stack, class_746 player, class_1306 arm, class_4587 poseStack,
            class_4597 buffer, int packedLight, float partialTicks) {
        // Same as the full overload with applyDisplay set to true.
        return tryRender(stack, player, arm, poseStack, buffer, packedLight, partialTicks, true);
    }

    public static boolean tryRender(class_1799 stack, class_746 player, class_1306 arm, class_4587 poseStack,
            class_4597 buffer, int packedLight, float partialTicks, boolean applyDisplay) {
        // Returns false, drawing nothing, on a null or empty stack (method_7960), a missing player
        // or arm, no resolved model id, or a model with no elements. Once these checks pass it
        // returns true, even if renderElements then draws nothing.
        if (stack == null || stack.method_7960() || player == null || arm == null) {
            return false;
        }

        class_2960 modelId = ModelPartsSystem.get().resolveItemModelId(stack, player);
        if (modelId == null) {
            return false;
        }

        ItemModelDefinition model = ModelPartsSystem.get().getItemModel(modelId);
        if (model == null || model.getElements().isEmpty()) {
            return false;
        }

        ItemModelDefinition.Pose pose = model.getPose(arm);
        // Animation writes into the pose's parts before rendering, because computeWorldMatrix
        // reads those same parts to build bone matrices.
        ItemAnimationManager.applyToParts(arm, pose.getParts(), partialTicks);

        // The display transform and 1/16 scale stay inside the method_22903/method_22909 bracket.
        // The display transform comes before the scale, so it converts its own translation while
        // its scale factors are left undivided.
        poseStack.method_22903();
        if (applyDisplay) {
            applyDisplayTransform(model, arm, poseStack);
        }
        poseStack.method_22905(MODEL_UNIT, MODEL_UNIT, MODEL_UNIT);

        renderElements(model, pose, poseStack, buffer, packedLight);

        poseStack.method_22909();
        return true;
    }

    private static void renderElements(ItemModelDefinition model, ItemModelDefinition.Pose pose, class_4587 poseStack,
            class_4597 buffer, int packedLight) {
        // Returns without drawing when there is no client instance or the atlas lookup throws
        // NullPointerException.
        class_310 mc = class_310.method_1551();
        class_1059 itemAtlas;
        if (mc == null) {
            return;
        }
        try {
            itemAtlas = mc.method_1554().method_24153(ITEM_ATLAS_ID);
        } catch (NullPointerException ex) {
            return;
        }
        // Sprite used for faces whose texture reference does not resolve; faces that land on it
        // are skipped below rather than drawn.
        class_1058 missing = itemAtlas.method_4608(class_1047.method_4539());

        // World matrices keyed by bone name. computeWorldMatrix fills this map, so each bone and
        // each parent in a chain is computed once per call, even when several elements share it.
        Map<String, Matrix4f> boneMatrices = new HashMap<>();

        for (ItemModelDefinition.Element element : model.getElements()) {
            // Elements whose bone is null or absent from the pose, or that have no faces, are
            // skipped.
            Matrix4f boneMatrix = computeWorldMatrix(element.getBoneName(), pose, boneMatrices);
            if (boneMatrix == null) {
                continue;
            }

            EnumMap<class_2350, ItemModelDefinition.Face> faces = element.getFaces();
            if (faces == null || faces.isEmpty()) {
                continue;
            }

            // Copies, so expandZeroThickness widens only this render's box and never the element's
            // stored bounds.
            Vector3f from = new Vector3f(element.getFrom());
            Vector3f to = new Vector3f(element.getTo());
            expandZeroThickness(from, to);

            poseStack.method_22903();
            // Multiplies the position matrix by the bone matrix and the normal matrix by its 3x3
            // part. This sits inside a per-element method_22903/method_22909 bracket, so one
            // bone's transform does not carry into the next element.
            poseStack.method_23760().method_23761().mul(boneMatrix);
            poseStack.method_23760().method_23762().mul(new Matrix3f(boneMatrix));

            // Computed once per element; every face of the element uses this light value.
            int elementPackedLight = applyEmission(packedLight, element.getLightEmission());

            for (Map.Entry<class_2350, ItemModelDefinition.Face> entry : faces.entrySet()) {
                ItemModelDefinition.Face face = entry.getValue();
                if (face == null) {
                    continue;
                }
                class_2960 spriteId = resolveTexture(model, face.getTextureRef());
                class_1058 sprite = spriteId != null ? itemAtlas.method_4608(spriteId) : missing;
                // A face is drawn only when its sprite is non-null and differs from missing, so a
                // null spriteId leaves the face out.
                if (sprite != null && sprite != missing) {
                    class_4588 consumer = buffer.getBuffer(class_1921.method_23580(ITEM_ATLAS_TEXTURE));
                    emitFace(poseStack.method_23760(), consumer, entry.getKey(), from, to, face, sprite,
                            elementPackedLight, model.getTextureWidth(), model.getTextureHeight());
                }
            }

            poseStack.method_22909();
        }
    }

    /**
     * Returns the bone's local matrix from ModelPartMath, pre-multiplied by its parent's world
     * matrix, which is resolved recursively through getParentByBone. A parent that is not found in
     * the pose falls back to the local matrix alone. The parent's cached matrix is copied before
     * multiplying, so the entries stored in cache are not altered.
     */
    private static Matrix4f computeWorldMatrix(String boneName, ItemModelDefinition.Pose pose,
            Map<String, Matrix4f> cache) {
        if (boneName == null || pose == null) {
            return null;
        }
        Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            return cached;
        }

        Map<String, class_630> parts = pose.getParts();
        class_630 part = parts.get(boneName);
        if (part == null) {
            return null;
        }

        Matrix4f local = ModelPartMath.getLocalMatrix(part);
        String parent = pose.getParentByBone().get(boneName);
        Matrix4f world;
        if (parent != null) {
            Matrix4f parentMatrix = computeWorldMatrix(parent, pose, cache);
            world = parentMatrix == null ? local : new Matrix4f(parentMatrix).mul(local);
        } else {
            world = local;
        }

        cache.put(boneName, world);
        return world;
    }

    /**
     * Applies the arm's display transform in this order: translation scaled by 1/16, then
     * rotations by rotation.x, y and z degrees about the three class_7833 fields, then scale. A
     * model with no transform for the arm leaves the pose unchanged.
     */
    private static void applyDisplayTransform(ItemModelDefinition model, class_1306 arm, class_4587 poseStack) {
        ItemModelDefinition.DisplayTransform transform = model.getDisplayTransform(arm);
        if (transform == null) {
            return;
        }

        Vector3f translation = transform.getTranslation();
        Vector3f rotation = transform.getRotation();
        Vector3f scale = transform.getScale();

        poseStack.method_46416(translation.x * MODEL_UNIT, translation.y * MODEL_UNIT, translation.z * MODEL_UNIT);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(rotation.x));
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(rotation.y));
        poseStack.method_22907(class_7833.field_40718.rotationDegrees(rotation.z));

        poseStack.method_22905(scale.x, scale.y, scale.z);
    }

    /**
     * Raises both light channels to at least the clamped emission and never lowers them. With
     * MAX_MODEL_EMISSION at 15 the normalized value is min(emission, 15). For example, emission 7
     * on light read as block 3 and sky 10 gives block 7 and sky 10, repacked by method_23687. Zero
     * or negative emission returns the input unchanged.
     */
    private static int applyEmission(int packedLight, int emission) {
        if (emission <= 0) {
            return packedLight;
        }
        int normalized = Math.round(Math.min(emission, MAX_MODEL_EMISSION) * (15.0F / MAX_MODEL_EMISSION));
        int sky = class_765.method_24187(packedLight);
        int block = class_765.method_24186(packedLight);
        int outSky = Math.max(sky, normalized);
        int outBlock = Math.max(block, normalized);
        return class_765.method_23687(outBlock, outSky);
    }

    private static class_2960 resolveTargetId(class_1799 stack) {
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return null;
        }
        return ResourceLocationCompat.fromNamespaceAndPath(itemId.method_12836(), "item/" + itemId.method_12832());
    }

    /**
     * Turns a face's texture reference into an id, following "#key" indirections first. If the
     * text that remains does not parse through method_12829, it is used as a path in the model's
     * namespace.
     */
    private static class_2960 resolveTexture(ItemModelDefinition model, String ref) {
        if (model == null || ref == null || ref.isBlank()) {
            return null;
        }
        String lookup = ref;
        Map<String, String> textures = model.getTextures();
        int guard = 0;
        // Follows "#key" references through the model's texture map, up to 6 hops, so a cycle
        // cannot loop forever. E.g. textures {a: "#b", b: "ns:path"} turn "#a" into "ns:path" in
        // two hops. A reference left unresolved, by an unknown key or the hop limit, gives no
        // texture.
        while (lookup.startsWith("#") && guard < 6) {
            String key = lookup.substring(1);
            String next = textures.get(key);
            if (next == null) {
                break;
            }
            lookup = next;
            guard++;
        }
        if (lookup.startsWith("#")) {
            return null;
        }

        class_2960 id = class_2960.method_12829(lookup);
        if (id != null) {
            return id;
        }
        return ResourceLocationCompat.fromNamespaceAndPath(model.getNamespace(), lookup);
    }

    /**
     * UVs above 16 are treated as texture pixels and rescaled into the 0..16 face space. The test
     * uses the largest of all four coordinates, so both axes scale together. For example,
     * textureWidth 64 and u1 of 32 give scaleU 0.25 and u1 of 8; then 8/16 = 0.5 is the fraction
     * passed to sprite.method_4580. Values up to 16, or a zero texture size, are used as given.
     */
    private static void emitFace(class_4587.class_4665 pose, class_4588 consumer, class_2350 direction, Vector3f from,
            Vector3f to, ItemModelDefinition.Face face, class_1058 sprite, int packedLight, int textureWidth,
            int textureHeight) {
        float u0 = face.getU0();
        float u1 = face.getU1();
        float v0 = face.getV0();
        float v1 = face.getV1();
        float maxUv = Math.max(Math.max(Math.abs(u0), Math.abs(u1)), Math.max(Math.abs(v0), Math.abs(v1)));
        float scaleU = maxUv > 16.0F && textureWidth > 0 ? 16.0F / textureWidth : 1.0F;
        float scaleV = maxUv > 16.0F && textureHeight > 0 ? 16.0F / textureHeight : 1.0F;

        // Per-corner UVs are read back from uvs by index, together with face.getRotation() passed
        // here, instead of being taken straight from u0..v1.
        class_787 uvs = new class_787(new float[] { u0 * scaleU, v0 * scaleV, u1 * scaleU, v1 * scaleV },
                face.getRotation());
        class_753 faceInfo = class_753.method_3163(direction);

        float nx = direction.method_10148();
        float ny = direction.method_10164();
        float nz = direction.method_10165();

        // Four corners per face, each position chosen by selectVertex from the face info at that
        // index. The normal is the direction's components and is shared by all four corners.
        for (int i = 0; i < 4; i++) {
            Vector3f vertex = selectVertex(faceInfo.method_3162(i), from, to);
            float u = uvs.method_3415(i) / 16.0F;
            float v = uvs.method_3416(i) / 16.0F;
            addVertex(pose, consumer, vertex.x, vertex.y, vertex.z, sprite.method_4580(u), sprite.method_4570(v),
                    packedLight, nx, ny, nz);
        }
    }

    /**
     * Builds one corner by taking, on each axis, the from or to coordinate according to the corner
     * info.
     */
    private static Vector3f selectVertex(class_753.class_755 info, Vector3f from, Vector3f to) {
        float x = info.field_3975 == class_753.class_754.field_3967 ? from.x : to.x;
        float y = info.field_3974 == class_753.class_754.field_3968 ? from.y : to.y;
        float z = info.field_3973 == class_753.class_754.field_3969 ? from.z : to.z;
        return new Vector3f(x, y, z);
    }

    private static void addVertex(class_4587.class_4665 pose, class_4588 consumer, float x, float y, float z, float u,
            float v, int packedLight, float nx, float ny, float nz) {
        // Each vertex is opaque white (255 on all four channels) and carries the sprite-space UV,
        // the class_4608.field_21444 overlay, the element's light, and the normal transformed by
        // the pose's normal matrix.
        consumer.method_22918(pose.method_23761(), x, y, z).method_1336(255, 255, 255, 255).method_22913(u, v)
                .method_22922(class_4608.field_21444).method_22916(packedLight).method_23763(pose.method_23762(), nx, ny,
                        nz).method_1344();
    }

    /**
     * Widens any axis where from equals to by THIN_EPSILON on each side, giving flat planes a
     * nonzero extent. For example, x from 8 to 8 becomes 7.999 to 8.001.
     */
    private static void expandZeroThickness(Vector3f from, Vector3f to) {
        if (from.x == to.x) {
            from.x -= THIN_EPSILON;
            to.x += THIN_EPSILON;
        }
        if (from.y == to.y) {
            from.y -= THIN_EPSILON;
            to.y += THIN_EPSILON;
        }
        if (from.z == to.z) {
            from.z -= THIN_EPSILON;
            to.z += THIN_EPSILON;
        }
    }
}
