// Plain stand-in for Minecraft's GuiGraphics (class_332): it holds a pose stack; drawing calls do nothing.
package net.minecraft;

public class class_332 {
    private final class_4587 pose = new class_4587();

    public class_4587 method_51448() {
        return pose;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    public void method_25301(int x, int y1, int y2, int color) {
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return x;
    }
}
