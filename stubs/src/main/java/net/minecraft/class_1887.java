// Plain stand-in for Minecraft's Enchantment (class_1887): identified by its id string.
package net.minecraft;

public class class_1887 {
    public final String id;

    public class_1887(String id) {
        this.id = id;
    }
}
