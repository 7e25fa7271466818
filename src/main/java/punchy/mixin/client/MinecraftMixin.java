/*
 * Brackets startAttack so AttackActionTracker receives a critical-hit candidate before the attack
 * runs, then either records the attack or drops the pending candidate, depending on the result.
 */
package punchy.mixin.client;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.AttackActionTracker;

/**
 * Tracks player attacks and critical-hit candidates around startAttack.
 */
@Mixin(class_310.class)
public class MinecraftMixin {

    @Inject(method = "startAttack", at = @At("HEAD"))
    private void punchy$onStartAttackHead(CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = (class_310) (Object) this;
        AttackActionTracker.recordCriticalCandidate(mc);
    }

    @Inject(method = "startAttack", at = @At("RETURN"))
    private void punchy$onStartAttackReturn(CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = (class_310) (Object) this;
        // A null return value counts as failure, which clears the pending critical candidate.
        boolean success = cir.getReturnValue() != null && cir.getReturnValue();
        if (success) {
            // Unlike the swing hook, this call passes no hand.
            AttackActionTracker.recordAttack();
        } else {
            AttackActionTracker.clearPendingCritical();
        }
    }
}
