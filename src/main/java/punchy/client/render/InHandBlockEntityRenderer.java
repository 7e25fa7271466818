/*
 * Draws a held enchanting table or piston item as block models in the player's hand, animated from
 * the player's state, the game clock and wall-clock time. renderIfSupported picks a path by item.
 * The table path keeps a block entity per hand near the player. It animates that entity's book
 * with an open delay after equipping, a lift while falling and a per-tick spring, and spawns glyph
 * particles from nearby shelf blocks that fly toward a stored hand pivot. The piston path eases a
 * head out when a listed block lies under the player and lifts it while falling, playing a sound
 * on each power change. State lives in static per-hand maps and one shared particle list, and
 * updateHeldPivot must have stored a pivot for a hand before its particles are drawn.
 */
package punchy.client.render;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1047;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2605;
import net.minecraft.class_2665;
import net.minecraft.class_2671;
import net.minecraft.class_2680;
import net.minecraft.class_2764;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_746;
import net.minecraft.class_765;
import net.minecraft.class_776;
import net.minecraft.class_7833;
import net.minecraft.class_824;
import net.minecraft.class_827;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import punchy.client.debug.PunchyDebug;
import punchy.config.PunchyConfig;
import punchy.mixin.client.accessor.ParticleEngineAccessor;
import punchy.util.ResourceLocationCompat;

/**
 * Cannot be instantiated; every entry point is static and all animation state lives in the static
 * fields below, so both hands and every frame share one set of maps and one particle list.
 */
public final class InHandBlockEntityRenderer {
    /**
     * Table placement, applied in renderEnchantingTable as offset, then tilt, then scale, so the
     * offsets are in the hand's unscaled units.
     */
    private static final float ENCHANT_TABLE_SCALE = 0.52f;
    private static final float ENCHANT_TABLE_Y_OFFSET = -0.15f;
    private static final float ENCHANT_TABLE_Z_OFFSET = 0.05f;
    private static final float ENCHANT_TABLE_TILT_DEG = 45.0f;
    /**
     * ENCHANT_BOOK_FLOAT_MAX caps the book's upward offset while falling; the rise and fall lerps
     * are per-call fractions, so the book climbs faster than it settles.
     */
    private static final float ENCHANT_BOOK_FLOAT_MAX = 0.65f;
    private static final float ENCHANT_BOOK_RISE_LERP = 0.1f;
    private static final float ENCHANT_BOOK_FALL_LERP = 0.06f;
    /**
     * The book opens 20 game ticks after equipping, and a gap of more than 4 ticks without being
     * rendered counts as a fresh equip.
     */
    private static final int ENCHANT_OPEN_DELAY_TICKS = 20;
    private static final int ENCHANT_REEQUIP_RESET_TICKS = 4;
    private static final float ENCHANT_BOOK_SCALE = 1.25f;
    /**
     * Point in the book's local block space, 0.75 up the unit cube; it is both the pivot the book
     * is scaled about and the base particle target.
     */
    private static final float BOOK_ATTRACT_X = 0.0f;
    private static final float BOOK_ATTRACT_Y = 0.75f;
    private static final float BOOK_ATTRACT_Z = 0.0f;
    private static final float PISTON_SCALE = 0.62f;
    private static final float PISTON_Y_OFFSET = -0.12f;
    private static final float PISTON_Z_OFFSET = 0.08f;
    private static final float PISTON_EXTEND_DISTANCE = 1.0f;
    private static final float PISTON_FALL_MAX = 0.65f;
    /**
     * Downward speed and fall distance are divided by these two maxima to give factors of 0 to 1
     * in HeldPistonState.update.
     */
    private static final float PISTON_FALL_SPEED_MAX = 0.6f;
    private static final float PISTON_FALL_DISTANCE_MAX = 6.0f;
    private static final float PISTON_FALL_RISE_LERP = 0.08f;
    private static final float PISTON_FALL_DROP_LERP = 0.35f;
    /**
     * renderParticleQuad binds this atlas id, while the glyph UVs come from sprites of the
     * particle engine's atlas in getGlyphSprite.
     */
    private static final class_2960 PARTICLE_ATLAS_ID = class_1059.field_17898;

    /**
     * One block entity per hand, reused across frames so its animation fields persist;
     * ensureEnchantingTable replaces it, copying those fields, whenever the player's block
     * position changes.
     */
    private static final EnumMap<class_1306, class_2605> ENCHANT_ENTITIES =
        new EnumMap<>(class_1306.class);
    /**
     * Block state drawn as the table model; reset to the default state each time
     * ensureEnchantingTable builds an entity.
     */
    private static class_2680 enchantingState =
        class_2246.field_10485.method_9564();
    private static final EnumMap<class_1306, HeldBookState> ENCHANT_STATES =
        new EnumMap<>(class_1306.class);
    private static final EnumMap<class_1306, HeldPistonState> PISTON_STATES =
        new EnumMap<>(class_1306.class);
    /**
     * Last world-space pivot per hand and the game tick it was stored at, written by
     * updateHeldPivot and read when particles are drawn.
     */
    private static final EnumMap<class_1306, class_243> HELD_PIVOT_WORLD =
        new EnumMap<>(class_1306.class);
    private static final EnumMap<class_1306, Long> HELD_PIVOT_TICK =
        new EnumMap<>(class_1306.class);
    /**
     * Shared by both hands; aged once per game tick and drawn each frame by renderHandParticles.
     */
    private static final List<HandEnchantParticle> HAND_PARTICLES = new ArrayList<>();
    /**
     * tickHandParticles is only called with a game time of 0 or more, so -1 makes its first call
     * advance particle ages.
     */
    private static long lastParticleUpdateTick = -1L;

