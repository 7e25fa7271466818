// Plain stand-in for Minecraft's Component (class_2561): literal and translatable text; translations come from
// the map TRANSLATIONS, which the game fills from the lang files.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public interface class_2561 {
    Map<String, String> TRANSLATIONS = new HashMap<>();

    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text, false);
    }

    static class_5250 method_43471(String key) {
        return new class_5250(key, true);
    }

    static class_5250 method_43473() {
        return new class_5250("", false);
    }
}
