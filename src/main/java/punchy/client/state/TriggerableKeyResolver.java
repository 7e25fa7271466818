package punchy.client.state;

import java.util.Locale;

/**
 * Turns the key named in a triggerable entry into a GLFW key code. Accepts Minecraft's names
 * ("key.keyboard.g") and bare names ("g", "7", "f6", "space"); any other decimal integer is taken
 * as a raw code. Null, blank or unknown keys give -1.
 */
final class TriggerableKeyResolver {
    private static final String KEYBOARD_PREFIX = "key.keyboard.";

    private TriggerableKeyResolver() {
    }

    static int resolveKeyCode(String key) {
        if (key == null || key.isBlank()) {
            return -1;
        }
        String name = key.trim().toLowerCase(Locale.ROOT);
        if (name.startsWith(KEYBOARD_PREFIX)) {
            name = name.substring(KEYBOARD_PREFIX.length());
        }
        if (name.length() == 1) {
            char c = name.charAt(0);
            // GLFW letter codes are the upper-case ASCII values (65-90), digits their ASCII values
            // (48-57).
            if (c >= 'a' && c <= 'z') return Character.toUpperCase(c);
            if (c >= '0' && c <= '9') return c;
        }
        if (name.equals("space")) {
            return 32;
        }
        try {
            if (name.startsWith("f")) {
                // f1 is 290 and f25 is 314.
                int n = Integer.parseInt(name.substring(1));
                return n >= 1 && n <= 25 ? 289 + n : -1;
            }
            int code = Integer.parseInt(name);
            return code >= 0 ? code : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static boolean matches(String key, int keyCode) {
        return keyCode >= 0 && resolveKeyCode(key) == keyCode;
    }
}
