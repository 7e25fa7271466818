// Plain stand-in for Minecraft's ItemPropertyFunction (class_1800): an item model property value.
package net.minecraft;

@FunctionalInterface
public interface class_1800 {
    float call(class_1799 stack, class_638 level, class_1309 entity, int seed);
}
