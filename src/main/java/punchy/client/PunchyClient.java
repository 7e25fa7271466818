/*
 * Sets up the client side of the hand-animation system once, then advances it on every client
 * tick. init registers keybinds, loads PunchyConfig and prepares BetterCombatCompat. It also hooks
 * two callbacks: a resource reload listener that reloads config, tuning, model parts and both
 * animation sets, and an end-of-tick callback. That callback steps the shared pose and swim
 * handlers, then the state machines held in the static fields, then model parts, mace physics and
 * the manager's per-tick updates. RESOURCES_READY links the two callbacks: until a reload has
 * completed, the tick callback runs the load itself.
 */
package punchy.client;

import net.minecraft.class_1306;
import net.minecraft.class_1657;
import net.minecraft.class_3300;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixins;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.PunchyThirdPersonAnimationManager;
import punchy.client.input.AnimationKeybinds;
import punchy.client.modelparts.ModelPartsSystem;
import punchy.client.render.MacePhysics;
import punchy.client.state.AttackStateMachine;
import punchy.client.state.BowStateMachine;
import punchy.client.state.ConsumeStateMachine;
import punchy.client.state.CrossbowStateMachine;
import punchy.client.state.FallingStateMachine;
import punchy.client.state.FireStateMachine;
import punchy.client.state.HandEquipStateMachine;
import punchy.client.state.InspectStateMachine;
import punchy.client.state.MiningStateMachine;
import punchy.client.state.MovementStateMachine;
import punchy.client.state.ShieldStateMachine;
import punchy.client.state.SpearStateMachine;
import punchy.client.state.SwimmingStateMachine;
import punchy.client.state.TridentStateMachine;
import punchy.client.state.TriggerableStateMachine;
import punchy.client.state.UseItemStateMachine;
import punchy.client.state.WakeUpStateMachine;
import punchy.client.tuning.TuningKeybinds;
import punchy.compat.BetterCombatCompat;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;
import punchy.platform.Services;
import punchy.util.ResourceLocationCompat;

/**
 * PunchyClient - Client-side initialization and per-tick updates.
 * Drives the state machines behind the player's hand animations.
 */
public final class PunchyClient {

    private PunchyClient() {
    }

    // All the state machines that drive our animations
    private static final MiningStateMachine MINING_STATE = new MiningStateMachine();
    private static final UseItemStateMachine USE_STATE = new UseItemStateMachine();
    private static final AttackStateMachine ATTACK_STATE = new AttackStateMachine();
    private static final BowStateMachine BOW_STATE = new BowStateMachine();
    private static final CrossbowStateMachine CROSSBOW_STATE = new CrossbowStateMachine();
    private static final SpearStateMachine SPEAR_STATE = new SpearStateMachine();
    private static final ShieldStateMachine SHIELD_STATE = new ShieldStateMachine();
    private static final TridentStateMachine TRIDENT_STATE = new TridentStateMachine();
    private static final ConsumeStateMachine CONSUME_STATE = new ConsumeStateMachine();
    private static final SwimmingStateMachine SWIM_STATE = new SwimmingStateMachine();
    private static final FireStateMachine FIRE_STATE = new FireStateMachine();
    /**
     * Unlike the other machines, this one comes from MovementStateMachine.get() rather than being
     * constructed here, and the tick callback below does not tick it.
     */
    private static final MovementStateMachine MOVEMENT_STATE = MovementStateMachine.get();
    private static final HandEquipStateMachine HAND_EQUIP_STATE = new HandEquipStateMachine();
    private static final FallingStateMachine FALLING_STATE = new FallingStateMachine();
    private static final InspectStateMachine INSPECT_STATE = new InspectStateMachine();
    private static final TriggerableStateMachine TRIGGERABLE_STATE = new TriggerableStateMachine();
    private static final WakeUpStateMachine WAKE_UP_STATE = new WakeUpStateMachine();

    /**
     * Becomes true only on the last line of onResourceReload. If a load throws partway, it stays
     * false and the tick callback retries the whole load on the next tick.
     */
    private static boolean RESOURCES_READY = false;

    /**
     * Decides whether the offhand is hidden. The result is true only when PunchyAnimationManager
     * reports an attack impact or HAND_EQUIP_STATE reports suppression; a null player gives false,
     * and so does every path after those two checks.
     */
    public static boolean shouldSuppressOffhandRender(class_1657 player) {
        if (HAND_EQUIP_STATE == null || player == null) return false;
        
        // Always suppress offhand on attack impact, regardless of FP/TP
        if (PunchyAnimationManager.shouldSuppressOffhandForAttack()) return true;
        
        // Suppress while the equip state hides the offhand
        boolean shouldSuppress = HAND_EQUIP_STATE.isOffhandRenderSuppressed();
        if (shouldSuppress) return true;
        
        if (PunchyAnimationManager.isSwimDualHandedActive()) return false;
        if (PunchyAnimationManager.SWIM_HANDLER.isPlaying()) {
            class_1306 swimArm = PunchyAnimationManager.SWIM_HANDLER.getActiveArm();
            if (swimArm == null) return false;
            class_1306 offArm = player.method_6068() == class_1306.field_6183 ? class_1306.field_6182 : class_1306.field_6183;
            if (swimArm == offArm) return false;
        }
        return false;
    }

