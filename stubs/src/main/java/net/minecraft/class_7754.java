// Plain stand-in for Minecraft's RaftModel (class_7754): a raft bottom and two paddles resting at fixed angles.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_7754 {
    private final class_630 leftPaddle;
    private final class_630 rightPaddle;
    private final class_630 root;

    public class_7754() {
        Map<String, class_630> parts = new LinkedHashMap<>();
        class_5599.add(parts, "bottom", class_5603.method_32091(0, -2.1f, 1, (float) Math.PI / 2, 0, 0), -14, -9, -8, 28, 20, 4, 0, false);
        class_5599.add(parts, "left_paddle", class_5603.method_32091(3, -4, 9, 0, 0, 0.1f), -1, 0, -5, 2, 2, 18, 0, false);
        class_5599.add(parts, "right_paddle", class_5603.method_32091(3, -4, -9, 0, (float) Math.PI, 0.1f), -1, 0, -5, 2, 2, 18, 0, false);
        root = new class_630(List.of(), parts);
        leftPaddle = parts.get("left_paddle");
        rightPaddle = parts.get("right_paddle");
    }

    /** Puts the paddles back to rest; the boat's motion is not modelled. */
    public void setupAnim(class_1690 boat, float limbSwing, float limbSwingAmount, float age, float headYaw, float headPitch) {
        leftPaddle.method_41923();
        rightPaddle.method_41923();
    }

    public class_630 root() {
        return root;
    }
}
