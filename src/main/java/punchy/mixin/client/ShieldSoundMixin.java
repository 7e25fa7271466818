/*
 * Triggers shield impact physics when the shield block sound starts playing near the local player.
 * At the head of the play call it drops null sounds and returns when arm physics or native item
 * physics is disabled in config. It reacts only to the sound id path `item.shield.block`. If the
 * sound lies within squared distance 4 of the player and an impact arm resolves, both
 * `ShieldImpactPhysics` and `MovementStateMachine` receive that arm.
 */
package punchy.mixin.client;

import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.ShieldImpactPhysics;
import punchy.client.state.MovementStateMachine;
import punchy.config.PunchyConfig;

/**
 * Detect shield block sound to trigger shield impact physics.
 */
@Mixin(class_1144.class)
public class ShieldSoundMixin {

    @Inject(method = "play", at = @At("HEAD"))
    private void punchy$onPlaySound(class_1113 sound, CallbackInfo ci) {
        if (sound == null) {
            return;
        }
        if (PunchyConfig.disableArmPhysics() || PunchyConfig.disableNativeItemPhysics()) {
            return;
        }
        class_2960 id = sound.method_4775();
        if (id == null) {
            return;
        }

        String soundName = id.method_12832();
        // Only the path is compared, so the namespace of the id is not checked.
        if (soundName.equals("item.shield.block")) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                // Verification of proximity to player
                double distSq = mc.field_1724.method_5649(sound.method_4784(), sound.method_4779(), sound.method_4778());
                // Comparing squared distance avoids a square root. A sound offset (1.5, 1, 1) from
                // the player gives 2.25 + 1 + 1 = 4.25 and is ignored.
                if (distSq < 4.0) { // Within 2 blocks
                    class_1306 arm = ShieldImpactPhysics.resolveImpactArm(mc.field_1724);
                    // A null arm means no side was resolved, so neither system is triggered.
                    if (arm != null) {
                        ShieldImpactPhysics.get().trigger(arm);
                        MovementStateMachine.get().triggerShieldBlockImpact(arm);
                    }
                }
            }
        }
    }
}
