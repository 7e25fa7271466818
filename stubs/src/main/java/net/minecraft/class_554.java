// Plain stand-in for Minecraft's BoatModel (class_554): a boat's bottom, four sides and two paddles resting at fixed
// angles.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_554 {
    private final class_630 leftPaddle;
    private final class_630 rightPaddle;
    private final class_630 root;

    /**
     * Builds its own parts, where Minecraft's boat model is given a baked root; this stub also has
     * no water patch part.
     */
    public class_554() {
        Map<String, class_630> parts = new LinkedHashMap<>();
        class_5599.add(parts, "bottom", class_5603.method_32091(0, 3, 1, (float) Math.PI / 2, 0, 0), -14, -9, -3, 28, 16, 3, 0, false);
        class_5599.add(parts, "back", class_5603.method_32091(-15, 4, 4, 0, (float) Math.PI * 1.5f, 0), -13, -7, -1, 18, 6, 2, 0, false);
        class_5599.add(parts, "front", class_5603.method_32091(15, 4, 0, 0, (float) Math.PI / 2, 0), -8, -7, -1, 16, 6, 2, 0, false);
        class_5599.add(parts, "right", class_5603.method_32091(0, 4, -9, 0, (float) Math.PI, 0), -14, -7, -1, 28, 6, 2, 0, false);
        class_5599.add(parts, "left", class_5603.method_32090(0, 4, 9), -14, -7, -1, 28, 6, 2, 0, false);
        class_5599.add(parts, "left_paddle", class_5603.method_32091(3, -5, 9, 0, 0, 0.2f), -1, 0, -5, 2, 2, 18, 0, false);
        class_5599.add(parts, "right_paddle", class_5603.method_32091(3, -5, -9, 0, (float) Math.PI, 0.2f), -1, 0, -5, 2, 2, 18, 0, false);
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
