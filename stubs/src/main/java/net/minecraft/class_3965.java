// Plain stand-in for Minecraft's BlockHitResult (class_3965): a block hit, or a miss made by method_17778.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 direction;
    private final class_2338 pos;
    private final boolean miss;

    /**
     * The inside flag is dropped, whereas the game's hit result keeps it for isInside.
     */
    public class_3965(class_243 location, class_2350 direction, class_2338 pos, boolean inside) {
        this(location, direction, pos, inside, false);
    }

    private class_3965(class_243 location, class_2350 direction, class_2338 pos, boolean inside, boolean miss) {
        super(location);
        this.direction = direction;
        this.pos = pos;
        this.miss = miss;
    }

    public static class_3965 method_17778(class_243 location, class_2350 direction, class_2338 pos) {
        return new class_3965(location, direction, pos, false, true);
    }

    @Override
    public class_240 method_17783() {
        return miss ? class_240.field_1333 : class_240.field_1332;
    }

    public class_2338 method_17777() {
        return pos;
    }

    public class_2350 method_17780() {
        return direction;
    }
}
