// Plain stand-in for Minecraft's AbstractClientPlayer (class_742): skin texture and model name ("slim" = slim arms).
package net.minecraft;

public abstract class class_742 extends class_1657 {
    public class_2960 skin = new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    public String modelName = "default";

    protected class_742(class_1937 level) {
        super(level);
    }

    public class_2960 method_3117() {
        return skin;
    }

    public String method_3121() {
        return modelName;
    }
}
