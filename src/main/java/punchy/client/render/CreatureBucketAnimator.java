/*
 * Animates the creature inside a held creature bucket separately from the bucket, for items whose
 * item definition comes from a non-vanilla resource pack. shouldAnimate decides eligibility from
 * the stack, the display context and the pack resources. renderSplit wraps the model twice in
 * FilteredBakedModel, draws the bucket quads unchanged, and draws the creature quads under a roll
 * and lift from a per-hand AxolotlPhysics. isCreatureTexture sorts quads into the two parts by
 * their sprite's texture path.
 */
package punchy.client.render;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_777;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_806;
import net.minecraft.class_809;
import net.minecraft.class_811;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.mixin.client.accessor.ItemRendererInvoker;
import punchy.util.ResourceLocationCompat;

public final class CreatureBucketAnimator {
    /**
     * One physics state per hand, created lazily by stateFor and advanced once per renderSplit
     * call for that hand.
     */
    private static final EnumMap<class_1268, AxolotlPhysics> PHYSICS = new EnumMap<>(class_1268.class);
    private static final float AXOLOTL_ROLL_SCALE = 1.4f;

    private CreatureBucketAnimator() {
    }

    /**
     * Eligible only for non-empty creature buckets in one of four display contexts whose item
     * definition is provided by some pack other than vanilla; a definition found only in vanilla
     * never animates.
     */
    public static boolean shouldAnimate(class_1799 stack, class_811 context) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (context != class_811.field_4322
            && context != class_811.field_4321
            && context != class_811.field_4320
            && context != class_811.field_4323) {
            return false;
        }
        if (!isCreatureBucket(stack)) {
            return false;
        }
        return isResourcePackItemDefinition(stack);
    }

    // True if some non-vanilla pack provides an item definition for this stack's item
    private static boolean isResourcePackItemDefinition(class_1799 stack) {
        var mc = class_310.method_1551();
        if (mc == null || mc.method_1478() == null) {
            return false;
        }
        if (stack == null || stack.method_7960()) {
            return false;
        }
        var itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return false;
        }
        // Builds the definition path in the item's own namespace, so minecraft:axolotl_bucket
        // becomes minecraft:items/axolotl_bucket.json.
        var defId = ResourceLocationCompat.fromNamespaceAndPath(
            itemId.method_12836(),
            "items/" + itemId.method_12832() + ".json"
        );
        // Every pack providing that path is listed. Null entries and null pack ids are skipped,
        // the first other id that is not vanilla gives true, and only vanilla copies give false.
        List<class_3298> resources = mc.method_1478().method_14489(defId);
        if (resources == null || resources.isEmpty()) {
            return false;
        }
        for (class_3298 resource : resources) {
            if (resource == null) {
                continue;
            }
            String packId = resource.method_14480();
            if (packId == null) {
                continue;
            }
            if (!"vanilla".equals(packId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the bucket part at the current pose, then the creature part either at that same pose
     * or, with creature physics on, under a per-hand roll and lift confined to a push and pop so
     * later rendering is unaffected.
     */
    public static void renderSplit(ItemRendererInvoker renderer,
                                   class_1087 model,
                                   class_1799 stack,
                                   int light,
                                   int overlay,
                                   class_4587 poseStack,
                                   class_4588 consumer,
                                   boolean leftHand) {
        if (renderer == null || model == null) {
            return;
        }
        // Two views of one model: false keeps the non-creature quads and true keeps the creature
        // quads.
        class_1087 bucketModel = new FilteredBakedModel(model, stack, false);
        class_1087 creatureModel = new FilteredBakedModel(model, stack, true);
        renderer.punchy$renderModelLists(bucketModel, stack, light, overlay, poseStack, consumer);
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET);
        ToolTuning.Profile profile = ToolTuning.resolveProfile(stack, kind, leftHand);
        ToolTuning.PhysicsSettings settings = profile != null ? profile.physicsSettings : null;
        // Creature physics defaults to on when there is no profile, no physics settings or no
        // explicit flag; only an explicit false turns it off.
        boolean enableCreaturePhysics = settings == null || settings.enableCreaturePhysics == null
            ? true
            : settings.enableCreaturePhysics;
        if (!enableCreaturePhysics) {
            renderer.punchy$renderModelLists(creatureModel, stack, light, overlay, poseStack, consumer);
            return;
        }
        AxolotlPhysics physics = stateFor(leftHand ? class_1268.field_5810 : class_1268.field_5808);
        class_746 player = class_310.method_1551().field_1724;
        // Physics advances on every render call for this hand before roll and lift are read.
        physics.update(player);
        float roll = physics.getRoll() * AXOLOTL_ROLL_SCALE;
        float lift = physics.getLift();
        // Roll also lifts the creature by 0.15 per radian; for example, a physics roll of 0.5
        // becomes 0.7 after the 1.4 scale and adds 0.105 to the lift.
        float rollLift = Math.abs(roll) * 0.15f;
        poseStack.method_22903();
        if (lift != 0f || rollLift != 0f) {
            poseStack.method_46416(0f, lift + rollLift, 0f);
        }
        // For the left hand the roll sits between two half turns about the vertical axis in
        // opposite directions. These cancel, so the net effect is the same roll with its sign
        // flipped, which mirrors the sway.
        if (leftHand) {
            poseStack.method_22907(class_7833.field_40716.rotation((float) Math.PI));
        }
        if (roll != 0f) {
            poseStack.method_22907(class_7833.field_40718.rotation(roll));
        }
        if (leftHand) {
            poseStack.method_22907(class_7833.field_40715.rotation((float) Math.PI));
        }
        renderer.punchy$renderModelLists(creatureModel, stack, light, overlay, poseStack, consumer);
        poseStack.method_22909();
    }

    /**
     * Only item/ paths qualify, and any path containing water is never a creature. A path with
     * bucket or balde is a creature only if it also has a creature token: item/axolotl_bucket is,
     * item/bucket is not. A path with a creature token and no bucket word, such as
     * item/tropical_fish_body, is a creature. Any other item/ texture counts as a creature exactly
     * when the stack is a creature bucket.
     */
    private static boolean isCreatureTexture(class_1799 stack, class_2960 name) {
        if (name == null) {
            return false;
        }
        String path = name.method_12832();
        if (path == null) {
            return false;
        }
        String normalized = path.toLowerCase(Locale.ROOT);
        if (!normalized.startsWith("item/")) {
            return false;
        }
        if (normalized.contains("_water") || normalized.contains("water")) {
            return false;
        }
        boolean hasCreatureToken = normalized.contains("axolotl")
            || normalized.contains("axo")
            || normalized.contains("tropical_fish")
            || normalized.contains("tropical")
            || normalized.contains("pufferfish")
            || normalized.contains("puffer")
            || normalized.contains("cod")
            || normalized.contains("salmon")
            || normalized.contains("tadpole");
        boolean hasBucketToken = normalized.contains("bucket");
        if (hasBucketToken) {
            return hasCreatureToken;
        }
        if (normalized.contains("balde") || normalized.contains("baldes")) {
            return hasCreatureToken;
        }
        if (hasCreatureToken) {
            return true;
        }
        return stack != null && isCreatureBucket(stack);
    }

    /**
     * True for exactly six specific items; null or empty stacks give false.
     */
    private static boolean isCreatureBucket(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        return stack.method_31574(class_1802.field_28354)
            || stack.method_31574(class_1802.field_8478)
            || stack.method_31574(class_1802.field_8108)
            || stack.method_31574(class_1802.field_8666)
            || stack.method_31574(class_1802.field_8714)
            || stack.method_31574(class_1802.field_37533);
    }

    /**
     * A null hand falls back to the key used for right-hand rendering.
     */
    private static AxolotlPhysics stateFor(class_1268 hand) {
        class_1268 resolved = hand == null ? class_1268.field_5808 : hand;
        return PHYSICS.computeIfAbsent(resolved, h -> new AxolotlPhysics());
    }

    /**
     * Keeps only creature quads or only non-creature quads, and passes the other overridden
     * queries to the wrapped model so both views keep its lighting and transform settings.
     */
    private static final class FilteredBakedModel implements class_1087 {
        private final class_1087 delegate;
        private final class_1799 stack;
        private final boolean creature;

        private FilteredBakedModel(class_1087 delegate, class_1799 stack, boolean creature) {
            this.delegate = delegate;
            this.stack = stack;
            this.creature = creature;
        }

        @Override
        public List<class_777> method_4707(class_2680 state, class_2350 side, class_5819 rand) {
            // Null or empty quad lists pass through untouched; otherwise a new list is built on
            // every call.
            List<class_777> original = delegate.method_4707(state, side, rand);
            if (original == null || original.isEmpty()) {
                return original;
            }
            List<class_777> filtered = new ArrayList<>(original.size());
            for (class_777 quad : original) {
                if (quad == null) {
                    continue;
                }
                class_1058 sprite = quad.method_35788();
                // Quads with no sprite or no sprite contents are dropped from both views, so they
                // are not drawn at all.
                if (sprite == null || sprite.method_45851() == null) {
                    continue;
                }
                boolean isCreature = CreatureBucketAnimator.isCreatureTexture(stack, sprite.method_45851().method_45816());
                if (isCreature == creature) {
                    filtered.add(quad);
                }
            }
            return filtered;
        }

        @Override
        public boolean method_4712() {
            return delegate.method_4712();
        }

        @Override
        public boolean method_4708() {
            return delegate.method_4708();
        }

        @Override
        public boolean method_24304() {
            return delegate.method_24304();
        }

        @Override
        public boolean method_4713() {
            return delegate.method_4713();
        }

        @Override
        public class_1058 method_4711() {
            return delegate.method_4711();
        }

        @Override
        public class_809 method_4709() {
            return delegate.method_4709();
        }

        @Override
        public class_806 method_4710() {
            return delegate.method_4710();
        }
    }
}
