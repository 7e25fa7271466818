// Plain stand-in for Minecraft's DyeableLeatherItem (class_1768): colour from the stack's display.color tag.
package net.minecraft;

public interface class_1768 {
    default int method_7800(class_1799 stack) {
        class_2487 display = stack.method_7969() == null ? null : stack.method_7969().method_10562("display");
        return display != null && display.method_10545("color") ? display.method_10550("color") : 10511680;
    }
}
