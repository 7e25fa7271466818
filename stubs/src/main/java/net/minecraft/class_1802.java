// Plain stand-in for Minecraft's Items (class_1802): each item registered under its Minecraft id, with its class,
// use animation and duration, edible flag and item tags; items the mod does not name are registered without a field.
package net.minecraft;

/**
 * Only the items listed here exist, so a lookup of any other Minecraft item id finds nothing in
 * this registry.
 */
public class class_1802 {
    private static final class_6862<class_1792> SPEARS = class_6862.method_40092(class_7924.field_41197, new class_2960("minecraft", "spears"));
    private static final class_6862<class_1792> FISHING_RODS = class_6862.method_40092(class_7924.field_41197, new class_2960("minecraft", "fishing_rods"));

    public static final class_1792 field_8162 = reg("air", new class_1792());
    public static final class_1792 field_8600 = reg("stick", new class_1792());
    public static final class_1792 field_8107 = reg("arrow", new class_1792());
    public static final class_1792 field_8657 = block("enchanting_table");
    public static final class_1792 field_8828 = block("slime_block");
    public static final class_1792 field_8777 = reg("slime_ball", new class_1792());
    public static final class_1792 field_16539 = block("lantern");
    public static final class_1792 field_22016 = block("soul_lantern");
    public static final class_1792 field_8378 = reg("fishing_rod", new class_1787(), FISHING_RODS);
    public static final class_1792 field_8184 = reg("carrot_on_a_stick", new class_1792());
    public static final class_1792 field_23254 = reg("warped_fungus_on_a_stick", new class_1792());
    public static final class_1792 field_8197 = reg("end_rod", new class_1792());
    public static final class_1792 field_8737 = reg("lime_concrete", new class_1792());
    // Buckets
    public static final class_1792 field_8550 = reg("bucket", new class_1755());
    public static final class_1792 field_8103 = drink("milk_bucket", new class_1792());
    /**
     * A plain item here, unlike Minecraft, where the powder snow bucket is a block item, so
     * class_1747 checks give a different answer.
     */
    public static final class_1792 field_27876 = reg("powder_snow_bucket", new class_1792());
    public static final class_1792 field_8666 = reg("cod_bucket", new class_1785());
    public static final class_1792 field_8108 = reg("salmon_bucket", new class_1785());
    public static final class_1792 field_8478 = reg("pufferfish_bucket", new class_1785());
    public static final class_1792 field_8714 = reg("tropical_fish_bucket", new class_1785());
    public static final class_1792 field_28354 = reg("axolotl_bucket", new class_1785());
    public static final class_1792 field_37533 = reg("tadpole_bucket", new class_1785());
    // Potions (only the plain one is drunk)
    public static final class_1792 field_8574 = reg("potion", new class_1812());
    public static final class_1792 field_8436 = thrown("splash_potion", new class_1812());
    public static final class_1792 field_8150 = thrown("lingering_potion", new class_1812());
    // Redstone components (plain items, so the mod's redstone list decides their kind)
    public static final class_1792 field_8725 = reg("redstone", new class_1792());
    public static final class_1792 field_8793 = reg("redstone_block", new class_1792());
    public static final class_1792 field_8530 = reg("redstone_torch", new class_1792());
    public static final class_1792 field_8619 = reg("repeater", new class_1792());
    public static final class_1792 field_8857 = reg("comparator", new class_1792());
    public static final class_1792 field_8230 = reg("lever", new class_1792());
    public static final class_1792 field_8537 = reg("observer", new class_1792());
    public static final class_1792 field_8865 = reg("daylight_detector", new class_1792());
    public static final class_1792 field_8357 = reg("dispenser", new class_1792());
    public static final class_1792 field_8878 = reg("dropper", new class_1792());
    public static final class_1792 field_8643 = reg("note_block", new class_1792());
    public static final class_1792 field_8566 = reg("tripwire_hook", new class_1792());
    public static final class_1792 field_8366 = reg("redstone_lamp", new class_1792());
    public static final class_1792 field_22420 = reg("target", new class_1792());
    public static final class_1792 field_8239 = reg("hopper", new class_1792());
    public static final class_1792 field_8249 = block("piston");
    public static final class_1792 field_8105 = block("sticky_piston");
    public static final class_1792 field_27051 = reg("lightning_rod", new class_1792());
    public static final class_1792 field_8848 = reg("powered_rail", new class_1792());
    public static final class_1792 field_8211 = reg("detector_rail", new class_1792());
    public static final class_1792 field_8655 = reg("activator_rail", new class_1792());
    public static final class_1792 field_28101 = reg("sculk_sensor", new class_1792());
    public static final class_1792 field_43194 = reg("calibrated_sculk_sensor", new class_1792());

