// Plain stand-in for Minecraft's Boat (class_1690): a boat of one wood type (bamboo = raft).
package net.minecraft;

public class class_1690 extends class_1297 {
    private class_1692 variant = class_1692.field_7727;

    public class_1690(class_1937 level, double x, double y, double z) {
        super(level);
        method_5814(x, y, z);
    }

    public void method_47884(class_1692 variant) {
        this.variant = variant;
    }

    public class_1692 method_47885() {
        return variant;
    }

    /**
     * Only oak and bamboo are defined here, unlike Minecraft's type enum, which has one entry per
     * kind of wood.
     */
    public enum class_1692 {
        field_7727("oak"), field_40161("bamboo");

        private final String name;

        class_1692(String name) {
            this.name = name;
        }

        public String method_7559() {
            return name;
        }
    }
}
