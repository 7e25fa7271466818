package punchy.client.renderer.layer;

/**
 * Holder of the arm kinds: the item kinds that have their own arm tuning.
 */
public final class PlayerArmModelLayer {
    private PlayerArmModelLayer() {}

    public enum ToolKind {
        EMPTY_HAND, SWORD, AXE, PICKAXE, SHOVEL, HOE, SPEAR, FOOD, BOW, CROSSBOW, SHIELD, TRIDENT, BLOCK
    }
}
