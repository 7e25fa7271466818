// Plain stand-in for Minecraft's FormattedCharSequence (class_5481): a line of styled text, read back as a string.
package net.minecraft;

public interface class_5481 {
    String getString();

    static class_5481 method_30747(String text, class_2583 style) {
        return () -> text;
    }
}
