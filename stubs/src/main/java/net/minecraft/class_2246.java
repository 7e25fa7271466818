// Plain stand-in for Minecraft's Blocks (class_2246): each block registered under its Minecraft id.
package net.minecraft;

/**
 * Only the blocks listed here exist, so any other Minecraft block id is missing from this
 * registry.
 */
public class class_2246 {
    public static final class_2248 field_10124 = reg("air", new class_2248(false));
    /**
     * Apart from the subclasses used for a few blocks, each block here is a plain class_2248
     * holding only a full-cube flag.
     */
    public static final class_2248 field_10034 = reg("chest", new class_4739());
    public static final class_2248 field_10485 = reg("enchanting_table", new class_2248(false));
    public static final class_2248 field_10375 = reg("tnt", new class_2248(true));
    public static final class_2248 field_10560 = reg("piston", new class_2665());
    public static final class_2248 field_10615 = reg("sticky_piston", new class_2665());
    public static final class_2248 field_10379 = reg("piston_head", new class_2671());
    public static final class_2248 field_10504 = reg("bookshelf", new class_2248(true));
    public static final class_2248 field_10058 = reg("red_concrete", new class_2248(true));
    // Redstone blocks (InHandBlockEntityRenderer powers a held piston standing on one)
    public static final class_2248 field_10002 = reg("redstone_block", new class_2248(true));
    public static final class_2248 field_10523 = reg("redstone_torch", new class_2248(false));
    public static final class_2248 field_10301 = reg("redstone_wall_torch", new class_2248(false));
    public static final class_2248 field_10091 = reg("redstone_wire", new class_2248(false));
    public static final class_2248 field_10450 = reg("repeater", new class_2248(false));
    public static final class_2248 field_10377 = reg("comparator", new class_2248(false));
    public static final class_2248 field_10363 = reg("lever", new class_2248(false));
    public static final class_2248 field_10282 = reg("observer", new class_2248(true));
    public static final class_2248 field_10429 = reg("daylight_detector", new class_2248(false));
    public static final class_2248 field_22422 = reg("target", new class_2248(true));
    public static final class_2248 field_10348 = reg("tripwire_hook", new class_2248(false));
    public static final class_2248 field_10179 = reg("note_block", new class_2248(true));
    public static final class_2248 field_10200 = reg("dispenser", new class_2248(true));
    public static final class_2248 field_10228 = reg("dropper", new class_2248(true));
    public static final class_2248 field_10312 = reg("hopper", new class_2248(false));
    public static final class_2248 field_27171 = reg("lightning_rod", new class_2248(false));
    public static final class_2248 field_10425 = reg("powered_rail", new class_2248(false));
    public static final class_2248 field_10025 = reg("detector_rail", new class_2248(false));
    public static final class_2248 field_10546 = reg("activator_rail", new class_2248(false));
    public static final class_2248 field_28108 = reg("sculk_sensor", new class_2248(false));
    public static final class_2248 field_43231 = reg("calibrated_sculk_sensor", new class_2248(false));

    static {
        reg("trapped_chest", new class_2531());
        reg("ender_chest", new class_2336());
        reg("lantern", new class_2248(false));
        reg("soul_lantern", new class_2248(false));
        reg("slime_block", new class_2248(true));
        reg("stone", new class_2248(true));
        reg("torch", new class_2527());
        reg("oak_button", new class_2269());
        reg("stone_pressure_plate", new class_2440());
        reg("oak_trapdoor", new class_2533());
        reg("white_carpet", new class_2577());
        reg("red_bed", new class_2244());
    }

    private static class_2248 reg(String path, class_2248 block) {
        return class_7923.field_41175.register(new class_2960("minecraft", path), block);
    }
}