    private InHandBlockEntityRenderer() {
    }

    /**
     * Returns true only when a renderer drew the model; false for a null or empty stack, a null
     * player, any other item, or when the matching config switch turns models off. The pose stack
     * is left as it was on every return.
     */
    public static boolean renderIfSupported(
        class_1799 stack,
        class_746 player,
        class_1306 hand,
        class_4587 poseStack,
        class_4597 buffer,
        int combinedLight,
        float partialTicks
    ) {
        if (stack == null || stack.method_7960() || player == null) {
            return false;
        }
        // One item takes the table path; either of two items takes the piston path, and
        // renderPiston tells those two apart again to pick the sticky variant.
        if (stack.method_31574(class_1802.field_8657)) {
            if (PunchyConfig.disableEnchantingTableModels()) {
                return false;
            }
            return renderEnchantingTable(player, hand, poseStack, buffer, combinedLight, partialTicks);
        }
        if (stack.method_31574(class_1802.field_8249) || stack.method_31574(class_1802.field_8105)) {
            if (PunchyConfig.disablePistonModels()) {
                return false;
            }
            return renderPiston(player, hand, stack, poseStack, buffer, combinedLight);
        }
        return false;
    }

    /**
     * Draws the table block, then the block entity with its book on top, advancing the book
     * animation and particles as a side effect of drawing. Returns false before touching the pose
     * stack if the level, block entity or its renderer is missing.
     */
    private static boolean renderEnchantingTable(
        class_746 player,
        class_1306 hand,
        class_4587 poseStack,
        class_4597 buffer,
        int combinedLight,
        float partialTicks
    ) {
        class_310 mc = class_310.method_1551();
        // The camera is needed both for the dispatcher and for turning pose-space points into
        // world positions.
        class_4184 camera = mc.field_1773.method_19418();
        class_1937 level = player.method_37908();
        if (level == null) {
            return false;
        }

        // A null hand falls back to field_6183 here and in every per-hand map lookup, so both
        // share one set of state.
        class_2605 enchantingTableEntity =
            ensureEnchantingTable(level, player.method_24515(), hand != null ? hand : class_1306.field_6183);
        if (enchantingTableEntity == null) {
            return false;
        }
        class_824 dispatcher = mc.method_31975();
        // Refreshes the dispatcher with the level, camera and the client's field_1765 before its
        // renderer is fetched and used on this block entity.
        dispatcher.method_3549(level, camera, mc.field_1765);
        class_827<class_2605> renderer =
            dispatcher.method_3550(enchantingTableEntity);
        if (renderer == null) {
            return false;
        }

        // Moves to the hand offset, tilts, scales, then shifts by -0.5 so the unit block's center
        // sits on the pivot; the block center (0.5, 0.5, 0.5) ends at (0, -0.15, 0.05).
        poseStack.method_22903();
        poseStack.method_46416(0.0f, ENCHANT_TABLE_Y_OFFSET, ENCHANT_TABLE_Z_OFFSET);
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(ENCHANT_TABLE_TILT_DEG));
        poseStack.method_22905(ENCHANT_TABLE_SCALE, ENCHANT_TABLE_SCALE, ENCHANT_TABLE_SCALE);
        poseStack.method_46416(-0.5f, -0.5f, -0.5f);
        class_776 blockRenderer = mc.method_1541();
        blockRenderer.method_3353(
            enchantingState,
            poseStack,
            buffer,
            combinedLight,
            class_4608.field_21444
        );

