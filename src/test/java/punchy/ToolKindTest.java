/*
 * Checks ToolKindResolver, which picks the clips and tuning for a held item. resolveItemKind must
 * map each of fourteen stacks to its kind. BOW is passed as the fallback and no case expects it,
 * so a stack that slips through to the fallback shows up as a mismatch. resolveArmKind maps swords
 * and block items by name and otherwise returns the given fallback as it is.
 */
package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;

/** Tool-kind resolution, which picks the clips and the tuning of a held item. */
class ToolKindTest {
    private static class_1799 stack(String id) {
        // orElseThrow fails the test at once on an id that the lookup does not find.
        return new class_1799(class_7923.field_41178.method_17966(class_2960.method_12829(id)).orElseThrow());
    }

    @Test
    void itemsResolveToTheirKindInRuleOrder() {
        Game.play("tick 1");
        // A LinkedHashMap keeps the listed order, so failures are reported in that order. Pairs
        // such as axolotl_bucket before water_bucket check that the narrower kind wins over the
        // wider one.
        Map<String, ToolKind> expected = new LinkedHashMap<>();
        expected.put("minecraft:air", ToolKind.EMPTY_HAND);
        expected.put("minecraft:iron_axe", ToolKind.AXE);
        expected.put("minecraft:iron_spear", ToolKind.SPEAR);
        expected.put("minecraft:trident", ToolKind.TRIDENT);
        expected.put("minecraft:apple", ToolKind.FOOD);
        expected.put("minecraft:axolotl_bucket", ToolKind.CREATURE_BUCKET);
        expected.put("minecraft:water_bucket", ToolKind.BUCKET);
        expected.put("minecraft:shield", ToolKind.SHIELD);
        expected.put("minecraft:fishing_rod", ToolKind.FISHING_ROD);
        expected.put("minecraft:chest", ToolKind.CHEST);
        expected.put("minecraft:oak_button", ToolKind.BUTTON_PLATE);
        expected.put("minecraft:stone", ToolKind.FULL_BLOCK);
        expected.put("minecraft:redstone", ToolKind.REDSTONE);
        expected.put("minecraft:stick", ToolKind.INGREDIENT);
        // The id is the failure message, so a wrong kind names the item that produced it.
        expected.forEach((id, kind) -> assertEquals(kind, ToolKindResolver.resolveItemKind(stack(id), ToolKind.BOW), id));
    }

    @Test
    void armKindsMapByNameThenFallBack() {
        Game.play("tick 1");
        PlayerArmModelLayer.ToolKind fallback = PlayerArmModelLayer.ToolKind.AXE;
        assertEquals(PlayerArmModelLayer.ToolKind.SWORD, ToolKindResolver.resolveArmKind(stack("minecraft:iron_sword"), fallback));
        // chest gives CHEST as an item kind but only BLOCK as an arm kind.
        assertEquals(PlayerArmModelLayer.ToolKind.BLOCK, ToolKindResolver.resolveArmKind(stack("minecraft:chest"), fallback), "any other block item");
        // A stick matches no name, so the fallback AXE comes back unchanged.
        assertEquals(fallback, ToolKindResolver.resolveArmKind(stack("minecraft:stick"), fallback));
    }
}
