// Plain stand-in for Minecraft's AbstractChestBlock (class_4739), here also the plain chest: not a full cube.
package net.minecraft;

public class class_4739 extends class_2248 {
    public class_4739() {
        super(false);
    }
}
