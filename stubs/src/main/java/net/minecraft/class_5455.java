// Plain stand-in for Minecraft's RegistryAccess (class_5455): opaque; one shared instance.
package net.minecraft;

public class class_5455 {
    public static final class_5455 INSTANCE = new class_5455();
}
