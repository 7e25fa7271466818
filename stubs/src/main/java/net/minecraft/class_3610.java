// Plain stand-in for Minecraft's FluidState (class_3610): the fluid at a block.
package net.minecraft;

public class class_3610 {
    public static final class_3610 EMPTY = new class_3610(class_3611.EMPTY);
    public static final class_3610 WATER = new class_3610(class_3611.WATER);
    private final class_3611 fluid;

    private class_3610(class_3611 fluid) {
        this.fluid = fluid;
    }

    public class_3611 method_15772() {
        return fluid;
    }

    public boolean method_15769() {
        return fluid == class_3611.EMPTY;
    }

    /**
     * Tags are fixed in code here rather than loaded from data packs.
     */
    public boolean method_15767(class_6862<class_3611> tag) {
        return fluid.tags.contains(tag);
    }
}
