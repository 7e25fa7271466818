package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;

/** Job 2: animations, tuning and settings are loaded on each resource reload; the test class path holds a broken clip file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResourceLoadTest {
    static Game.Layer item(String id) {
        Game.play("hold main " + id);
        return Game.layer(Game.frame(), "item(");
    }

    static class_1799 stack(String id) {
        return new class_1799(class_7923.field_41178.method_17966(class_2960.method_12829(id)).orElseThrow());
    }

    @Test
    @Order(1)
    void theReloadAtStartAndLaterOnesLoadTheResources() throws IOException {
        // Before any tick, only the reload at start can have tuned the sword away from the stick's pose.
        Game.Layer stick = item("minecraft:stick");
        Game.Layer sword = item("minecraft:iron_sword");
        assertTrue(Playing.moved(stick, sword) > 0.01f);
        // The clips load although broken.animation.json comes first and cannot be read.
        Game.play("attack", "tick 1");
        assertEquals("attack", Playing.pose());
        // A later reload reads the settings again: the blacklisted sword is then drawn as vanilla does.
        File config = new File(Main.gameDir, "config/punchy/punchy.json");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "{\"itemBlacklist\": [\"minecraft:iron_sword\"]}");
        Game.play("reload", "tick 30");
        assertTrue(Playing.moved(sword, Game.layer(Game.frame(), "item(")) > 0.05f);
    }

    @Test
    @Order(2)
    void theTuningFileFillsKindsHandsAndItems() {
        assertEquals(5f, ToolTuning.get(ToolKind.SWORD, false).rotX);
        // A hand given alone is mirrored for the other one.
        assertEquals(5f, ToolTuning.get(ToolKind.SWORD, true).rotX);
        ToolTuning.Profile lanternLeft = ToolTuning.get(ToolKind.LANTERN, true);
        assertEquals(0.25f, lanternLeft.pivotY);
        assertEquals(ToolTuning.PhysicsMode.FULL_PENDULUM, lanternLeft.physicsMode);
        assertEquals(40f, lanternLeft.physicsSettings.limitDeg);
        class_1799 rod = stack("minecraft:blaze_rod");
        assertEquals(ToolKind.INGREDIENT, ToolTuning.resolveOverriddenKind(rod));
        assertEquals("punchy:item/blaze_rod", ToolTuning.getModel(rod));
        assertEquals("rod_twirl", ToolTuning.getCustomAnimation(rod).get(0).name);
    }
}
