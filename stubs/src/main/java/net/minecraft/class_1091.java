// Plain stand-in for Minecraft's ModelResourceLocation (class_1091): a model id with a variant.
package net.minecraft;

public class class_1091 {
    public final class_2960 id;
    public final String variant;

    public class_1091(class_2960 id, String variant) {
        this.id = id;
        this.variant = variant;
    }

    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
