// Plain stand-in for Minecraft's LivingEntityRenderer (class_922): a model and its render layers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_572<T>> extends class_897<T> {
    protected final M model;
    private final List<Object> layers = new ArrayList<>();

    protected class_922(M model) {
        this.model = model;
    }

    public M method_4038() {
        return model;
    }

    /** addLayer */
    protected boolean method_4046(Object layer) {
        return layers.add(layer);
    }
}
