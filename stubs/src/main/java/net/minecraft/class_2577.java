// Plain stand-in for Minecraft's CarpetBlock (class_2577): not a full cube.
package net.minecraft;

public class class_2577 extends class_2248 {
    public class_2577() {
        super(false);
    }
}
