// Plain stand-in for Minecraft's ButtonBlock (class_2269): not a full cube, in the buttons tag.
package net.minecraft;

public class class_2269 extends class_2248 {
    public class_2269() {
        super(false);
        tags.add(class_3481.field_15493);
    }
}
