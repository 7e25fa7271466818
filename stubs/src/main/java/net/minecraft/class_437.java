// Plain stand-in for Minecraft's Screen (class_437): keeps its widgets, forwards clicks, drags and typed characters.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> widgets = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(Minecraft, width, height): called when the screen is shown. */
    public void method_25423(class_310 minecraft, int width, int height) {
        field_22787 = minecraft;
        // A new font is made here, while the game's screen takes the client's shared font.
        field_22793 = new class_327();
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTicks) {
        for (class_339 widget : widgets) {
            widget.method_25394(graphics, mouseX, mouseY, partialTicks);
        }
    }

    public boolean method_25401(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 widget : List.copyOf(widgets)) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                focused = widgets.contains(widget) ? widget : null;
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // There is no dragging-state or left-button check here, unlike the game.
        return focused != null && focused.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    /** charTyped: to the focused widget, else the first edit box. */
    public boolean method_25400(char c, int modifiers) {
        class_339 target = focused;
        // Falling back to the first edit box happens only here, since the game's screen sends
        // typed characters only to the focused element.
        for (int i = 0; target == null && i < widgets.size(); i++) {
            target = widgets.get(i) instanceof class_342 box ? box : null;
        }
        return target != null && target.method_25400(c, modifiers);
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_37067() {
        widgets.clear();
        focused = null;
    }

    public List<class_339> widgets() {
        return List.copyOf(widgets);
    }

    public class_2561 method_25440() {
        return field_22785;
    }
}
