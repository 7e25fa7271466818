// Plain stand-in for Minecraft's TrappedChestBlockEntity (class_2646).
package net.minecraft;

public class class_2646 extends class_2595 {
    public class_2646(class_2338 pos, class_2680 state) {
        super(pos, state);
    }
}
