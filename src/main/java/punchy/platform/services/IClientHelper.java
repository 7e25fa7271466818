package punchy.platform.services;

import java.util.function.Consumer;

import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3300;

public interface IClientHelper {
    /**
     * The listener gets the client resource manager after every client resource reload.
     */
    void registerReloadListener(class_2960 id, Consumer<class_3300> listener);

    void registerClientTickEnd(Consumer<class_310> callback);

    void registerKeyMapping(class_304 key);
}
