// Plain stand-in for Minecraft's TrimPattern (class_8056): identified by its asset id.
package net.minecraft;

public class class_8056 {
    public final class_2960 assetId;

    public class_8056(class_2960 assetId) {
        this.assetId = assetId;
    }
}
