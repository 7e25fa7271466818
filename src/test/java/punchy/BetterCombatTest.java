package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/**
 * Job 33: with Better Combat present, its weapons attack through its events in place of the game's attack and play the
 * tuning's better_combat combo; in first person its attack animation is stopped, its poses cleared and its first-person
 * settings forced. (No lambda here may take the game client: JUnit would load it before Better Combat's mixins join.)
 */
class BetterCombatTest {
    static String settings() throws ReflectiveOperationException {
        Object config = Class.forName("net.bettercombat.client.BetterCombatClientMod").getField("config").get(null);
        Class<?> type = config.getClass();
        return type.getField("firstPersonAnimations").get(config) + " " + type.getField("isShowingArmsInFirstPerson").get(config)
            + " " + type.getField("isShowingOtherHandFirstPerson").get(config);
    }

    /** Its attack layer's animation, then the poses of its main-hand body and item layers and of its off-hand ones. */
    static List<Object> layers() throws ReflectiveOperationException {
        Method get = Class.forName("com.zigythebird.playeranim.api.PlayerAnimationAccess")
            .getMethod("getPlayerAnimationLayer", class_746.class, class_2960.class);
        List<Object> shown = new ArrayList<>();
        for (String id : List.of("attack", "pose_main_hand_body", "pose_main_hand_item", "pose_off_hand_body", "pose_off_hand_item")) {
            Object layer = get.invoke(null, class_310.method_1551().field_1724, new class_2960("bettercombat", id));
            shown.add(layer.getClass().getField(id.equals("attack") ? "animation" : "pose").get(layer));
        }
        return shown;
    }

    @Test
    void aWeaponPlaysTheComboOneClipPerClickAndItsLayersAreStoppedAndCleared() throws ReflectiveOperationException {
        // Falling: were the better_combat combo not taken, the sword's critical entry would play.
        Game.play("mods bettercombat", "hold main minecraft:iron_sword", "hold off minecraft:iron_axe", "tick 20",
            "set on_ground false", "set fall_distance 2");
        for (String clip : List.of("attack", "attack_combo_2", "attack_combo_3")) {
            assertEquals(List.of(clip, clip), PoseTrace.during(PoseTrace::clip, "attack", "tick 1"));
        }
        assertEquals(Arrays.asList(null, null, null, null, null), layers());
        assertEquals("NO false true", settings());
        // Not a weapon: the game's attack alone, so the clip is not started over on the next tick.
        Game.play("hold main minecraft:stick", "tick 40");
        List<Float> times = PoseTrace.during(PoseTrace::time, "attack", "tick 1");
        assertEquals("attack", PoseTrace.clip());
        assertTrue(times.get(1) > times.get(0), times.toString());
        // With a hand blacklisted its poses are left, but its attack animation is still stopped.
        Game.play("screen", "click Blacklist", "click Item id", "type minecraft:iron_axe", "click Add", "click Done",
            "hold main minecraft:iron_sword", "attack");
        assertEquals(Arrays.asList(null, "sword", "sword", "axe", "axe"), layers());
        Game.play("view third", "tick 1");
        assertEquals("YES true false", settings());
    }
}