    static {
        String[] tools = {"sword", "axe", "pickaxe", "shovel", "hoe"};
        java.util.List<class_6862<class_1792>> toolTags = java.util.List.of(class_3489.field_42611, class_3489.field_42612,
                class_3489.field_42614, class_3489.field_42615, class_3489.field_42613);
        for (String material : new String[] {"wooden", "iron", "diamond"}) {
            // Each tool is a plain class_1792 here, told apart only by the tag at the same index
            // in toolTags, unlike Minecraft, which gives swords, axes and the other tools their
            // own item classes.
            for (int i = 0; i < tools.length; i++) {
                reg(material + "_" + tools[i], new class_1792(), toolTags.get(i));
            }
        }
        class_1792 spear = reg("iron_spear", new class_1792(), SPEARS);
        spear.useAnim = class_1839.field_8951;
        spear.useDuration = 72000;
        reg("mace", new class_1792());
        reg("blaze_rod", new class_1792());
        reg("bow", new class_1753());
        reg("crossbow", new class_1764());
        reg("trident", new class_1835());
        reg("shield", new class_1819());
        reg("spyglass", new class_5538());
        reg("flint_and_steel", new class_1786());
        // The material is a lambda that gives only the name "iron", with none of the durability or
        // protection values of Minecraft's armor materials.
        reg("iron_chestplate", new class_1738(() -> "iron", class_1304.field_6174));
        for (String food : new String[] {"apple", "bread"}) {
            class_1792 item = reg(food, new class_1792());
            item.edible = true;
            item.useAnim = class_1839.field_8950;
            item.useDuration = 32;
        }
        reg("water_bucket", new class_1755());
        reg("lava_bucket", new class_1755());
        reg("minecart", new class_1808(class_1688.class_1689.field_7674));
        reg("chest_minecart", new class_1808(class_1688.class_1689.field_7678));
        reg("furnace_minecart", new class_1808(class_1688.class_1689.field_7677));
        reg("tnt_minecart", new class_1808(class_1688.class_1689.field_7675));
        reg("hopper_minecart", new class_1808(class_1688.class_1689.field_7680));
        reg("command_block_minecart", new class_1808(class_1688.class_1689.field_7679));
        reg("oak_boat", new class_1749(false, class_1690.class_1692.field_7727));
        reg("oak_chest_boat", new class_1749(true, class_1690.class_1692.field_7727));
        reg("bamboo_raft", new class_1749(false, class_1690.class_1692.field_40161));
        reg("bamboo_chest_raft", new class_1749(true, class_1690.class_1692.field_40161));
        for (String path : new String[] {"chest", "trapped_chest", "ender_chest", "tnt", "stone", "torch", "oak_button",
                "stone_pressure_plate", "oak_trapdoor", "white_carpet", "red_bed"}) {
            block(path);
        }
    }

    @SafeVarargs
    private static <T extends class_1792> T reg(String path, T item, class_6862<class_1792>... tags) {
        // The tags are stored on the item itself, unlike Minecraft, where item tags come from data
        // packs and are bound through the registry rather than set on the item.
        java.util.Collections.addAll(item.tags, tags);
        return class_7923.field_41178.register(new class_2960("minecraft", path), item);
    }

    private static class_1792 block(String path) {
        // Looks the block up by the item's own id and throws if that lookup comes back empty,
        // unlike Minecraft, which hands the block object straight to the block item.
        return reg(path, new class_1747(class_7923.field_41175.method_17966(new class_2960("minecraft", path)).orElseThrow()));
    }

    private static class_1792 drink(String path, class_1792 item) {
        item.useAnim = class_1839.field_8946;
        item.useDuration = 32;
        return reg(path, item);
    }

    private static class_1792 thrown(String path, class_1792 item) {
        item.useAnim = class_1839.field_8952;
        item.useDuration = 0;
        return reg(path, item);
    }
}
