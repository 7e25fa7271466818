package punchy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** Job 12: eating and drinking loop their clip for as long as the item is used. */
class ConsumeTest {
    @Test
    void eatingAndDrinkingLoopTheirClipWhileUsing() {
        for (String[] c : new String[][] {{"minecraft:apple", "use_eat"}, {"minecraft:potion", "use_drink"}}) {
            Game.play("hold main " + c[0], "tick 20");
            assertEquals(Collections.nCopies(24, c[1]), PoseTrace.during(PoseTrace::clip, "use main 24"));
            // The 0.8 s clip, played in real time, starts over after 16 ticks.
            List<Float> times = PoseTrace.during(mc -> PoseTrace.time(), "tick 20", "use main 24").subList(20, 44);
            assertTrue(IntStream.range(1, 24).anyMatch(i -> times.get(i) < times.get(i - 1)), c[1] + " loops: " + times);
        }
    }
}
