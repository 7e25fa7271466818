// Plain stand-in for Minecraft's ClientLevel (class_638): the level the game client shows.
package net.minecraft;

public class class_638 extends class_1937 {
}
