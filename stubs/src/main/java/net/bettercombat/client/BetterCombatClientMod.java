// Plain stand-in for Better Combat's client mod: its first-person settings, and an attack started by the attack key
// going down (start, then hit, as its events fire in the game).
package net.bettercombat.client;

import java.util.List;

import net.bettercombat.api.AttackHand;
import net.bettercombat.api.client.BetterCombatClientEvents;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class BetterCombatClientMod implements ClientModInitializer {
    public static Config config;
    private static boolean attackKeyWasDown;

    @Override
    public void onInitializeClient() {
        config = new Config();
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            boolean down = client.field_1690.field_1886.method_1434();
            if (down && !attackKeyWasDown && client.field_1724 != null) {
                AttackHand hand = new AttackHand(false);
                BetterCombatClientEvents.ATTACK_START.invoke(l -> l.onPlayerAttackStart(client.field_1724, hand));
                BetterCombatClientEvents.ATTACK_HIT.invoke(l -> l.onPlayerAttackStart(client.field_1724, hand, List.of(), null));
            }
            attackKeyWasDown = down;
        });
    }

    public enum FirstPersonAnimations { YES, NO }

    public static class Config {
        public FirstPersonAnimations firstPersonAnimations = FirstPersonAnimations.YES;
        public boolean isShowingArmsInFirstPerson = true;
        public boolean isShowingOtherHandFirstPerson = false;
    }
}
