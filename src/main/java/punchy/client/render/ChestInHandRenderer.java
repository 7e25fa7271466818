/*
 * Draws a held chest, trapped chest or ender chest item by running the block entity renderer on a
 * matching proxy entity at the caller's pose. tryRender checks the stack and builds a fresh proxy
 * from the block's default state. It attaches the client world when there is one, then stores the
 * per-hand lid openness from InHandLidPhysics in the proxy before rendering. Each proxy subclass
 * overrides the openness getter to return that stored value.
 */
package punchy.client.render;

import java.util.EnumMap;

import net.minecraft.class_1268;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2336;
import net.minecraft.class_2338;
import net.minecraft.class_2531;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2611;
import net.minecraft.class_2646;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4739;

public final class ChestInHandRenderer {
    private static final class_2338 ORIGIN = class_2338.field_10980;
    /**
     * Per-hand lid openness and last update time; these persist across frames while the entities
     * themselves are rebuilt on every call.
     */
    private static final EnumMap<class_1268, Float> LID_OPEN = new EnumMap<>(class_1268.class);
    private static final EnumMap<class_1268, Long> LID_LAST_UPDATE = new EnumMap<>(class_1268.class);

    private ChestInHandRenderer() {
    }

    public static boolean isChestStack(class_1799 stack) {
        return isChest(stack);
    }

    /**
     * Returns false without drawing when any check fails, and true once the block entity renderer
     * has been called.
     */
    public static boolean tryRender(class_1799 stack,
                                    class_1268 hand,
                                    class_4587 matrices,
                                    class_4597 buffer,
                                    int light) {
        if (ProxyModelGuard.shouldBypassProxyModels()) {
            return false;
        }
        if (!isChest(stack)) {
            return false;
        }
        class_2680 state = chestState(stack);
        if (state == null) {
            return false;
        }
        class_2586 entity = createBlockEntity(state);
        if (entity == null) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client == null) {
            return false;
        }
        // Unlike the boat path, a missing world does not stop rendering; the entity is simply left
        // without one.
        var level = client.field_1687;
        if (level != null) {
            entity.method_31662(level);
        }
        var dispatcher = client.method_31975();
        if (dispatcher == null) {
            return false;
        }
        var renderer = dispatcher.method_3550(entity);
        if (renderer == null) {
            return false;
        }
        float target = InHandLidPhysics.computeFallTarget(client.field_1724);
        float open = InHandLidPhysics.updateLid(LID_OPEN, LID_LAST_UPDATE, hand, target);
        // The three proxy types share no common setter, so each one is matched in turn.
        if (entity instanceof PunchyChestBlockEntity chest) {
            chest.punchy$setOpen(open);
        } else if (entity instanceof PunchyTrappedChestBlockEntity trapped) {
            trapped.punchy$setOpen(open);
        } else if (entity instanceof PunchyEnderChestBlockEntity ender) {
            ender.punchy$setOpen(open);
        }
        // Drawn at the caller's pose with no extra transforms, partial tick 0 and the default
        // overlay.
        renderer.method_3569(entity, 0f, matrices, buffer, light, class_4608.field_21444);
        return true;
    }

    /**
     * Accepts only block items whose block is one of the three chest types that createBlockEntity
     * also handles, so a stack that passes here always yields a proxy.
     */
    private static boolean isChest(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        if (!(stack.method_7909() instanceof class_1747 blockItem)) {
            return false;
        }
        class_2248 block = blockItem.method_7711();
        return block instanceof class_4739
            || block instanceof class_2336
            || block instanceof class_2531;
    }

    /**
     * Uses the block's default state, so a held chest renders in that state no matter what the
     * stack carries.
     */
    private static class_2680 chestState(class_1799 stack) {
        if (!(stack.method_7909() instanceof class_1747 blockItem)) {
            return null;
        }
        class_2248 block = blockItem.method_7711();
        return block.method_9564();
    }

    // Most specific block types are checked first
    private static class_2586 createBlockEntity(class_2680 state) {
        // A block matching several of these types gets the first match, so the broad chest type,
        // tested last, catches only blocks that are neither of the other two.
        class_2248 block = state.method_26204();
        if (block instanceof class_2336) {
            return new PunchyEnderChestBlockEntity(ORIGIN, state);
        }
        if (block instanceof class_2531) {
            return new PunchyTrappedChestBlockEntity(ORIGIN, state);
        }
        if (block instanceof class_4739) {
            return new PunchyChestBlockEntity(ORIGIN, state);
        }
        return null;
    }

    /**
     * Chest proxy whose openness is set by tryRender; the trapped and ender variants below repeat
     * this for their own base classes.
     */
    private static final class PunchyChestBlockEntity extends class_2595 {
        private float punchy$open;
        private PunchyChestBlockEntity(class_2338 pos, class_2680 state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        @Override
        public float method_11274(float partialTicks) {
            return punchy$open;
        }
    }

    private static final class PunchyTrappedChestBlockEntity extends class_2646 {
        private float punchy$open;
        private PunchyTrappedChestBlockEntity(class_2338 pos, class_2680 state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        @Override
        public float method_11274(float partialTicks) {
            return punchy$open;
        }
    }

    private static final class PunchyEnderChestBlockEntity extends class_2611 {
        private float punchy$open;
        private PunchyEnderChestBlockEntity(class_2338 pos, class_2680 state) {
            super(pos, state);
        }

        private void punchy$setOpen(float open) {
            this.punchy$open = open;
        }

        @Override
        public float method_11274(float partialTicks) {
            return punchy$open;
        }
    }
}
