/*
 * Maps an item stack to one of the hand-pose kinds used by the first-person item layer and the
 * player arm layer. resolveItemKind walks an ordered chain of checks: ToolTuning overrides, item
 * tags, identity comparisons against class_1802 constants, instanceof tests on the item and, for
 * class_1747 items, tests on the block that method_7711 returns. The first match wins, so moving a
 * check changes which kind an item that fits several checks receives. resolveArmKind reuses that
 * result by enum constant name and runs its own shorter chain only when the arm enum has no
 * constant of that name. All state is static and final and is built once at class initialization.
 */
package punchy.client.render;

import java.util.Set;

import net.minecraft.class_1747;
import net.minecraft.class_1749;
import net.minecraft.class_1753;
import net.minecraft.class_1755;
import net.minecraft.class_1764;
import net.minecraft.class_1785;
import net.minecraft.class_1786;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1808;
import net.minecraft.class_1819;
import net.minecraft.class_1835;
import net.minecraft.class_1839;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2338;
import net.minecraft.class_2440;
import net.minecraft.class_2527;
import net.minecraft.class_2533;
import net.minecraft.class_2577;
import net.minecraft.class_2680;
import net.minecraft.class_2682;
import net.minecraft.class_2960;
import net.minecraft.class_3489;
import net.minecraft.class_4739;
import net.minecraft.class_5538;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.util.ResourceLocationCompat;

public final class ToolKindResolver {
    /**
     * Private, so the class is used only through its static methods.
     */
    private ToolKindResolver() {
    }

