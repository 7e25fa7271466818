// Plain stand-in for Minecraft's RenderType (class_1921): a named render layer.
package net.minecraft;

public class class_1921 {
    private final String name;

    public class_1921(String name) {
        this.name = name;
    }

    /**
     * Builds a new object on each call, unlike Minecraft, which memoizes these per texture, so ==
     * comparisons differ.
     */
    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_cutout(" + texture + ")");
    }

    public static class_1921 method_25448(class_2960 texture) {
        return new class_1921("armor_cutout_no_cull(" + texture + ")");
    }

    public static class_1921 method_27949() {
        return new class_1921("armor_glint");
    }

    public static class_1921 method_49047() {
        return new class_1921("debug_quads");
    }

    @Override
    public String toString() {
        return name;
    }
}
