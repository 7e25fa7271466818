// Plain stand-in for Minecraft's TorchBlock (class_2527): not a full cube.
package net.minecraft;

public class class_2527 extends class_2248 {
    public class_2527() {
        super(false);
    }
}
