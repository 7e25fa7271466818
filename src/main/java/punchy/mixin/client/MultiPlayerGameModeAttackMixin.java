/*
 * Injects at the head of the game-mode `attack` call, receiving the attacking player and target
 * entity; nothing is cancelled, so the original attack always proceeds.
 */
package punchy.mixin.client;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for MultiPlayerGameMode attack calls.
 */
@Mixin(class_636.class)
public class MultiPlayerGameModeAttackMixin {

    @Inject(method = "attack", at = @At("HEAD"))
    private void punchy$onAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
    }
}
