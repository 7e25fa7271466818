// Plain stand-in for ModEfite's use_duration model property: ticks the entity has used the stack (or has left).
package timmychips.modefiteitemdefinitions.property.resolver.rangeentry;

import net.minecraft.class_1309;
import net.minecraft.class_1799;

public class UseDurationFloat {
    public float getValue(class_1799 stack, class_1309 entity, Definition definition) {
        if (entity == null || !entity.method_6115() || entity.method_6030() != stack) {
            return 0.0f;
        }
        int remaining = entity.method_6014();
        return definition.useRemaining() ? remaining : stack.method_7935() - remaining;
    }

    public static class Definition {
        private final boolean useRemaining;

        public Definition(boolean useRemaining) {
            this.useRemaining = useRemaining;
        }

        public boolean useRemaining() {
            return useRemaining;
        }
    }
}
