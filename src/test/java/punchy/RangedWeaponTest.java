package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static punchy.PoseTrace.clip;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1893;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5272;

/** Jobs 7, 8 and 11: bow draw and its pull, crossbow charge and shot, trident charge and throw. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RangedWeaponTest {
    @Test
    @Order(1)
    void bowDrawPlaysAndThePullWaitsForTheClipsLoadStart() {
        Game.play("hold main minecraft:bow", "tick 20");
        List<String> clips = PoseTrace.during(PoseTrace::clip, "use main 8");
        assertEquals(Collections.nCopies(8, "use_bow_right"), clips.subList(0, 8));
        // The clip reaches its load_start key (0.2 s) on the fifth tick; from there the pull is the draw time.
        List<Float> pulls = PoseTrace.during(RangedWeaponTest::pull, "tick 20", "use main 8");
        assertEquals(List.of(0f, 0f, 0f, 0f, 0.25f, 0.3f, 0.35f, 0.4f), pulls.subList(20, 28));
    }

    @Test
    @Order(2)
    void crossbowChargesThenShootsAtOnceInEitherHand() {
        for (String hand : List.of("main", "off")) {
            Game.play("hold main minecraft:stick", "hold off minecraft:stick", "hold " + hand + " minecraft:crossbow", "tick 20");
            List<String> clips = PoseTrace.during(PoseTrace::clip, "use " + hand + " 30");
            assertEquals("use_crossbow_" + (hand.equals("main") ? "right" : "left"), clips.get(0), hand);
            Game.play("use " + hand + " 1", "tick 4");
            assertEquals("use_crossbow_shot", clip(), hand);
        }
    }

    @Test
    @Order(3)
    void tridentChargesThenThrowsTheVariantOfItsEnchantment() {
        Game.play("hold main minecraft:trident", "tick 20");
        // The tick after the last one held reads the release: the trident is thrown.
        assertEquals(List.of("use_trident", "use_trident_throw"), PoseTrace.during(PoseTrace::clip, "use main 15").subList(14, 16));
        held().method_7978(class_1893.field_9120, 1);
        Game.play("tick 20", "use main 15");
        assertEquals("use_trident_throw_loyalty", clip());
        held().method_7978(class_1893.field_9104, 1);
        Game.play("tick 20", "use main 15");
        assertEquals("use_trident_throw_riptide", clip(), "riptide wins over loyalty");
    }

    private static class_1799 held() {
        return class_310.method_1551().field_1724.method_5998(class_1268.field_5808);
    }

    /** The bow model's "pull" property as the game reads it for the item in use. */
    private static float pull(class_310 mc) {
        class_1799 stack = mc.field_1724.method_6030();
        if (stack.method_7960()) return -1f;
        return class_5272.method_27878(stack.method_7909(), new class_2960("minecraft", "pull")).call(stack, mc.field_1687, mc.field_1724, 0);
    }
}
