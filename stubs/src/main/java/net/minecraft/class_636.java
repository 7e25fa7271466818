// Plain stand-in for Minecraft's MultiPlayerGameMode (class_636): the player's attacks, block breaking and item use
// with plain bodies (no server). The Mojang-named methods are the mod's mixin targets.
package net.minecraft;

public class class_636 {
    public boolean destroying;

    public void attack(class_1657 player, class_1297 target) {
        player.swing(class_1268.field_5808);
    }

    public boolean startDestroyBlock(class_2338 pos, class_2350 face) {
        return destroying = blockTargeted();
    }

    public boolean continueDestroyBlock(class_2338 pos, class_2350 face) {
        return destroying = blockTargeted();
    }

    public void stopDestroyBlock() {
        destroying = false;
    }

    private static boolean blockTargeted() {
        class_239 hit = class_310.method_1551().field_1765;
        return hit != null && hit.method_17783() == class_239.class_240.field_1332;
    }

    /** A block or entity takes the use unless the held item is one that is used over time (bow, food, shield...). */
    public class_1269 useItemOn(class_746 player, class_1268 hand, class_3965 hit) {
        return player.method_5998(hand).method_7935() > 0 ? class_1269.field_5811 : class_1269.field_5812;
    }

    public class_1269 interact(class_1657 player, class_1297 target, class_1268 hand) {
        return player.method_5998(hand).method_7935() > 0 ? class_1269.field_5811 : class_1269.field_5812;
    }

    public class_1269 interactAt(class_1657 player, class_1297 target, class_3966 hit, class_1268 hand) {
        return class_1269.field_5811;
    }

    /** Armour is put on; a charged crossbow shoots; a rod casts or reels in its hook; an item used over time starts being used. */
    public class_1269 useItem(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (stack.method_7909() instanceof class_1738 armor && player.method_6118(armor.method_7685()).method_7960()) {
            player.setItemSlot(armor.method_7685(), stack);
            player.setItemInHand(hand, class_1799.field_8037);
            return class_1269.field_21466;
        }
        if (stack.method_7909() instanceof class_1764 && class_1764.method_7781(stack)) {
            class_1764.method_7782(stack, false);
            return class_1269.field_21466;
        }
        if (stack.method_7909() instanceof class_1787) {
            player.field_7513 = player.field_7513 == null ? new class_1536(player) : null;
            return class_1269.field_21466;
        }
        if (stack.method_7960() || stack.method_7935() <= 0) return class_1269.field_5811;
        player.startUsingItem(hand);
        return class_1269.field_21466;
    }

    /** Letting go of use: a crossbow drawn for its charge time is charged. */
    public void releaseUsingItem(class_1657 player) {
        class_1799 stack = player.method_6030();
        if (stack.method_7909() instanceof class_1764 && stack.method_7935() - player.method_6014() >= class_1764.method_7775(stack)) {
            class_1764.method_7782(stack, true);
        }
        player.stopUsingItem();
    }
}
