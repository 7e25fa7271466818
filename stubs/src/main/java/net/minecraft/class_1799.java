// Plain stand-in for Minecraft's ItemStack (class_1799): item, count and an optional NBT tag.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    public int count;
    private class_2487 tag;

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public class_2487 method_7969() {
        return tag;
    }

    public class_2487 method_7948() {
        if (tag == null) {
            tag = new class_2487();
        }
        return tag;
    }

    public void method_7980(class_2487 tag) {
        this.tag = tag;
    }

    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.tag = tag == null ? null : tag.method_10553();
        return copy;
    }

    public int method_7935() {
        return method_7909().useDuration;
    }

    public class_1839 method_7976() {
        return method_7909().useAnim;
    }

    public boolean method_19267() {
        return method_7909().edible;
    }

    public boolean method_7958() {
        return tag != null && !tag.method_10562("Enchantments").method_33133();
    }

    /**
     * Keeps levels in an Enchantments compound keyed by id, unlike Minecraft, which appends an
     * {id, lvl} compound to an Enchantments list; method_7958 and class_1890 here read only this
     * compound form.
     */
    public void method_7978(class_1887 enchantment, int level) {
        class_2487 enchantments = method_7948().method_10562("Enchantments");
        enchantments.method_10569(enchantment.id, level);
        tag.method_10566("Enchantments", enchantments);
    }

    public boolean method_31573(class_6862<class_1792> itemTag) {
        return method_7909().tags.contains(itemTag);
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909() + (tag == null ? "" : tag.toString());
    }
}
