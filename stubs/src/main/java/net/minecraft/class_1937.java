// Plain stand-in for Minecraft's Level (class_1937): blocks, water and game time as plain state the game sets;
// sounds played in the level are recorded in `sounds`.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class class_1937 implements class_1922 {
    public long gameTime;
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final Set<class_2338> water = new HashSet<>();
    /** What a ray cast hits; null = nothing (a miss at the ray's end). */
    public class_3965 hit;
    public final List<String> sounds = new ArrayList<>();

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        return water.contains(pos) ? class_3610.WATER : class_3610.EMPTY;
    }

    public boolean method_22347(class_2338 pos) {
        return method_8320(pos).method_27852(class_2246.field_10124);
    }

    public long method_8510() {
        return gameTime;
    }

    public class_3965 method_17742(class_3959 clip) {
        return hit != null ? hit : class_3965.method_17778(clip.method_17747(), class_2350.field_11036, class_2338.method_49637(
                clip.method_17747().field_1352, clip.method_17747().field_1351, clip.method_17747().field_1350));
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 source, float volume, float pitch, boolean delayed) {
        sounds.add(String.format(java.util.Locale.ROOT, "%s %.2f %.2f %.2f %.2f %.2f", sound, x, y, z, volume, pitch));
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public class_5455 method_30349() {
        return class_5455.INSTANCE;
    }
}
