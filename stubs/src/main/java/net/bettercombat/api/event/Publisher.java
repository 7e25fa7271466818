// Plain stand-in for Better Combat's event publisher: holds listeners and calls them.
package net.bettercombat.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Publisher<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public void invoke(Consumer<T> call) {
        listeners.forEach(call);
    }
}
