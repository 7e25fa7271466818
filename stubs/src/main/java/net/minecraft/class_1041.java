// Plain stand-in for Minecraft's Window (class_1041): only the native handle, a fixed number here.
package net.minecraft;

public class class_1041 {
    public long method_4490() {
        return 1L;
    }
}
