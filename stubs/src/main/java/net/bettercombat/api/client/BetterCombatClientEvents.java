// Plain stand-in for Better Combat's client attack events.
package net.bettercombat.api.client;

import java.util.List;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.event.Publisher;
import net.minecraft.class_1297;
import net.minecraft.class_746;

public final class BetterCombatClientEvents {
    public static final Publisher<PlayerAttackStart> ATTACK_START = new Publisher<>();
    public static final Publisher<PlayerAttackHit> ATTACK_HIT = new Publisher<>();

    private BetterCombatClientEvents() {
    }

    public interface PlayerAttackStart {
        void onPlayerAttackStart(class_746 player, AttackHand hand);
    }

    public interface PlayerAttackHit {
        void onPlayerAttackStart(class_746 player, AttackHand hand, List<class_1297> targets, class_1297 cursorTarget);
    }
}
