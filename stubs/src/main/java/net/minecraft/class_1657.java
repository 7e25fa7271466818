// Plain stand-in for Minecraft's Player (class_1657): the hands are the inventory's selected hotbar slot and off hand;
// the fishing hook it has out, if any.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    public final class_1661 inventory = new class_1661();
    public class_1536 field_7513;
    public boolean spectator;
    public float attackStrength = 1.0f;

    protected class_1657(class_1937 level) {
        super(level);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public boolean method_7325() {
        return spectator;
    }

    public float method_7261(float partialTick) {
        return attackStrength;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) {
            return inventory.items[inventory.field_7545];
        }
        return slot == class_1304.field_6171 ? inventory.offhand : super.method_6118(slot);
    }

    @Override
    public void setItemSlot(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) {
            inventory.items[inventory.field_7545] = stack;
        } else if (slot == class_1304.field_6171) {
            inventory.offhand = stack;
        } else {
            super.setItemSlot(slot, stack);
        }
    }
}
