// Plain stand-in for Minecraft's KeyMapping (class_304): a named key with a down state and a click count.
// Every mapping created is listed so the host can press one by name; a held mapping holds its key code down.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    /** By name; a later mapping of the same name (a new client) replaces the earlier one. */
    public static final Map<String, class_304> ALL = new LinkedHashMap<>();
    private final String name;
    private final int keyCode;
    private boolean down;
    private int clicks;

    public class_304(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        ALL.put(name, this);
    }

    public boolean method_1434() {
        return down;
    }

    public boolean method_1436() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public String method_1431() {
        return name;
    }

    /** A press counts one click; the key code is held while down. */
    public void setDown(boolean down) {
        if (down && !this.down) clicks++;
        this.down = down;
        if (down) class_3675.HELD.add(keyCode);
        else class_3675.HELD.remove(keyCode);
    }
}
