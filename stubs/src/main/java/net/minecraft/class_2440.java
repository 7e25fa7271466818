// Plain stand-in for Minecraft's PressurePlateBlock (class_2440): not a full cube, in the pressure_plates tag.
package net.minecraft;

public class class_2440 extends class_2248 {
    public class_2440() {
        super(false);
        tags.add(class_3481.field_24076);
    }
}
