// Plain stand-in for Minecraft's Resource (class_3298): a file from a pack, opened from its URL.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class class_3298 {
    private final String packId;
    private final URL url;

    public class_3298(String packId, URL url) {
        this.packId = packId;
        this.url = url;
    }

    public String method_14480() {
        return packId;
    }

    public InputStream method_14482() throws IOException {
        return url.openStream();
    }
}
