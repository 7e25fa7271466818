// Plain stand-in for Minecraft's BlockEntity (class_2586): position, block state and level.
package net.minecraft;

/**
 * Keeps a fixed position and block state from construction; the level stays null until
 * method_31662 sets it.
 */
public abstract class class_2586 {
    private final class_2338 pos;
    private final class_2680 state;
    private class_1937 level;

    protected class_2586(class_2338 pos, class_2680 state) {
        this.pos = pos;
        this.state = state;
    }

    public class_2338 method_11016() {
        return pos;
    }

    public class_2680 method_11010() {
        return state;
    }

    public class_1937 method_10997() {
        return level;
    }

    public void method_31662(class_1937 level) {
        this.level = level;
    }
}
