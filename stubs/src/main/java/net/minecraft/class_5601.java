// Plain stand-in for Minecraft's ModelLayerLocation (class_5601): the key of a baked entity model.
package net.minecraft;

public class class_5601 {
    private final class_2960 model;
    private final String layer;

    public class_5601(class_2960 model, String layer) {
        this.model = model;
        this.layer = layer;
    }

    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
