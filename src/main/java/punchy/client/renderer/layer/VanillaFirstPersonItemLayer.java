package punchy.client.renderer.layer;

/**
 * Holder of the item kinds that first-person item tuning is keyed by.
 */
public final class VanillaFirstPersonItemLayer {
    private VanillaFirstPersonItemLayer() {}

    public enum ToolKind {
        EMPTY_HAND, AXE, PICKAXE, HOE, SWORD, SHOVEL, SHIELD, BLOCK, FULL_BLOCK, BUILDING_BLOCKS,
        COLORED_BLOCKS, NATURAL_BLOCKS, FUNCTIONAL_BLOCKS, CHEST, FLOWER_PENDULUM, CREATURE_BUCKET,
        BUCKET, MINECART, BOAT, BUTTON_PLATE, TRAPDOOR, CARPET, BED, TORCH, LANTERN, REDSTONE,
        INGREDIENT, BOW, ARROW, CROSSBOW, SPYGLASS, FLINT, FOOD, SHUBBA_DUCK, MACE, SPEAR, TRIDENT, FISHING_ROD
    }
}
