// Plain stand-in for Minecraft's EnderChestBlockEntity (class_2611): lid openness (closed here; subclasses override).
package net.minecraft;

public class class_2611 extends class_2586 {
    public class_2611(class_2338 pos, class_2680 state) {
        super(pos, state);
    }

    public float method_11274(float partialTick) {
        return 0.0f;
    }
}
