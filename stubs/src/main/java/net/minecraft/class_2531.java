// Plain stand-in for Minecraft's TrappedChestBlock (class_2531): a chest block.
package net.minecraft;

public class class_2531 extends class_4739 {
}
