// Plain stand-in for Minecraft's FishingHook (class_1536): cast by a player, it lands four blocks ahead of the
// player's eyes (its flight is not modelled) and stays there until it is reeled in or its player holds no fishing rod.
package net.minecraft;

public class class_1536 extends class_1297 {
    private final class_1657 owner;

    public class_1536(class_1657 player) {
        super(player.method_37908());
        owner = player;
        class_243 lands = player.method_19538().method_1031(0, player.method_5751(), 0).method_1019(player.method_5720().method_1021(4));
        method_5814(lands.field_1352, lands.field_1351, lands.field_1350);
    }

    /** getPlayerOwner */
    public class_1657 method_6947() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(owner.method_6047().method_7909() instanceof class_1787) && !(owner.method_6079().method_7909() instanceof class_1787)) {
            owner.field_7513 = null;
        }
    }
}
