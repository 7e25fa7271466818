// Plain stand-in for Minecraft's PackRepository (class_3283): the ids of the selected packs, set by the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3283 {
    public final List<String> selected = new ArrayList<>(List.of("vanilla"));

    public List<String> method_29210() {
        return selected;
    }
}
