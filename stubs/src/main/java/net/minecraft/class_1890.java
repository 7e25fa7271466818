// Plain stand-in for Minecraft's EnchantmentHelper (class_1890): reads levels from the stack's "Enchantments" tag.
package net.minecraft;

public class class_1890 {
    public static int method_8225(class_1887 enchantment, class_1799 stack) {
        class_2487 tag = stack.method_7969();
        return tag == null ? 0 : tag.method_10562("Enchantments").method_10550(enchantment.id);
    }
}
