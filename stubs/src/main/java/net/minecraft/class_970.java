// Plain stand-in for Minecraft's HumanoidArmorLayer (class_970): holds the inner/outer armor models and the trim atlas.
package net.minecraft;

public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> {
    private final A innerModel;
    private final A outerModel;
    private final class_1059 armorTrimAtlas;

    public class_970(A innerModel, A outerModel, class_1059 armorTrimAtlas) {
        this.innerModel = innerModel;
        this.outerModel = outerModel;
        this.armorTrimAtlas = armorTrimAtlas;
    }
}
