// Plain stand-in for Minecraft's LivingEntity (class_1309): equipment, item use, arm, sleep and effects as plain
// state the game sets; swing(hand, fromServer) is the mod's mixin target.
package net.minecraft;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class class_1309 extends class_1297 {
    public float field_6212;
    public float field_6250;
    public final class_8080 field_42108 = new class_8080();
    public class_1306 mainArm = class_1306.field_6183;
    public boolean sleeping;
    public boolean onClimbable;
    public final Set<class_1291> effects = new HashSet<>();
    public class_1268 useHand = class_1268.field_5808;
    public class_1799 useItem = class_1799.field_8037;
    public int useItemRemaining;
    public boolean swinging;
    public class_1268 swingingArm = class_1268.field_5808;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final class_5819 random = class_5819.method_43047();

    protected class_1309(class_1937 level) {
        super(level);
    }

    /**
     * Counts the item use down; the use stops at 0 or when the hand no longer holds the used stack. The walk animation
     * runs on by the horizontal distance moved this tick: the movement input at walking speed, and the velocity.
     */
    @Override
    public void tick() {
        super.tick();
        double moved = Math.min(1, Math.hypot(field_6250, field_6212)) * (sprinting ? 0.13 : 0.1) + Math.hypot(velocity.field_1352, velocity.field_1350);
        field_42108.update(Math.min((float) moved * 4, 1), 0.4f);
        if (method_6115() && (method_5998(useHand) != useItem || --useItemRemaining <= 0)) {
            stopUsingItem();
        }
    }

    /**
     * Replaces any use already in progress, unlike Minecraft, which starts a new use only when the
     * stack is not empty and no item is being used yet.
     */
    public void startUsingItem(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (!stack.method_7960()) {
            useHand = hand;
            useItem = stack;
            useItemRemaining = stack.method_7935();
        }
    }

    public void stopUsingItem() {
        useItem = class_1799.field_8037;
        useItemRemaining = 0;
    }

    public boolean method_6115() {
        return !useItem.method_7960();
    }

    public class_1799 method_6030() {
        return useItem;
    }

    public int method_6014() {
        return useItemRemaining;
    }

    public class_1268 method_6058() {
        return useHand;
    }

    /**
     * True from the first tick of use, unlike Minecraft, which reports blocking only once the item
     * has been used for at least 5 ticks.
     */
    public boolean method_6039() {
        return method_6115() && useItem.method_7976() == class_1839.field_8949;
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void setItemSlot(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void setItemInHand(class_1268 hand, class_1799 stack) {
        setItemSlot(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    public class_1306 method_6068() {
        return mainArm;
    }

    public class_5819 method_6051() {
        return random;
    }

    public boolean method_6113() {
        return sleeping;
    }

    public boolean method_6101() {
        return onClimbable;
    }

    public boolean method_6059(class_1291 effect) {
        return effects.contains(effect);
    }

    public void swing(class_1268 hand) {
        swing(hand, false);
    }

    /**
     * Only sets the two flags and ignores fromServer, unlike Minecraft, which also restarts the
     * swing timer and, on a server, sends the swing to watching players.
     */
    public void swing(class_1268 hand, boolean fromServer) {
        swinging = true;
        swingingArm = hand;
    }
}
