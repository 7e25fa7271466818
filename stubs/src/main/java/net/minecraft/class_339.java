// Plain stand-in for Minecraft's AbstractWidget (class_339): position, size, message, active/visible, and a click
// inside its bounds.
package net.minecraft;

public abstract class class_339 {
    private int x, y;
    protected final int width, height;
    private class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46421(int x) {
        this.x = x;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** mouseClicked: a left click on an active, visible widget runs onClick. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        // Unlike the game's widget, no click sound is played before onClick runs.
        method_25348(mouseX, mouseY);
        return true;
    }

    /** onClick */
    public void method_25348(double mouseX, double mouseY) {
    }

    /** mouseDragged */
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    /** charTyped */
    public boolean method_25400(char c, int modifiers) {
        return false;
    }

    /**
     * This draws nothing, whereas the game's widget renders itself here and updates its hovered
     * state.
     */
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTicks) {
    }
}
