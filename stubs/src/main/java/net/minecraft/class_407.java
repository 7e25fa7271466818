// Plain stand-in for Minecraft's ConfirmLinkScreen (class_407): "yes"/"no" buttons that answer the callback.
package net.minecraft;

import java.util.function.Consumer;

public class class_407 extends class_437 {
    private final Consumer<Boolean> callback;
    public final String url;

    /**
     * The trusted flag is ignored, and unlike the game's screen, no copy-link button is made.
     */
    public class_407(Consumer<Boolean> callback, String url, boolean trusted) {
        super(class_2561.method_43471("chat.link.confirm"));
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.yes"), b -> callback.accept(true))
            .method_46433(field_22789 / 2 - 105, field_22790 / 6 + 96).method_46437(100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("gui.no"), b -> callback.accept(false))
            .method_46433(field_22789 / 2 + 5, field_22790 / 6 + 96).method_46437(100, 20).method_46431());
    }
}
