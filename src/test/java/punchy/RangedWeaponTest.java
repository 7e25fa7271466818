package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static punchy.PoseTrace.clip;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 7, 8 and 11: bow draw and its pull, crossbow charge and shot, trident charge and throw. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RangedWeaponTest {
    private static final Pattern PULL = Pattern.compile("item\\(minecraft:bow\\).* pull=(\\S+)");

    @Test
    @Order(1)
    void bowDrawPlaysAndThePullWaitsForTheClipsLoadStart() {
        Game.play("hold main minecraft:bow", "tick 20");
        List<String> clips = PoseTrace.during(PoseTrace::clip, "use main 8");
        assertEquals(Collections.nCopies(8, "use_bow_right"), clips);
        // The clip reaches its load_start key (0.2 s) on the fifth tick; from there the pull is the draw time.
        Game.play("tick 20");
        assertEquals(List.of(0f, 0f, 0f, 0f, 0.25f, 0.3f, 0.35f, 0.4f), pulls(8));
        // A blacklisted bow is drawn as vanilla draws it: its pull rises from the first tick.
        Game.play("screen", "click Blacklist", "click Item id", "type minecraft:bow", "click Add", "click Done", "tick 20");
        assertEquals(List.of(0.05f, 0.1f, 0.15f), pulls(3));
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
        Game.play("hold main minecraft:trident", "tick 20", "use main 15");
        assertEquals("use_trident", clip());
        Game.play("tick 3");
        assertEquals("use_trident_throw", clip());
        Game.Layer plain = trident();
        Game.play("hold main minecraft:trident 1 loyalty=1", "tick 20", "use main 15", "tick 3");
        assertEquals("use_trident_throw_loyalty", clip());
        assertTrue(Playing.moved(plain, trident()) > 0.1f, "the loyalty throw moves unlike the plain one");
        Game.play("hold main minecraft:trident 1 loyalty=1 riptide=3", "tick 20", "use main 15", "tick 3");
        assertEquals("use_trident_throw_riptide", clip(), "riptide wins over loyalty");
        assertTrue(Playing.moved(plain, trident()) > 0.1f, "the riptide throw moves unlike the plain one");
    }

    private static Game.Layer trident() {
        return Game.layer(Game.frame(), "item(minecraft:trident)");
    }

    /** The bow's pull on its line of a frame drawn after each of n ticks of drawing it (0 when not shown). */
    private static List<Float> pulls(int n) {
        return PoseTrace.during(mc -> {
            Matcher m = PULL.matcher(Game.play("frame"));
            return m.find() ? Float.parseFloat(m.group(1)) : 0f;
        }, "use main " + n);
    }
}
