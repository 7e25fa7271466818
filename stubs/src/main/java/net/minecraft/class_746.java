// Plain stand-in for Minecraft's LocalPlayer (class_746): the player the game client drives.
package net.minecraft;

public class class_746 extends class_742 {
    public class_746(class_1937 level) {
        super(level);
    }
}
