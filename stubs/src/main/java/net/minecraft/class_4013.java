// Plain stand-in for Minecraft's ResourceManagerReloadListener (class_4013).
package net.minecraft;

public interface class_4013 {
    void method_14491(class_3300 manager);
}