    /**
     * Must run once before ticking starts, because the private state machines in this class are
     * advanced only by the callback registered here.
     */
    public static void init() {
        // ==================== Conditionally enable ModEfite mixins ====================
        // Their mixin config is only added when ModEfite is actually present,
        // so without ModEfite those mixins are never applied.
        if (Services.PLATFORM.isModLoaded("modefiteitemdefinitions")) {
            Mixins.addConfiguration("punchy.mixins.modefite.json");
        }

        // ==================== Initialize systems ====================
        
        // Set up keybinds
        TuningKeybinds.register();
        AnimationKeybinds.register();
        
        // Load config
        PunchyConfig.load();
        // Speed is applied right after the first config load, so the handlers have the configured
        // value before any resource reload has run.
        PunchyAnimationManager.setAnimationSpeed(PunchyConfig.getAnimationSpeed());

        // Initialize Better Combat compatibility
        BetterCombatCompat.initialize();

        // Register reload listener to load animations
        Services.CLIENT.registerReloadListener(ResourceLocationCompat.fromNamespaceAndPath("punchy", "animation_loader"), PunchyClient::onResourceReload);

        // Registering tick callback
        Services.CLIENT.registerClientTickEnd(client -> {
            // With no player there is nothing to animate; returning here also postpones the
            // fallback load until a player exists.
            if (client.field_1724 == null) return;
            // This check sits before the method_1493 and mod-enabled returns, so the fallback load
            // still happens on ticks where those returns skip the rest of the work.
            if (!RESOURCES_READY && client.method_1478() != null) {
                // Fallback: ensure animations get loaded on first tick if reload listener was missed
                onResourceReload(client.method_1478());
            }
            if (client.method_1493()) return;
            if (!PunchyConfig.isModEnabled()) return;

            class_746 player = client.field_1724;

            // Apply Better Combat compatibility in first person
            if (BetterCombatCompat.isAvailable()) {
                // inFirstPerson feeds both the item-display call and the gate below; stopping the
                // attack animation and suppressing item poses happen only when it is true.
                boolean inFirstPerson = client.field_1690.method_31044().method_31034();
                BetterCombatCompat.applyVanillaItemDisplay(inFirstPerson);

                if (inFirstPerson) {
                    BetterCombatCompat.forceStopAttackAnimation(player);
                    // Skip item pose suppression while a hand is blacklisted
                    if (!PunchyAnimationManager.isAnyHandBlacklisted()) {
                        BetterCombatCompat.suppressItemPoses(player);
                    }
                }
            }

            PunchyAnimationManager.enforceBlacklist(client);

            // Both shared handlers get the same fixed 0.05 s step and the current ANIMATION_SPEED,
            // and they advance before any state machine ticks.
            float speed = PunchyAnimationManager.ANIMATION_SPEED;
            PunchyAnimationManager.POSE_HANDLER.tick(0.05f, speed);
            PunchyAnimationManager.SWIM_HANDLER.tick(0.05f, speed);
            PunchyThirdPersonAnimationManager.tick(client);
            MINING_STATE.tick(client);
            CONSUME_STATE.tick(client);
            USE_STATE.tick(client);
            BOW_STATE.tick(client);
            CROSSBOW_STATE.tick(client);
            SPEAR_STATE.tick(client);
            SHIELD_STATE.tick(client);
            TRIDENT_STATE.tick(client);
            FIRE_STATE.tick(client);
            ATTACK_STATE.tick(client);
            FALLING_STATE.tick(client);
            INSPECT_STATE.tick(client);
            TRIGGERABLE_STATE.tick(client);
            SWIM_STATE.tick(client);
            WAKE_UP_STATE.tick(client);
            // HAND_EQUIP_STATE ticks last among the machines; shouldSuppressOffhandRender reads
            // its suppression flag between ticks.
            HAND_EQUIP_STATE.tick(client);
            ModelPartsSystem.get().tick(client);

            if (!PunchyConfig.disableNativeItemPhysics()) {
                MacePhysics.get().tick(player);
            }

            // Update animation timers and manage use item mesh suppression
            PunchyAnimationManager.updateUseMeshSuppression(client);
            PunchyAnimationManager.updateItemOverrides(client);
            PunchyAnimationManager.updateSoundEffects(client);
        });
    }

    /**
     * Reload order: config and speed first, then tuning, model parts, and the first- and
     * third-person animation sets. RESOURCES_READY is set only after all of them return.
     */
    private static void onResourceReload(class_3300 resourceManager) {
        PunchyConfig.load();
        PunchyAnimationManager.setAnimationSpeed(PunchyConfig.getAnimationSpeed());
        PunchyTuningConfig.loadAndApply(resourceManager);
        ModelPartsSystem.get().onResourceReload(resourceManager);
        PunchyAnimationManager.loadAnimations(resourceManager);
        PunchyThirdPersonAnimationManager.loadAnimations(resourceManager);
        
        RESOURCES_READY = true;
    }
}
