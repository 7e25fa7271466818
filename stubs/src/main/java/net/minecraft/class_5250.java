// Plain stand-in for Minecraft's MutableComponent (class_5250): one literal or translatable part plus appended parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String text;
    private final boolean translatable;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        // This is a plain key lookup that fills in no format arguments; as in the game, a missing
        // key prints as itself.
        StringBuilder out = new StringBuilder(translatable ? TRANSLATIONS.getOrDefault(text, text) : text);
        for (class_2561 sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
