/*
 * Draws a held boat item as a shrunken live boat entity and, for chest boats, adds a separately
 * rendered chest whose lid is driven by in-hand physics. tryRender checks client state, takes a
 * per-hand boat from BoatCache, copies the player's vertical velocity onto it and passes it to the
 * entity render dispatcher between BoatInHandContext push and pop. For chest boats,
 * renderChestInBoat builds a throwaway chest block entity and stacks the boat, chest-pose and
 * tuning-profile transforms. It then renders the chest with a lid value kept per hand in the
 * CHEST_LID maps. All state is static and keyed by hand, so the two hands animate independently.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1690;
import net.minecraft.class_1749;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

import punchy.mixin.client.accessor.BoatItemAccessor;

public final class BoatInHandRenderer {
    /**
     * One cached boat per hand, created on the first render for that hand and reused afterwards.
     */
    private static final EnumMap<class_1268, BoatCache> CACHE = new EnumMap<>(class_1268.class);
    /**
     * Per-hand lid openness and last update time, read and written by InHandLidPhysics.updateLid;
     * they are separate from the held-chest renderer's maps, so a boat chest and a held chest keep
     * independent lids.
     */
    private static final EnumMap<class_1268, Float> CHEST_LID_OPEN = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Long> CHEST_LID_LAST_UPDATE = new EnumMap<>(class_1268.class);
    private static final float SCALE = 0.6F;
    private static final float ROT_Y = (float) Math.PI;

    private BoatInHandRenderer() {
    }

    /**
     * True only for a non-null, non-empty stack whose item is the boat item type that tryRender
     * accepts.
     */
    public static boolean isBoatStack(class_1799 stack) {
        return stack != null
            && !stack.method_7960()
            && stack.method_7909() instanceof class_1749;
    }

    /**
     * Returns true only after the boat was drawn; every false return happens before the pose is
     * pushed, so the matrix stack is left untouched.
     */
    public static boolean tryRender(class_1799 stack,
                                    class_1268 hand,
                                    class_4587 matrices,
                                    class_4597 buffer,
                                    int light) {
        if (ProxyModelGuard.shouldBypassProxyModels()) {
            return false;
        }
        if (!(stack.method_7909() instanceof class_1749 boatItem)) {
            return false;
        }

        BoatItemAccessor accessor = (BoatItemAccessor) boatItem;
        boolean hasChest = accessor.punchy$hasChest();

        class_310 client = class_310.method_1551();
        // Building a boat entity needs a world, so nothing is drawn until one is loaded.
        if (client == null || client.field_1687 == null) {
            return false;
        }

        BoatCache cache = CACHE.computeIfAbsent(hand, h -> new BoatCache());
        class_1690 boat = cache.resolve(boatItem, stack, client);
        if (boat == null) {
            return false;
        }

        // Mirror the player's vertical motion so the boat reacts to falling/jumping
        if (client.field_1724 != null) {
            // Horizontal velocity is zeroed on every call and only the player's Y velocity carries
            // over; that value is read back below for the lid state.
            boat.method_18800(0.0D, client.field_1724.method_18798().field_1351, 0.0D);
        }

        // The lid state is refreshed before the dispatcher runs, so anything reading it during
        // this render sees the current hand flag, vertical speed and chest flag, with lidApplied
        // cleared for each draw.
        if (boat instanceof BoatLidState lidState) {
            lidState.punchy$setInHand(true);
            lidState.punchy$setVy(boat.method_18798().field_1351);
            lidState.punchy$setChestBoat(hasChest);
            lidState.punchy$setLidApplied(false);
        }

        var dispatcher = client.method_1561();
        if (dispatcher == null) {
            return false;
        }

        float partialTicks = client.method_1488();
        // The fall value is scaled by 0.3 and applied before the 0.6 scale, so a value of 0.5
        // lifts the boat 0.15 in unscaled units; a result of zero skips the translate.
        float fallOffset = 0.3f * InHandFallPhysics.update(client.field_1724, hand);

        matrices.method_22903();
        if (fallOffset != 0f) {
            matrices.method_46416(0f, fallOffset, 0f);
        }
        matrices.method_22905(SCALE, SCALE, SCALE);
        matrices.method_22907(class_7833.field_40716.rotation(ROT_Y));
        // The context is pushed before both the boat and chest draws and popped in finally, so it
        // is unwound even if a render call throws.
        BoatInHandContext.push();
        try {
            dispatcher.method_3954(boat, 0.0D, 0.0D, 0.0D, boat.method_36454(), partialTicks, matrices, buffer, light);
            if (hasChest) {
                ChestProxyTuning.Kind chestKind = resolveChestProxyKind(stack);
                renderChestInBoat(hand, boat, matrices, buffer, client, chestKind, light);
            }
        } finally {
            BoatInHandContext.pop();
        }
        matrices.method_22909();
        return true;
    }

    /**
     * Rebuilds the boat only when none exists yet or the held item differs from the last one; a
     * different stack of the same item reuses the existing boat, and lastStack changes only on a
     * rebuild.
     */
    private static final class BoatCache {
        private class_1799 lastStack;
        private class_1690 lastBoat;

        class_1690 resolve(class_1749 boatItem, class_1799 stack, class_310 client) {
            if (lastBoat == null || lastStack == null || lastStack.method_7909() != stack.method_7909()) {
                lastStack = stack;
                lastBoat = createBoat(boatItem, client);
            }
            return lastBoat;
        }
    }

    /**
     * Builds a fresh boat at the world origin in the client world, gives it the type read from the
     * boat item and sets its yaw to 180; returns null when there is no world.
     */
    private static class_1690 createBoat(class_1749 boatItem, class_310 client) {
        if (boatItem == null || client == null || client.field_1687 == null) {
            return null;
        }
        BoatItemAccessor accessor = (BoatItemAccessor) boatItem;
        class_1690.class_1692 type = accessor.punchy$getType();
        class_1690 boat = new class_1690(client.field_1687, 0.0D, 0.0D, 0.0D);
        boat.method_47884(type);
        boat.method_36456(180.0F);
        return boat;
    }

    private static void renderChestInBoat(class_1268 hand,
                                          class_1690 boat,
                                          class_4587 matrices,
                                          class_4597 buffer,
                                          class_310 client,
                                          ChestProxyTuning.Kind chestKind,
                                          int light) {
        if (client == null || client.field_1687 == null) {
            return;
        }
        var dispatcher = client.method_31975();
        if (dispatcher == null) {
            return;
        }
        class_2680 state = class_2246.field_10034.method_9564();
        // A new chest entity at the origin is built on every call; only its lid value carries over
        // between frames, through the per-hand maps.
        var chest = new PunchyChestBlockEntity(class_2338.field_10980, state);
        chest.method_31662(client.field_1687);
        var renderer = dispatcher.method_3550(chest);
        if (renderer == null) {
            return;
        }
        // A null kind falls back to the BOAT profile, and a missing profile skips the chest
        // entirely.
        ChestProxyTuning.Profile profile = ChestProxyTuning.get(chestKind != null
            ? chestKind
            : ChestProxyTuning.Kind.BOAT);
        if (profile == null) {
            return;
        }
        float target = InHandLidPhysics.computeFallTarget(client.field_1724);
        float open = InHandLidPhysics.updateLid(CHEST_LID_OPEN, CHEST_LID_LAST_UPDATE, hand, target);
        chest.punchy$setOpen(open);

        matrices.method_22903();
        // Order matters: the boat transforms put the chest in the boat's frame, the chest pose
        // moves it to where the boat model placed it, and only then are the profile offset, X, Y
        // and Z degree rotations and scale applied in that posed frame.
        applyBoatTransforms(boat, matrices, false);
        applyChestPose(boat, matrices);
        matrices.method_46416(profile.offX, profile.offY, profile.offZ);
        matrices.method_22907(class_7833.field_40714.rotationDegrees(profile.rotX));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(profile.rotY));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(profile.rotZ));
        matrices.method_22905(profile.scale, profile.scale, profile.scale);
        // Partial tick 0 has no effect because the overridden openness getter ignores it; the
        // default overlay is used.
        renderer.method_3569(chest, 0f, matrices, buffer, light, class_4608.field_21444);
        matrices.method_22909();
    }

    /**
     * A registry path ending in _chest_raft, such as bamboo_chest_raft, gives RAFT;
     * oak_chest_boat, empty stacks and items with no id give BOAT.
     */
    private static ChestProxyTuning.Kind resolveChestProxyKind(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return ChestProxyTuning.Kind.BOAT;
        }
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) {
            return ChestProxyTuning.Kind.BOAT;
        }
        String path = id.method_12832();
        if (path.endsWith("_chest_raft")) {
            return ChestProxyTuning.Kind.RAFT;
        }
        return ChestProxyTuning.Kind.BOAT;
    }

    /**
     * Lifts 0.375, turns by 180 minus the boat's yaw, optionally mirrors X and Y, then adds a
     * quarter turn about the vertical axis. For a boat built by createBoat the yaw is 180, so the
     * first turn is 180 - 180 = 0 degrees, while a null boat gets a half turn.
     */
    private static void applyBoatTransforms(class_1690 boat,
                                            class_4587 matrices,
                                            boolean flip) {
        float yRot = boat != null ? boat.method_36454() : 0f;
        matrices.method_46416(0.0f, 0.375f, 0.0f);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0f - yRot));
        if (flip) {
            matrices.method_22905(-1.0f, -1.0f, 1.0f);
        }
        matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0f));
    }

    /**
     * Skipped when the boat carries no lid state or no valid pose has been recorded, which leaves
     * the chest at the boat transform alone; the stored rotations are applied X, Y, Z in radians.
     */
    private static void applyChestPose(class_1690 boat, class_4587 matrices) {
        if (!(boat instanceof BoatLidState lidState) || !lidState.punchy$isChestPoseValid()) {
            return;
        }
        // Chest pose is stored in model pixels; convert to blocks
        float x = lidState.punchy$getChestX() / 16.0f;
        // For example, a stored value of 8 gives 0.5 and -12 gives -0.75.
        float y = lidState.punchy$getChestY() / 16.0f;
        float z = lidState.punchy$getChestZ() / 16.0f;
        matrices.method_46416(x, y, z);
        matrices.method_22907(class_7833.field_40714.rotation(lidState.punchy$getChestRotX()));
        matrices.method_22907(class_7833.field_40716.rotation(lidState.punchy$getChestRotY()));
        matrices.method_22907(class_7833.field_40718.rotation(lidState.punchy$getChestRotZ()));
    }

    /**
     * Chest entity whose openness comes from outside instead of its own animation, so the vanilla
     * chest renderer draws the lid at the physics-driven angle.
     */
    private static final class PunchyChestBlockEntity extends class_2595 {
        private float punchy$open;

        private PunchyChestBlockEntity(class_2338 pos, class_2680 state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        /**
         * Ignores partialTicks and returns the value last set.
         */
        @Override
        public float method_11274(float partialTicks) {
            return punchy$open;
        }
    }
}
