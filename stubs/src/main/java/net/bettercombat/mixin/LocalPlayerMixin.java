// Plain stand-in for what Better Combat adds to the client player: stopping its attack animation.
package net.bettercombat.mixin;

import org.spongepowered.asm.mixin.Mixin;

import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import net.minecraft.class_2960;
import net.minecraft.class_746;

@Mixin(class_746.class)
public class LocalPlayerMixin {
    public void stopAttackAnimation(float fadeLength) {
        PlayerAnimationAccess.getPlayerAnimationLayer((class_746) (Object) this, new class_2960("bettercombat", "attack")).stopTriggeredAnimation();
    }
}
