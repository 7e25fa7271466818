// Plain stand-in for Minecraft's Registry (class_2378): ids to values, both ways, in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private Runnable bootstrap;

    /** The bootstrap fills the registry (by loading the class that registers) before the first look-up by id. */
    public class_2378(Runnable bootstrap) {
        this.bootstrap = bootstrap;
    }

    public <V extends T> V register(class_2960 id, V value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    public Optional<T> method_17966(class_2960 id) {
        method_10235();
        return Optional.ofNullable(byId.get(id));
    }

    public Set<class_2960> method_10235() {
        if (bootstrap != null) {
            Runnable run = bootstrap;
            bootstrap = null;
            run.run();
        }
        return byId.keySet();
    }
}
