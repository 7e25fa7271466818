/*
 * Reports each swing by the local player, with its hand, to AttackActionTracker, skipping any
 * swing made while the crosshair target has type class_239.class_240.field_1332.
 */
package punchy.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_239;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.state.AttackActionTracker;

/**
 * Records the local player's swings, except those aimed at a block.
 */
@Mixin(class_1309.class)
public class LivingEntitySwingMixin {
    @Inject(method = "swing(Lnet/minecraft/world/InteractionHand;Z)V", at = @At("HEAD"))
    private void punchy$onSwing(class_1268 hand, boolean fromServer, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            return;
        }
        // This hook runs for every class_1309 instance, so swings by other entities are dropped
        // here.
        if ((Object) this != mc.field_1724) {
            return;
        }
        // A null target does not stop the swing from being recorded.
        if (mc.field_1765 != null && mc.field_1765.method_17783() == class_239.class_240.field_1332) {
            return;
        }
        AttackActionTracker.recordAttack(hand);
    }
}
