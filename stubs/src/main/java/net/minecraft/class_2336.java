// Plain stand-in for Minecraft's EnderChestBlock (class_2336): a chest block.
package net.minecraft;

public class class_2336 extends class_4739 {
}
