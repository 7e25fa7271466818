// Plain stand-in for Better Combat's client mod: its first-person settings (its attack is in mixin/GameClientMixin).
package net.bettercombat.client;

import net.fabricmc.api.ClientModInitializer;

public class BetterCombatClientMod implements ClientModInitializer {
    public static Config config;

    @Override
    public void onInitializeClient() {
        config = new Config();
    }

    public enum FirstPersonAnimations { YES, NO }

    public static class Config {
        public FirstPersonAnimations firstPersonAnimations = FirstPersonAnimations.YES;
        public boolean isShowingArmsInFirstPerson = true;
        public boolean isShowingOtherHandFirstPerson = false;
    }
}
