// Plain stand-in for Minecraft's TrapDoorBlock (class_2533): not a full cube.
package net.minecraft;

public class class_2533 extends class_2248 {
    public class_2533() {
        super(false);
    }
}
