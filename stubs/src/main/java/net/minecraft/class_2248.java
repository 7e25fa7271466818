// Plain stand-in for Minecraft's Block (class_2248): full-cube flag, block tags and a default state.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_2248 {
    public final boolean fullCube;
    public final Set<class_6862<class_2248>> tags = new HashSet<>();
    private class_2680 defaultState;

    public class_2248(boolean fullCube) {
        this.fullCube = fullCube;
    }

    public class_2680 method_9564() {
        if (defaultState == null) {
            defaultState = new class_2680(this);
        }
        return defaultState;
    }

    public static boolean method_9614(class_265 shape) {
        return shape.full;
    }

    @Override
    public String toString() {
        // Gives the bare registry id, or "null" when unregistered; Minecraft's Block prints it
        // wrapped as Block{id}.
        return String.valueOf(class_7923.field_41175.method_10221(this));
    }
}
