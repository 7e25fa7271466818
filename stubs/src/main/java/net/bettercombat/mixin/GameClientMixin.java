// Plain stand-in for Better Combat's hooks in the game client: at the start of each tick it poses the hands for the
// weapons they hold; a left click with a weapon in the main hand is its attack (its attack animation, then its attack
// events, start then hit) in place of the game's.
package net.bettercombat.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import net.bettercombat.api.AttackHand;
import net.bettercombat.api.WeaponAttributes;
import net.bettercombat.api.client.BetterCombatClientEvents;
import net.bettercombat.logic.WeaponRegistry;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Mixin(class_310.class)
public class GameClientMixin {
    @Inject(method = "tick", at = @At("HEAD"))
    private void bettercombat$poseHands(CallbackInfo ci) {
        class_746 player = ((class_310) (Object) this).field_1724;
        boolean leftHanded = player.method_6068() == class_1306.field_6182;
        bettercombat$pose(player, "main_hand", player.method_6047(), leftHanded);
        bettercombat$pose(player, "off_hand", player.method_6079(), leftHanded);
    }

    private static void bettercombat$pose(class_746 player, String hand, class_1799 stack, boolean leftHanded) {
        WeaponAttributes attributes = WeaponRegistry.getAttributes(stack);
        for (String part : new String[] {"_body", "_item"}) {
            PlayerAnimationAccess.getPlayerAnimationLayer(player, new class_2960("bettercombat", "pose_" + hand + part))
                .setPose(attributes == null ? null : attributes.pose(), leftHanded);
        }
    }

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void bettercombat$attack(CallbackInfoReturnable<Boolean> cir) {
        class_746 player = ((class_310) (Object) this).field_1724;
        WeaponAttributes attributes = WeaponRegistry.getAttributes(player.method_6047());
        if (attributes == null) {
            return;
        }
        PlayerAnimationAccess.getPlayerAnimationLayer(player, new class_2960("bettercombat", "attack")).triggerAnimation(attributes.attack());
        AttackHand hand = new AttackHand(false);
        BetterCombatClientEvents.ATTACK_START.invoke(l -> l.onPlayerAttackStart(player, hand));
        BetterCombatClientEvents.ATTACK_HIT.invoke(l -> l.onPlayerAttackStart(player, hand, List.of(), null));
        cir.setReturnValue(true);
    }
}