    // === TAGS ===
    private static final class_6862<class_1792> SPEAR_TAG = class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "spears"));
    /**
     * Like SPEAR_TAG above, these are tag keys in the minecraft namespace built through
     * class_6862.method_40092, and method_31573 on a stack tests membership, so an item outside a
     * tag simply fails that check.
     */
    private static final class_6862<class_1792> BUILDING_BLOCKS_TAG = class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "building_blocks"));
    private static final class_6862<class_1792> COLORED_BLOCKS_TAG = class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "colored_blocks"));
    private static final class_6862<class_1792> NATURAL_BLOCKS_TAG = class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "natural_blocks"));
    private static final class_6862<class_1792> FUNCTIONAL_BLOCKS_TAG = class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "functional_blocks"));
    /**
     * Only isFishingRodStack reads this, and it also accepts two fixed items and class_1787
     * instances, so the tag widens the match but never narrows it.
     */
    private static final class_6862<class_1792> FISHING_RODS_TAG = class_6862.method_40092(class_7924.field_41197, ResourceLocationCompat.fromNamespaceAndPath("minecraft", "fishing_rods"));

    // === PRECISE LISTS (REDSTONE) ===
    private static final Set<class_1792> REDSTONE_COMPONENTS = Set.of(
        class_1802.field_8725,
        class_1802.field_8793,
        class_1802.field_8530,
        class_1802.field_8619,
        class_1802.field_8857,
        class_1802.field_8230,
        class_1802.field_8537,
        class_1802.field_8865,
        class_1802.field_8357,
        class_1802.field_8878,
        class_1802.field_8643,
        class_1802.field_8566,
        class_1802.field_8366,
        class_1802.field_22420,
        class_1802.field_8239,
        class_1802.field_8249,
        class_1802.field_8105,
        class_1802.field_27051,
        class_1802.field_8848,
        class_1802.field_8211,
        class_1802.field_8655,
        class_1802.field_28101,
        class_1802.field_43194
    );

    /**
     * Membership is by item identity in a Set.of, which throws at class initialization on
     * duplicate elements, so each constant may appear once. The check is only reached for items
     * that are not class_1747, because the block branch of resolveItemKind returns for all of
     * those.
     */
    private static boolean isRedstoneComponent(class_1792 item) {
        return REDSTONE_COMPONENTS.contains(item);
    }

    // === CREATURE BUCKETS ===
    private static boolean isCreatureBucket(class_1792 item) {
        // Six fixed items compared by reference; resolveItemKind asks this before isBucket, so
        // these get CREATURE_BUCKET even if they would also pass isBucket.
        return item == class_1802.field_28354
            || item == class_1802.field_8478
            || item == class_1802.field_8108
            || item == class_1802.field_8666
            || item == class_1802.field_8714
            || item == class_1802.field_37533;
    }

    // === BUCKETS ===
    private static boolean isBucket(class_1792 item) {
        if (item == null) return false;
        if (item instanceof class_1785) return true;
        if (item instanceof class_1755) return true;
        // Beyond the two instanceof tests, any item whose identifier path from
        // class_7923.field_41178 contains "bucket" counts, e.g. a path "x_bucket_y" matches; a
        // null identifier gives false.
        class_2960 id = class_7923.field_41178.method_10221(item);
        return id != null && id.method_12832().contains("bucket");
    }

    private static boolean isMinecart(class_1792 item) {
        return item instanceof class_1808;
    }

    private static boolean isBoat(class_1792 item) {
        return item instanceof class_1749;
    }

    // === SPECIAL BLOCKS LOGIC ===
    
    private static boolean isButtonOrPlate(class_1747 blockItem) {
        // Tests the block behind the item rather than the item itself; either class_2269 or
        // class_2440 yields true, and both share the single BUTTON_PLATE kind.
        class_2248 block = blockItem.method_7711();
        return block instanceof class_2269 || block instanceof class_2440;
    }

    private static boolean isTrapdoor(class_1747 blockItem) {
        return blockItem.method_7711() instanceof class_2533;
    }

    private static boolean isCarpet(class_1747 blockItem) {
        return blockItem.method_7711() instanceof class_2577;
    }

    private static boolean isBed(class_1747 blockItem) {
        return blockItem.method_7711() instanceof class_2244;
    }

    private static boolean isChest(class_1747 blockItem) {
        return blockItem.method_7711() instanceof class_4739;
    }

    private static boolean isCopperLantern(class_1792 item) {
        // Substring match on the identifier path, so any item whose path contains "copper_lantern"
        // anywhere qualifies, not one fixed item.
        class_2960 id = class_7923.field_41178.method_10221(item);
        return id != null && id.method_12832().contains("copper_lantern");
    }

    // Default state must be a solid, full-cube collision shape.
    private static boolean isFullCube(class_1747 blockItem) {
        // Evaluated against class_2682.field_12294 at class_2338.field_10980 rather than a real
        // world and position, so the answer is fixed per block. Both method_26234 and method_9614
        // on the method_26220 shape must be true.
        class_2680 state = blockItem.method_7711().method_9564();
        return state.method_26234(class_2682.field_12294, class_2338.field_10980)
            && class_2248.method_9614(state.method_26220(class_2682.field_12294, class_2338.field_10980));
    }

    private static boolean isSpearStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        // A stack with its own animation from ToolTuning.getSpecificCustomAnimation is never
        // classed as a spear, even if it carries the spear tag.
        if (ToolTuning.getSpecificCustomAnimation(stack) != null) return false;
        // class_1835 items are rejected so that resolveItemKind reaches its later TRIDENT check
        // for them.
        if (stack.method_7909() instanceof class_1835) return false;
        if (stack.method_31573(SPEAR_TAG)) return true;
        // Without the tag, a stack counts as a spear when method_7976 returns
        // class_1839.field_8951.
        return stack.method_7976() == class_1839.field_8951;
    }

    private static boolean isFishingRodStack(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        // Any one of three tests suffices: the tag, identity with field_8184 or field_23254, or
        // being a class_1787 instance.
        if (stack.method_31573(FISHING_RODS_TAG)) return true;

        class_1792 item = stack.method_7909();
        if (item == class_1802.field_8184 || item == class_1802.field_23254) return true;
        return item instanceof class_1787;
    }
    
    // === MAIN RESOLVER ===

    public static VanillaFirstPersonItemLayer.ToolKind resolveItemKind(class_1799 stack, VanillaFirstPersonItemLayer.ToolKind fallback) {
        // Null or empty stacks return EMPTY_HAND before the override lookup, so
        // ToolTuning.resolveOverriddenKind never sees them; a non-null override then beats every
        // check below.
        if (stack == null || stack.method_7960()) return VanillaFirstPersonItemLayer.ToolKind.EMPTY_HAND;

        VanillaFirstPersonItemLayer.ToolKind overridden = ToolTuning.resolveOverriddenKind(stack);
        if (overridden != null) return overridden;

        class_1792 item = stack == null ? null : stack.method_7909();
        // fallback is returned only here, when method_7909 yields null; every later path returns a
        // fixed kind.
        if (item == null) return fallback;

        // Vanilla Tools
        if (stack.method_31573(class_3489.field_42611)) return VanillaFirstPersonItemLayer.ToolKind.SWORD;
        // Together with the sword check above, the tool tags are tested in fixed order, so a stack
        // in both field_42611 and field_42612 resolves to SWORD; all five come before
        // isSpearStack, so tagged tools never reach it.
        if (stack.method_31573(class_3489.field_42612)) return VanillaFirstPersonItemLayer.ToolKind.AXE;
        if (stack.method_31573(class_3489.field_42614)) return VanillaFirstPersonItemLayer.ToolKind.PICKAXE;
        if (stack.method_31573(class_3489.field_42615)) return VanillaFirstPersonItemLayer.ToolKind.SHOVEL;
        if (stack.method_31573(class_3489.field_42613)) return VanillaFirstPersonItemLayer.ToolKind.HOE;

        // --- CATEGORY: TOOL / WEAPON ---

        if (isSpearStack(stack)) return VanillaFirstPersonItemLayer.ToolKind.SPEAR;
        
        // Food is tested before lanterns, buckets and blocks, so any stack for which method_19267
        // is true is FOOD even when its item is class_1747.
        if (stack.method_19267()) return VanillaFirstPersonItemLayer.ToolKind.FOOD;

        // --- CATEGORY: LANTERNS ---
        if (item == class_1802.field_16539) return VanillaFirstPersonItemLayer.ToolKind.LANTERN;
        // The lantern checks sit ahead of the class_1747 branch, so these items return LANTERN
        // instead of a block kind even if they are class_1747.
        if (item == class_1802.field_22016) return VanillaFirstPersonItemLayer.ToolKind.LANTERN;
        if (isCopperLantern(item)) return VanillaFirstPersonItemLayer.ToolKind.LANTERN;

        // Special bucket subcategories
        if (isCreatureBucket(item)) return VanillaFirstPersonItemLayer.ToolKind.CREATURE_BUCKET; 

        // Reached only after the creature-bucket check, so BUCKET covers the remaining class_1785
        // and class_1755 items and the name matches.
        if (isBucket(item)) return VanillaFirstPersonItemLayer.ToolKind.BUCKET;

        if (isMinecart(item)) return VanillaFirstPersonItemLayer.ToolKind.MINECART;

        if (isBoat(item)) return VanillaFirstPersonItemLayer.ToolKind.BOAT;

        // --- CATEGORY: UTILITY / COMBAT ---

        if (item instanceof class_1753) return VanillaFirstPersonItemLayer.ToolKind.BOW;
        if (item == class_1802.field_8107) return VanillaFirstPersonItemLayer.ToolKind.ARROW;
        if (item instanceof class_1764) return VanillaFirstPersonItemLayer.ToolKind.CROSSBOW;
        if (item instanceof class_1819) return VanillaFirstPersonItemLayer.ToolKind.SHIELD;
        // Fishing rods are tested before class_1835, and the tag test returns first, so a tagged
        // item gets FISHING_ROD even if it is a class_1835 instance.
        if (isFishingRodStack(stack)) return VanillaFirstPersonItemLayer.ToolKind.FISHING_ROD;
        // class_1835 items get here because isSpearStack rejects them earlier.
        if (item instanceof class_1835) return VanillaFirstPersonItemLayer.ToolKind.TRIDENT;
        if (item instanceof class_5538) return VanillaFirstPersonItemLayer.ToolKind.SPYGLASS;
        
        // --- CATEGORY: UTILITY TOOLS ---
        if (item instanceof class_1786) return VanillaFirstPersonItemLayer.ToolKind.FLINT;

        // --- CATEGORY: COMPLEX BLOCKS ---

        if (item instanceof class_1747 blockItem) {
            // Specific Block Types
            if (blockItem.method_7711() instanceof class_2527) return VanillaFirstPersonItemLayer.ToolKind.TORCH;

            // The specific block types are tested before isFullCube, so a chest block returns
            // CHEST even if its default state is a full cube.
            if (isChest(blockItem)) return VanillaFirstPersonItemLayer.ToolKind.CHEST;
            if (isButtonOrPlate(blockItem)) return VanillaFirstPersonItemLayer.ToolKind.BUTTON_PLATE;
            if (isTrapdoor(blockItem)) return VanillaFirstPersonItemLayer.ToolKind.TRAPDOOR;
            if (isCarpet(blockItem)) return VanillaFirstPersonItemLayer.ToolKind.CARPET;
            if (isBed(blockItem)) return VanillaFirstPersonItemLayer.ToolKind.BED;
            
            // Generic Blocks
            if (isFullCube(blockItem)) return VanillaFirstPersonItemLayer.ToolKind.FULL_BLOCK;
            // The tags are consulted only when the block is not a full cube, so a tagged full-cube
            // block still returns FULL_BLOCK; for a block in several tags, the order of these four
            // lines decides.
            if (stack.method_31573(BUILDING_BLOCKS_TAG)) return VanillaFirstPersonItemLayer.ToolKind.BUILDING_BLOCKS;
            if (stack.method_31573(COLORED_BLOCKS_TAG)) return VanillaFirstPersonItemLayer.ToolKind.COLORED_BLOCKS;
            if (stack.method_31573(NATURAL_BLOCKS_TAG)) return VanillaFirstPersonItemLayer.ToolKind.NATURAL_BLOCKS;
            if (stack.method_31573(FUNCTIONAL_BLOCKS_TAG)) return VanillaFirstPersonItemLayer.ToolKind.FUNCTIONAL_BLOCKS;
            
            // Every class_1747 item returns somewhere in this branch.
            return VanillaFirstPersonItemLayer.ToolKind.BLOCK; // Fallback generic block
        }

        // --- CATEGORY: PRECISE LISTS ---
        if (isRedstoneComponent(item)) return VanillaFirstPersonItemLayer.ToolKind.REDSTONE;

        // --- FALLBACK ---
        return VanillaFirstPersonItemLayer.ToolKind.INGREDIENT;
    }

    /**
     * The kind from resolveItemKind, called with INGREDIENT as its fallback, is translated by
     * constant name. This method's fallback is returned only when method_7909 gives null, or when
     * that name has no arm constant and none of the direct checks below match.
     */
    public static PlayerArmModelLayer.ToolKind resolveArmKind(class_1799 stack, PlayerArmModelLayer.ToolKind fallback) {
        if (stack == null || stack.method_7960()) {
            return PlayerArmModelLayer.ToolKind.EMPTY_HAND;
        }

        // Reuse the main resolution logic
        VanillaFirstPersonItemLayer.ToolKind itemKind = resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (itemKind != null) {
            try {
                // valueOf matches the exact constant name, e.g. SWORD maps to the arm SWORD; a
                // name with no arm constant throws IllegalArgumentException, which is caught so
                // the chain below decides.
                return PlayerArmModelLayer.ToolKind.valueOf(itemKind.name());
            } catch (IllegalArgumentException ignored) {
                // No matching arm kind; fall through to the checks below
            }
        }

        class_1792 item = stack == null ? null : stack.method_7909();
        if (item == null) return fallback;

        // These checks run only after the name mapping fails, such as when a ToolTuning override
        // returns a kind with no arm counterpart; a sword-tagged stack overridden that way still
        // gets SWORD here.
        if (stack.method_31573(class_3489.field_42611)) return PlayerArmModelLayer.ToolKind.SWORD;
        if (stack.method_31573(class_3489.field_42612)) return PlayerArmModelLayer.ToolKind.AXE;
        if (stack.method_31573(class_3489.field_42614)) return PlayerArmModelLayer.ToolKind.PICKAXE;
        if (stack.method_31573(class_3489.field_42615)) return PlayerArmModelLayer.ToolKind.SHOVEL;
        if (stack.method_31573(class_3489.field_42613)) return PlayerArmModelLayer.ToolKind.HOE;

        if (isSpearStack(stack)) return PlayerArmModelLayer.ToolKind.SPEAR;
        if (stack.method_19267()) return PlayerArmModelLayer.ToolKind.FOOD;

        if (item instanceof class_1753) return PlayerArmModelLayer.ToolKind.BOW;
        if (item instanceof class_1764) return PlayerArmModelLayer.ToolKind.CROSSBOW;
        if (item instanceof class_1819) return PlayerArmModelLayer.ToolKind.SHIELD;
        if (item instanceof class_1835) return PlayerArmModelLayer.ToolKind.TRIDENT;
        // Any class_1747 item whose item kind had no arm constant ends as BLOCK here rather than
        // fallback.
        if (item instanceof class_1747) return PlayerArmModelLayer.ToolKind.BLOCK;

        // Any other stack whose kind had no arm constant, for example REDSTONE or INGREDIENT if
        // the arm enum lacks them, returns the caller's fallback.
        return fallback;
    }
}
