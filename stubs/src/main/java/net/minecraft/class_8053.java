// Plain stand-in for Minecraft's ArmorTrim (class_8053): read from the stack's "Trim" tag (strings "pattern" and
// "material"); names the trim's inner and outer armor textures.
package net.minecraft;

import java.util.Optional;

public class class_8053 {
    private final class_8056 pattern;
    private final String material;

    public class_8053(class_8056 pattern, String material) {
        this.pattern = pattern;
        this.material = material;
    }

    public static Optional<class_8053> method_48428(class_5455 registries, class_1799 stack) {
        class_2487 tag = stack.method_7969();
        if (tag == null || !tag.method_10545("Trim")) {
            return Optional.empty();
        }
        class_2487 trim = tag.method_10562("Trim");
        class_2960 pattern = class_2960.method_12829(trim.method_10558("pattern"));
        return pattern == null ? Optional.empty() : Optional.of(new class_8053(new class_8056(pattern), trim.method_10558("material")));
    }

    public class_6880<class_8056> method_48424() {
        return class_6880.method_40223(pattern);
    }

    /**
     * Both texture methods ignore the armor material here, unlike Minecraft, which uses it to
     * switch to the trim material's override palette when the trim matches the armor.
     */
    public class_2960 method_48434(class_1741 armorMaterial) {
        return texture("_leggings");
    }

    public class_2960 method_48436(class_1741 armorMaterial) {
        return texture("");
    }

    private class_2960 texture(String suffix) {
        class_2960 id = pattern.assetId;
        return new class_2960(id.method_12836(), "trims/models/armor/" + id.method_12832() + suffix + "_" + material);
    }
}
