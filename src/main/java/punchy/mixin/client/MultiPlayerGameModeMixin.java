/*
 * Records the hand with `UseActionTracker` whenever a use or interact call on the game mode
 * returns a result that consumes the action. All four hooks share one `consumesAction` test: item
 * use on a block, item use without a target, and the two entity interactions. Each hook runs on
 * return, so only calls that actually took effect are recorded.
 */
package punchy.mixin.client;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.UseActionTracker;

/**
 * Mixin for MultiPlayerGameMode to detect when an item is actually used.
 */
@Mixin(class_636.class)
public class MultiPlayerGameModeMixin {

    /**
     * Injecting at RETURN means the decision is based on the finished call's result; a result that
     * does not consume the action leaves the tracker unchanged.
     */
    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void punchy$onUseItemOn(class_746 player, class_1268 hand, class_3965 result, CallbackInfoReturnable<class_1269> cir) {
        if (consumesAction(cir.getReturnValue())) {
            UseActionTracker.recordUse(hand);
        }
    }

    @Inject(method = "useItem", at = @At("RETURN"))
    private void punchy$onUseItem(class_1657 player, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        if (consumesAction(cir.getReturnValue())) {
            UseActionTracker.recordUse(hand);
        }
    }

    @Inject(method = "interact", at = @At("RETURN"))
    private void punchy$onInteract(class_1657 player, class_1297 target, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        if (consumesAction(cir.getReturnValue())) {
            UseActionTracker.recordUse(hand);
        }
    }

    @Inject(method = "interactAt", at = @At("RETURN"))
    private void punchy$onInteractAt(class_1657 player, class_1297 target, class_3966 result, class_1268 hand, CallbackInfoReturnable<class_1269> cir) {
        if (consumesAction(cir.getReturnValue())) {
            UseActionTracker.recordUse(hand);
        }
    }

    /**
     * A null result counts as not consuming, so nothing is recorded; otherwise the result's own
     * `method_23665` decides.
     */
    private boolean consumesAction(class_1269 result) {
        return result != null && result.method_23665();
    }
}
