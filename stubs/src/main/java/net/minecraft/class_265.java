// Plain stand-in for Minecraft's VoxelShape (class_265): only "full block or not".
package net.minecraft;

public class class_265 {
    public static final class_265 BLOCK = new class_265(true);
    public static final class_265 EMPTY = new class_265(false);
    public final boolean full;

    private class_265(boolean full) {
        this.full = full;
    }
}
