package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_304;
import org.junit.jupiter.api.Test;

/** Job 1: the mod starts in the game through its Fabric entrypoint, with its mixins and keys, and plays on the first ticks. */
class StartTest {
    @Test
    void theModStartsWithItsMixinsKeysAndResources() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Game.play("hold main minecraft:stick", "tick 1", "attack", "tick 1");
        } finally {
            System.setErr(err);
        }
        String errors = log.toString(StandardCharsets.UTF_8).toLowerCase();
        assertFalse(errors.contains("mixin") || errors.contains("error"), errors);
        for (String key : new String[] {"key.punchy.inspect", "key.punchy.tuning_save", "key.punchy.tuning_reset"}) {
            assertTrue(class_304.ALL.containsKey(key), key);
        }
        // The swing at the air reached the mod (mixin) and its tick played the loaded clip.
        assertEquals("attack", Playing.pose());
    }
}