        // The book pose is nested in the table pose so it inherits the tilt and scale.
        poseStack.method_22903();
        HeldBookState state = ENCHANT_STATES.computeIfAbsent(hand != null ? hand : class_1306.field_6183, h -> new HeldBookState());
        // bookOffset was set by updateFallPhysics on an earlier frame, since this frame's update
        // runs further down.
        if (state.bookOffset != 0.0f) {
            poseStack.method_46416(0.0f, state.bookOffset, 0.0f);
        }
        // Scales about (0.5, 0.75, 0.5): that point stays fixed, while a point 1 unit above it
        // ends 1.25 above, at y 2.0.
        poseStack.method_46416(0.5f, BOOK_ATTRACT_Y, 0.5f);
        poseStack.method_22905(ENCHANT_BOOK_SCALE, ENCHANT_BOOK_SCALE, ENCHANT_BOOK_SCALE);
        poseStack.method_46416(-0.5f, -BOOK_ATTRACT_Y, -0.5f);
        // baseTarget stays untuned for the world pivot; localTarget is a copy moved by the hand's
        // tuning profile and feeds the debug marker and the view bias.
        Vector3f baseTarget = new Vector3f(BOOK_ATTRACT_X, BOOK_ATTRACT_Y, BOOK_ATTRACT_Z);
        Vector3f localTarget = applyParticleProxy(new Vector3f(baseTarget), hand);
        if (PunchyDebug.DEBUG_POSITION_ENABLED && localTarget != null) {
            poseStack.method_22903();
            poseStack.method_46416(localTarget.x, localTarget.y, localTarget.z);
            renderDebugMarker(buffer, poseStack, combinedLight);
            poseStack.method_22909();
        }
        // pivotPos is the base target in world space; the bias is how far the tuned target sits
        // from it in view space, and it is added to the stored hand pivot when particles are
        // drawn.
        class_243 pivotPos = resolvePoseWorld(poseStack, camera, baseTarget);
        Vector3f pivotBiasView = resolvePivotBiasView(poseStack, camera, pivotPos, localTarget);
        // Level game time drives the open delay and the once-per-tick steps, even though this runs
        // every frame.
        updateEnchantingBook(player, state, enchantingTableEntity, level.method_8510(), pivotPos);
        renderHandParticles(buffer, camera, partialTicks, combinedLight, hand, pivotBiasView);
        // Draws the block entity with the animation values just updated.
        renderer.method_3569(
            enchantingTableEntity,
            partialTicks,
            poseStack,
            buffer,
            combinedLight,
            class_4608.field_21444
        );
        // These two pops match the table push and the book push above. The debug marker balances
        // its own push.
        poseStack.method_22909();
        poseStack.method_22909();
        return true;
    }

    /**
     * Draws the piston base and, once the head has visibly moved, the head block above it; returns
     * false before any push if the client or level is missing.
     */
    private static boolean renderPiston(
        class_746 player,
        class_1306 hand,
        class_1799 stack,
        class_4587 poseStack,
        class_4597 buffer,
        int combinedLight
    ) {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return false;
        }
        class_1937 level = player.method_37908();
        if (level == null) {
            return false;
        }

        HeldPistonState state =
            PISTON_STATES.computeIfAbsent(hand != null ? hand : class_1306.field_6183, h -> new HeldPistonState());
        // Sticky is decided by item, so base and head pick their sticky variants from the same
        // flag.
        boolean sticky = stack.method_31574(class_1802.field_8105);
        // Power comes only from the block directly below the player's block position, as judged by
        // isRedstoneBlock.
        boolean powered = isRedstoneBlock(level.method_8320(player.method_24515().method_10074()));
        // deltaY is the player's vertical velocity, negative while descending.
        state.update(player, level, powered, player.method_24828(), player.field_6017, (float) player.method_18798().field_1351);
        // The 0.01 threshold hides the head once both extension and fall lift have eased back near
        // zero; the base's field_12191 property follows the same flag so base and head agree.
        boolean showHead = state.extension > 0.01f || state.fallOffset > 0.01f;
        class_2680 baseState = (sticky
            ? class_2246.field_10615
            : class_2246.field_10560)
            .method_9564()
            .method_11657(class_2665.field_12191, showHead)
            .method_11657(class_2665.field_10927, class_2350.field_11036);
        // The head always faces field_11036 like the base, and its field_12224 variant follows the
        // sticky flag.
        class_2680 headState = class_2246.field_10379
            .method_9564()
            .method_11657(class_2671.field_10927, class_2350.field_11036)
            .method_11657(class_2671.field_12224, sticky ? class_2764.field_12634 : class_2764.field_12637);

        // Same centering as the table: after the 0.62 scale the block center lands at (0, -0.12,
        // 0.08).
        poseStack.method_22903();
        poseStack.method_46416(0.0f, PISTON_Y_OFFSET, PISTON_Z_OFFSET);
        poseStack.method_22905(PISTON_SCALE, PISTON_SCALE, PISTON_SCALE);
        poseStack.method_46416(-0.5f, -0.5f, -0.5f);
        class_776 blockRenderer = mc.method_1541();
        blockRenderer.method_3353(
            baseState,
            poseStack,
            buffer,
            combinedLight,
            class_4608.field_21444
        );
        if (showHead) {
            poseStack.method_22903();
            // Offset is in block units before the outer scale: 0.95 extension plus a fall lift
            // near 0.75 moves the head about 1.7 blocks, about 1.05 in hand units.
            poseStack.method_46416(0.0f, state.extension * PISTON_EXTEND_DISTANCE + state.fallOffset, 0.0f);
            blockRenderer.method_3353(
                headState,
                poseStack,
                buffer,
                combinedLight,
                class_4608.field_21444
            );
            poseStack.method_22909();
        }
        poseStack.method_22909();
        return true;
    }

    /**
     * Checks the state against a fixed set of blocks and two block tags; a null state counts as
     * unpowered.
     */
    private static boolean isRedstoneBlock(class_2680 state) {
        if (state == null) {
            return false;
        }
        return state.method_27852(class_2246.field_10002)
            || state.method_27852(class_2246.field_10523)
            || state.method_27852(class_2246.field_10301)
            || state.method_27852(class_2246.field_10091)
            || state.method_27852(class_2246.field_10450)
            || state.method_27852(class_2246.field_10377)
            || state.method_27852(class_2246.field_10363)
            || state.method_27852(class_2246.field_10282)
            || state.method_27852(class_2246.field_10429)
            || state.method_27852(class_2246.field_22422)
            || state.method_27852(class_2246.field_10348)
            || state.method_27852(class_2246.field_10179)
            || state.method_27852(class_2246.field_10200)
            || state.method_27852(class_2246.field_10228)
            || state.method_27852(class_2246.field_10312)
            || state.method_27852(class_2246.field_27171)
            || state.method_27852(class_2246.field_10425)
            || state.method_27852(class_2246.field_10025)
            || state.method_27852(class_2246.field_10546)
            || state.method_27852(class_2246.field_28108)
            || state.method_27852(class_2246.field_43231)
            || state.method_26164(class_3481.field_15493)
            || state.method_26164(class_3481.field_24076);
    }

    /**
     * Runs once per rendered frame. Equip tracking, fall lift and the open lerp run on every call,
     * while particle spawning and the spring step are guarded to run at most once per game tick
     * for each hand's state.
     */
    private static void updateEnchantingBook(
        class_746 player,
        HeldBookState state,
        class_2605 enchantingTableEntity,
        long gameTime,
        class_243 pivotPos
    ) {
        // Must run before shouldOpen so a re-equip restarts the delay on this same frame.
        state.onSeen(gameTime);
        state.updateFallPhysics(player.method_24828(), player.field_6017, (float) player.method_18798().field_1351);

        // Each of these copies a field into its partner before the partner changes later in this
        // call. Moving them below the open-value lerp or the spring update would make each pair
        // equal for the frame.
        enchantingTableEntity.field_11965 = enchantingTableEntity.field_11966;
        enchantingTableEntity.field_11963 = enchantingTableEntity.field_11964;
        enchantingTableEntity.field_11960 = enchantingTableEntity.field_11958;

        // The open target is 0 or 1; the 0.18 lerp moves field_11966 18% of the remaining gap
        // toward it on each call.
        float targetOpen = state.shouldOpen(gameTime) ? 1.0f : 0.0f;
        enchantingTableEntity.field_11966 = class_3532.method_16439(0.18f, enchantingTableEntity.field_11966, targetOpen);
        enchantingTableEntity.field_11962 = 0.0f;
        enchantingTableEntity.field_11964 = 0.0f;
        enchantingTableEntity.field_11963 = 0.0f;

        boolean particlesThisTick = false;
        // Spawning needs the book open and happens at most once per game tick; lastParticleTick
        // records the tick used.
        if (state.shouldOpen(gameTime) && state.lastParticleTick != gameTime) {
            state.lastParticleTick = gameTime;
            class_2338 centerPos = player.method_24515();
            // Covers the 5x5 area around the player's block; for dx from -1 to 1 the jump from dz
            // -1 to 2 visits only dz -2 and 2, so 16 cells are tried, e.g. dx 0 visits (0, -2)
            // then (0, 2).
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // only the outer ring of the 5x5 area is checked for shelves
                    if (dx > -2 && dx < 2 && dz == -1) {
                        dz = 2;
                    }
                    // Each cell passes with a 1 in 16 chance, so about one cell per tick is
                    // examined on average, at heights 0 and 1.
                    if (player.method_6051().method_43048(16) == 0) {
                        for (int dy = 0; dy <= 1; dy++) {
                            class_2338 shelfPos =
                                centerPos.method_10069(dx, dy, dz);
                            // Needs the shelf block field_10504 and air at the halfway cell;
                            // integer division puts the midpoint for dx 2, dz -2 at (1, dy, -1),
                            // and dx 1 halves to 0.
                            if (player.method_37908().method_8320(shelfPos).method_27852(class_2246.field_10504)
                                && player.method_37908()
                                .method_22347(centerPos.method_10069(dx / 2, dy, dz / 2))) {
                                // The particle source is a random point inside the shelf's block
                                // cube.
                                double sX = shelfPos.method_10263() + player.method_6051().method_43058();
                                double sY = shelfPos.method_10264() + player.method_6051().method_43058();
                                double sZ = shelfPos.method_10260() + player.method_6051().method_43058();
                                spawnHandParticle(
                                    pivotPos,
                                    new class_243(sX, sY, sZ)
                                );
                                particlesThisTick = true;
                            }
                        }
                    }
                }
            }
        }

        // Spring step once per tick: with particles this tick, field_11969 gets a random kick
        // between -0.3 and 0.3, otherwise it decays by 0.6; field_11967 then gains 0.4 of the gap
        // and is damped by 0.9 before moving field_11958. From rest toward 0.3 this gives 0.12,
        // then 0.108, and field_11958 becomes 0.108.
        if (state.lastFlipTick != gameTime) {
            state.lastFlipTick = gameTime;
            if (particlesThisTick && state.shouldOpen(gameTime)) {
                enchantingTableEntity.field_11969 += (player.method_6051().method_43057() - 0.5f) * 0.6f;
            } else {
                enchantingTableEntity.field_11969 *= 0.6f;
            }
            float delta = enchantingTableEntity.field_11969 - enchantingTableEntity.field_11958;
            enchantingTableEntity.field_11967 += delta * 0.4f;
            enchantingTableEntity.field_11967 *= 0.9f;
            enchantingTableEntity.field_11958 += enchantingTableEntity.field_11967;
            // The book's bobbing counter is a tick count too.
            enchantingTableEntity.field_11961++;
        }
    }

    /**
     * Creates the hand's block entity on first use and rebuilds it at desiredPos when the player
     * is on another block, copying every animation field so the book keeps its pose. The level is
     * set again on every call, and a null position falls back to field_10980.
     */
    private static class_2605 ensureEnchantingTable(class_1937 level, class_2338 desiredPos, class_1306 hand) {
        if (desiredPos == null) {
            desiredPos = class_2338.field_10980;
        }
        class_1306 resolvedHand = hand != null ? hand : class_1306.field_6183;
        class_2605 current = ENCHANT_ENTITIES.get(resolvedHand);
        if (current == null) {
            enchantingState = class_2246.field_10485.method_9564();
            current = new class_2605(desiredPos, enchantingState);
            ENCHANT_ENTITIES.put(resolvedHand, current);
        } else if (!desiredPos.equals(current.method_11016())) {
            enchantingState = class_2246.field_10485.method_9564();
            class_2605 next = new class_2605(desiredPos, enchantingState);
            next.field_11961 = current.field_11961;
            next.field_11958 = current.field_11958;
            next.field_11960 = current.field_11960;
            next.field_11969 = current.field_11969;
            next.field_11967 = current.field_11967;
            next.field_11966 = current.field_11966;
            next.field_11965 = current.field_11965;
            next.field_11964 = current.field_11964;
            next.field_11963 = current.field_11963;
            next.field_11962 = current.field_11962;
            current = next;
            ENCHANT_ENTITIES.put(resolvedHand, current);
        }
        current.method_31662(level);
        return current;
    }

    /**
     * Records the world position of the current pose origin for a hand, stamped with the game
     * tick; renderHandParticles draws nothing for a hand until a value has been stored here.
     * Returns without storing on null input.
     */
    public static void updateHeldPivot(class_746 player, class_1306 hand, class_4587 poseStack) {
        if (player == null || poseStack == null || player.method_37908() == null) {
            return;
        }
        class_1306 resolvedHand = hand != null ? hand : class_1306.field_6183;
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        class_243 worldPos = resolvePoseWorld(poseStack, camera);
        if (worldPos == null) {
            return;
        }
        HELD_PIVOT_WORLD.put(resolvedHand, worldPos);
        HELD_PIVOT_TICK.put(resolvedHand, player.method_37908().method_8510());
    }

    /**
     * Returns the last stored pivot for the hand whatever its tick; null only when none has been
     * stored.
     */
    private static class_243 getHeldPivotWorld(class_1306 hand, long gameTime) {
        class_1306 resolvedHand = hand != null ? hand : class_1306.field_6183;
        class_243 stored = HELD_PIVOT_WORLD.get(resolvedHand);
        if (stored == null) {
            return null;
        }
        Long lastTick = HELD_PIVOT_TICK.get(resolvedHand);
        if (lastTick == null || lastTick != gameTime) {
            return stored;
        }
        return stored;
    }

    /**
     * The pose matrix gives a camera-relative position, the camera rotation turns that offset into
     * world orientation, and adding the camera position gives world coordinates.
     */
    private static class_243 resolvePoseWorld(class_4587 poseStack, class_4184 camera) {
        if (poseStack == null || camera == null) {
            return null;
        }
        Matrix4f pose = new Matrix4f(poseStack.method_23760().method_23761());
        Vector4f center = new Vector4f(0.0f, 0.0f, 0.0f, 1.0f);
        pose.transform(center);
        Vector3f viewOffset = new Vector3f(center.x(), center.y(), center.z());
        viewOffset.rotate(camera.method_23767());
        return camera.method_19326().method_1031(viewOffset.x(), viewOffset.y(), viewOffset.z());
    }

    /**
     * Same conversion for an arbitrary local point; w = 1 so the pose's translation applies.
     */
    private static class_243 resolvePoseWorld(class_4587 poseStack, class_4184 camera, Vector3f local) {
        if (poseStack == null || camera == null || local == null) {
            return null;
        }
        Matrix4f pose = new Matrix4f(poseStack.method_23760().method_23761());
        Vector4f point = new Vector4f(local.x, local.y, local.z, 1.0f);
        pose.transform(point);
        Vector3f viewOffset = new Vector3f(point.x(), point.y(), point.z());
        viewOffset.rotate(camera.method_23767());
        return camera.method_19326().method_1031(viewOffset.x(), viewOffset.y(), viewOffset.z());
    }

    /**
     * The matrix is built as scale, rotX, rotY, rotZ, translate, so a point is offset first, then
     * rotated about Z, Y and X, then scaled. A null profile returns the input unchanged; only
     * field_6182 counts as left, so a null hand uses the other profile.
     */
    private static Vector3f applyParticleProxy(Vector3f base, class_1306 hand) {
        if (base == null) {
            return null;
        }
        boolean left = hand == class_1306.field_6182;
        EnchantParticleProxyTuning.Profile profile =
            EnchantParticleProxyTuning.get(EnchantParticleProxyTuning.Kind.BOOK, left);
        if (profile == null) {
            return base;
        }
        Matrix4f transform = new Matrix4f()
            .scale(profile.scale)
            .rotateX((float) Math.toRadians(profile.rotX))
            .rotateY((float) Math.toRadians(profile.rotY))
            .rotateZ((float) Math.toRadians(profile.rotZ))
            .translate(profile.offX, profile.offY, profile.offZ);
        Vector4f point = new Vector4f(base.x, base.y, base.z, 1.0f);
        transform.transform(point);
        return new Vector3f(point.x, point.y, point.z);
    }

    /**
     * Draws a block at 0.15 scale centered on the current pose origin, balancing its own push and
     * pop.
     */
    private static void renderDebugMarker(class_4597 buffer, class_4587 poseStack, int packedLight) {
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        poseStack.method_22903();
        poseStack.method_22905(0.15f, 0.15f, 0.15f);
        poseStack.method_46416(-0.5f, -0.5f, -0.5f);
        class_776 blockRenderer = mc.method_1541();
        blockRenderer.method_3353(
            class_2246.field_10058.method_9564(),
            poseStack,
            buffer,
            packedLight,
            class_4608.field_21444
        );
        poseStack.method_22909();
    }

    /**
     * Per-hand book timing and fall lift, kept across frames in ENCHANT_STATES.
     */
    private static final class HeldBookState {
        /**
         * Both ticks start at 0, so the first sighting at any game time above 4 sets the equip
         * time.
         */
        private long lastEquipTick;
        private long lastSeenTick;
        private long lastParticleTick;
        private float bookOffset;
        private boolean wasOnGround = true;
        /**
         * Long.MIN_VALUE makes the first call always take the spring step.
         */
        private long lastFlipTick = Long.MIN_VALUE;

        /**
         * Last seen at tick 100, seen at 103 (gap 3) keeps the equip time; seen at 110 (gap 10)
         * restarts it, so the book opens at 130.
         */
        private void onSeen(long gameTime) {
            if (gameTime - lastSeenTick > ENCHANT_REEQUIP_RESET_TICKS) {
                lastEquipTick = gameTime;
            }
            lastSeenTick = gameTime;
        }

        private boolean shouldOpen(long gameTime) {
            return gameTime - lastEquipTick >= ENCHANT_OPEN_DELAY_TICKS;
        }

        /**
         * Target lift adds a normalised downward speed (up to 0.3 per tick) and fall distance over
         * 2 blocks weighted by 0.75, caps the sum at 1 and scales it by 0.65; deltaY -0.15 and
         * fallDistance 1 give 0.5 + 0.375 = 0.875, a target near 0.569. On the ground the target
         * is 0.
         */
        private void updateFallPhysics(boolean onGround, float fallDistance, float deltaY) {
            float targetOffset = 0.0f;
            if (!onGround) {
                float fallSpeed = class_3532.method_15363(-deltaY, 0.0f, 0.3f);
                float speedFactor = fallSpeed / 0.3f;
                float distanceFactor = class_3532.method_15363(fallDistance / 2.0f, 0.0f, 1.0f);
                targetOffset = ENCHANT_BOOK_FLOAT_MAX
                    * class_3532.method_15363(speedFactor + (distanceFactor * 0.75f), 0.0f, 1.0f);
            }
            float lerp = targetOffset > bookOffset ? ENCHANT_BOOK_RISE_LERP : ENCHANT_BOOK_FALL_LERP;
            bookOffset = class_3532.method_16439(lerp, bookOffset, targetOffset);
            wasOnGround = onGround;
        }
    }

    /**
     * Per-hand piston animation advanced by wall-clock time, so its easing does not depend on
     * frame rate.
     */
    private static final class HeldPistonState {
        private boolean extended;
        private float extension;
        private float fallOffset;
        /**
         * Set at construction, so the first update measures time since the state was made, subject
         * to the cap below.
         */
        private long lastUpdateTime = System.nanoTime();

        private void update(class_746 player, class_1937 level, boolean powered, boolean onGround, float fallDistance, float deltaY) {
            if (player == null || level == null) {
                return;
            }
            // dt is capped at 0.1 s, at most two ticks' worth after a pause; zero or negative dt
            // skips the whole update, sound included.
            long now = System.nanoTime();
            float dt = (now - lastUpdateTime) / 1_000_000_000F;
            lastUpdateTime = now;
            if (dt <= 0.0f) {
                return;
            }
            if (dt > 0.1f) {
                dt = 0.1f;
            }
            // Rates are per tick at 20 ticks a second: after one tick's worth of time the
            // extension gap shrinks to 0.25 of itself however frames split it; at 60 fps tickLerp
            // is about 0.33 and extendLerp about 0.37.
            float tickLerp = dt * 20.0f;
            float extendLerp = 1.0f - (float) Math.pow(0.25, tickLerp);
            float riseLerp = 1.0f - (float) Math.pow(0.92f, tickLerp);
            float dropLerp = 1.0f - (float) Math.pow(0.65f, tickLerp);
            // Powered extension settles at 0.95, not 1.
            float target = powered ? 0.95f : 0.0f;
            extension = class_3532.method_16439(extendLerp, extension, target);

            // Lift is the larger of normalised speed and distance times 0.65 and 1.15, up to about
            // 0.75; deltaY -0.3 and fallDistance 1.5 give max(0.5, 0.25), about 0.374.
            float targetFall = 0.0f;
            if (!onGround) {
                float fallSpeed = class_3532.method_15363(-deltaY, 0.0f, PISTON_FALL_SPEED_MAX);
                float speedFactor = fallSpeed / PISTON_FALL_SPEED_MAX;
                float distanceFactor = class_3532.method_15363(fallDistance / PISTON_FALL_DISTANCE_MAX, 0.0f, 1.0f);
                targetFall = PISTON_FALL_MAX * Math.max(speedFactor, distanceFactor) * 1.15f;
            }
            float lerp = targetFall > fallOffset ? riseLerp : dropLerp;
            // On landing with lift left, the drop rate rises by half, capped at 1.
            if (onGround && fallOffset > 0.0f && targetFall == 0.0f) {
                lerp = Math.min(1.0f, lerp * 1.5f);
            }
            fallOffset = class_3532.method_16439(lerp, fallOffset, targetFall);

            // Sound plays only on a change; extended starts false, so the first powered update
            // plays the extend sound.
            if (powered != extended) {
                extended = powered;
                float volume = 0.3f;
                float pitch = powered ? 0.7f : 0.6f;
                level.method_8486(
                    player.method_23317(),
                    player.method_23318(),
                    player.method_23321(),
                    powered ? class_3417.field_15134 : class_3417.field_15228,
                    class_3419.field_15245,
                    volume,
                    pitch,
                    false
                );
            }
        }
    }

    /**
     * One glyph flying from a shelf toward the hand pivot; age counts game ticks and the sprite is
     * chosen once, at creation.
     */
    private static final class HandEnchantParticle {
        private final class_243 shelf;
        private final int lifetime;
        private final class_2960 spriteId;
        private int age;

        private HandEnchantParticle(class_243 shelf, int lifetime) {
            this.shelf = shelf;
            this.lifetime = lifetime;
            this.spriteId = randomGlyphId();
        }
    }

    /**
     * pivotPos only guards against null; the flight target is read later from the stored hand
     * pivot. Lifetime is 30 to 39 ticks.
     */
    private static void spawnHandParticle(class_243 pivotPos, class_243 shelfPos) {
        if (pivotPos == null || shelfPos == null) {
            return;
        }
        int lifetime = 30 + (int) (Math.random() * 10.0);
        HAND_PARTICLES.add(new HandEnchantParticle(shelfPos, lifetime));
    }

    /**
     * Ages each particle by one and removes those reaching their lifetime, at most once per game
     * time value even when called every frame.
     */
    private static void tickHandParticles(long gameTime) {
        if (gameTime == lastParticleUpdateTick) {
            return;
        }
        lastParticleUpdateTick = gameTime;
        Iterator<HandEnchantParticle> it = HAND_PARTICLES.iterator();
        while (it.hasNext()) {
            HandEnchantParticle p = it.next();
            p.age++;
            if (p.age >= p.lifetime) {
                it.remove();
            }
        }
    }

    /**
     * Each particle in the shared list is drawn toward this call's hand pivot plus the view bias.
     * Without a client level gameTime is -1, ages stay put and particles still draw.
     */
    private static void renderHandParticles(
        class_4597 buffer,
        class_4184 camera,
        float partialTicks,
        int combinedLight,
        class_1306 hand,
        Vector3f targetViewBias
    ) {
        if (camera == null || buffer == null) {
            return;
        }
        long gameTime = class_310.method_1551().field_1687 != null
            ? class_310.method_1551().field_1687.method_8510()
            : -1L;
        if (gameTime >= 0L) {
            tickHandParticles(gameTime);
        }
        if (HAND_PARTICLES.isEmpty()) {
            return;
        }
        class_243 target = getHeldPivotWorld(hand, gameTime);
        if (target == null) {
            return;
        }
        // The inverse camera rotation maps world offsets into view space, the frame the identity
        // pose stack below draws in.
        Quaternionf invCam = new Quaternionf(camera.method_23767()).invert();
        class_243 camPos = camera.method_19326();
        Vector3f targetView = toViewSpace(target, camPos, invCam);
        if (targetViewBias != null) {
            targetView.add(targetViewBias);
        }
        // A fresh stack starts at identity, so each quad sits directly at its view-space position
        // in the view plane.
        class_4587 poseStack = new class_4587();

        for (HandEnchantParticle p : HAND_PARTICLES) {
            class_1058 sprite = getGlyphSprite(p.spriteId);
            if (sprite == null) {
                continue;
            }
            // Interpolated age gives t from 0 to 1; the position blends from the shelf at t 0 to
            // the target at t 1, and curve equals t to the fourth, so the drop of curve * 1.2 is
            // 0.075 at t 0.5 and 1.2 at the end.
            float age = p.age + partialTicks;
            float t = age / p.lifetime;
            t = class_3532.method_15363(t, 0.0f, 1.0f);
            float inv = 1.0f - t;
            float curve = 1.0f - inv;
            curve *= curve;
            curve *= curve;
            class_243 shelfDelta = p.shelf.method_1020(camPos);
            Vector3f shelfView = new Vector3f(
                (float) shelfDelta.field_1352,
                (float) shelfDelta.field_1351,
                (float) shelfDelta.field_1350
            );
            shelfView.rotate(invCam);
            Vector3f deltaView = new Vector3f(shelfView).sub(targetView);
            float x = targetView.x + (deltaView.x * inv);
            float y = targetView.y + (deltaView.y * inv) - (curve * 1.2f);
            float z = targetView.z + (deltaView.z * inv);

            poseStack.method_22903();
            poseStack.method_46416(x, y, z);
            // Quads are 0.04 wide and use the constant light field_32767.
            renderParticleQuad(buffer, poseStack, sprite, 0.04f, class_765.field_32767);
            poseStack.method_22909();
        }
    }

    /**
     * Emits one quad of side size in the local XY plane around the pose origin, corners
     * counter-clockwise from bottom-left with v1 at the bottom; size 0.04 puts corners at ±0.02.
     * Each vertex is white, has no overlay, uses the given light and a +Z normal through the
     * pose's normal matrix.
     */
    private static void renderParticleQuad(
        class_4597 buffer,
        class_4587 poseStack,
        class_1058 sprite,
        float size,
        int packedLight
    ) {
        float half = size * 0.5f;
        float u0 = sprite.method_4594();
        float u1 = sprite.method_4577();
        float v0 = sprite.method_4593();
        float v1 = sprite.method_4575();
        class_4588 consumer = buffer.getBuffer(class_1921.method_23580(PARTICLE_ATLAS_ID));
        class_4587.class_4665 pose = poseStack.method_23760();
        consumer.method_22918(pose.method_23761(), -half, -half, 0.0f)
            .method_1336(255, 255, 255, 255)
            .method_22913(u0, v1)
            .method_22922(class_4608.field_21444)
            .method_22916(packedLight)
            .method_23763(pose.method_23762(), 0.0f, 0.0f, 1.0f)
            .method_1344();
        consumer.method_22918(pose.method_23761(), half, -half, 0.0f)
            .method_1336(255, 255, 255, 255)
            .method_22913(u1, v1)
            .method_22922(class_4608.field_21444)
            .method_22916(packedLight)
            .method_23763(pose.method_23762(), 0.0f, 0.0f, 1.0f)
            .method_1344();
        consumer.method_22918(pose.method_23761(), half, half, 0.0f)
            .method_1336(255, 255, 255, 255)
            .method_22913(u1, v0)
            .method_22922(class_4608.field_21444)
            .method_22916(packedLight)
            .method_23763(pose.method_23762(), 0.0f, 0.0f, 1.0f)
            .method_1344();
        consumer.method_22918(pose.method_23761(), -half, half, 0.0f)
            .method_1336(255, 255, 255, 255)
            .method_22913(u0, v0)
            .method_22922(class_4608.field_21444)
            .method_22916(packedLight)
            .method_23763(pose.method_23762(), 0.0f, 0.0f, 1.0f)
            .method_1344();
    }

    /**
     * Returns the view-space vector from the base pivot to the tuned target, or null if any input
     * is missing; a target 0.1 right of the pivot gives (0.1, 0, 0), and the camera position
     * cancels out.
     */
    private static Vector3f resolvePivotBiasView(
        class_4587 poseStack,
        class_4184 camera,
        class_243 pivotPos,
        Vector3f localTarget
    ) {
        if (poseStack == null || camera == null || pivotPos == null || localTarget == null) {
            return null;
        }
        class_243 proxyWorld = resolvePoseWorld(poseStack, camera, localTarget);
        if (proxyWorld == null) {
            return null;
        }
        Quaternionf invCam = new Quaternionf(camera.method_23767()).invert();
        Vector3f proxyView = toViewSpace(proxyWorld, camera.method_19326(), invCam);
        Vector3f pivotView = toViewSpace(pivotPos, camera.method_19326(), invCam);
        return proxyView.sub(pivotView);
    }

    /**
     * World point minus camera position, rotated by the inverse camera rotation.
     */
    private static Vector3f toViewSpace(class_243 world, class_243 cameraPos, Quaternionf invCam) {
        class_243 camDelta = world.method_1020(cameraPos);
        Vector3f view = new Vector3f((float) camDelta.field_1352, (float) camDelta.field_1351, (float) camDelta.field_1350);
        view.rotate(invCam);
        return view;
    }

    /**
     * Looks the glyph up in the particle engine's atlas, treating the atlas's missing sprite as
     * absent; it then tries a fixed fallback sprite and returns null if both are missing, and the
     * caller skips that particle.
     */
    private static class_1058 getGlyphSprite(class_2960 id) {
        if (id == null) {
            return null;
        }
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return null;
        }
        ParticleEngineAccessor accessor =
            (ParticleEngineAccessor) mc.field_1713;
        class_1059 atlas = accessor.punchy$getTextureAtlas();
        if (atlas == null) {
            return null;
        }
        class_1058 missing = atlas.method_4608(class_1047.method_4539());
        class_1058 sprite = atlas.method_4608(id);
        if (sprite != null && sprite != missing) {
            return sprite;
        }
        class_2960 fallback = ResourceLocationCompat.fromNamespaceAndPath("minecraft", "enchanted_hit");
        class_1058 fallbackSprite = atlas.method_4608(fallback);
        if (fallbackSprite != null && fallbackSprite != missing) {
            return fallbackSprite;
        }
        return null;
    }

    /**
     * Math.random is below 1, so idx is 0 to 25 and the letter runs a to z.
     */
    private static class_2960 randomGlyphId() {
        int idx = (int) (Math.random() * 26.0);
        char letter = (char) ('a' + idx);
        return ResourceLocationCompat.fromNamespaceAndPath("minecraft", "sga_" + letter);
    }

}
