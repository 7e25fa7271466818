// Plain stand-in for Minecraft's FlintAndSteelItem (class_1786).
package net.minecraft;

public class class_1786 extends class_1792 {
}
