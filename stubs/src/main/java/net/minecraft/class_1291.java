// Plain stand-in for Minecraft's MobEffect (class_1291): identified by its id string.
package net.minecraft;

public class class_1291 {
    public final String id;

    public class_1291(String id) {
        this.id = id;
    }
}
