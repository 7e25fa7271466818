// Plain stand-in for Minecraft's MobBucketItem (class_1785): a bucket holding a creature.
package net.minecraft;

public class class_1785 extends class_1755 {
}
