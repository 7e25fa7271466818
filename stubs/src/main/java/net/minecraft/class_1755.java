// Plain stand-in for Minecraft's BucketItem (class_1755).
package net.minecraft;

public class class_1755 extends class_1792 {
}
