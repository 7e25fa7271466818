/*
 * Reports block-breaking progress to `MiningActionTracker` from three game-mode calls. The start
 * and continue hooks run on return and record only when the call returned true. The stop hook runs
 * at the head, so it records every stop call before the original logic runs.
 */
package punchy.mixin.client;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.MiningActionTracker;

/**
 * Mixin for MultiPlayerGameMode to detect block breaking.
 */
@Mixin(class_636.class)
public class MultiPlayerGameModeMiningMixin {

    @Inject(method = "startDestroyBlock", at = @At("RETURN"))
    private void punchy$onStartDestroy(class_2338 pos, class_2350 face, CallbackInfoReturnable<Boolean> cir) {
        // `Boolean.TRUE.equals` treats a null return value as false, so nothing is recorded.
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            MiningActionTracker.recordStart();
        }
    }

    @Inject(method = "continueDestroyBlock", at = @At("RETURN"))
    private void punchy$onContinueDestroy(class_2338 pos, class_2350 face, CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(cir.getReturnValue())) {
            MiningActionTracker.recordContinue();
        }
    }

    @Inject(method = "stopDestroyBlock", at = @At("HEAD"))
    private void punchy$onStopDestroy(CallbackInfo ci) {
        MiningActionTracker.recordStop();
    }
}
