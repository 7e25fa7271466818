// Plain stand-in for Fabric Loader's mod discovery and entrypoints: reads the fabric.mod.json files on the class path,
// answers which mods are present, and creates and calls the client and modmenu entrypoints.
package net.fabricmc.loader.impl;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.impl.launch.MixinAgent;
import net.minecraft.class_437;

public final class FabricHost {
    /** Set by the agent; lets other mods' stand-ins join the class path when the host is told they are present. */
    public static Instrumentation instrumentation;
    private static final Set<String> PRESENT = new HashSet<>();
    private static List<JsonObject> mods;

    private FabricHost() {
    }

    public static synchronized List<JsonObject> modJsons() {
        if (mods == null) {
            mods = new ArrayList<>();
            try {
                Enumeration<URL> urls = ClassLoader.getSystemResources("fabric.mod.json");
                while (urls.hasMoreElements()) {
                    try (Reader in = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        mods.add(JsonParser.parseReader(in).getAsJsonObject());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read fabric.mod.json", e);
            }
        }
        return mods;
    }

    /**
     * Marks a mod as present. Where the stand-in has that mod's classes (jar {@code punchy-stubs-*-<id>.jar} beside this
     * one), they join the class path with the metadata {@code <id>/fabric.mod.json} in it and the mixin configs it names, as
     * the mod's jar would in the game.
     */
    public static void addPresentMod(String id) {
        PRESENT.add(id);
        try {
            File self = new File(FabricHost.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File jar = new File(self.getParentFile(), self.getName().replace(".jar", "-" + id + ".jar"));
            if (instrumentation != null && self.isFile() && jar.isFile()) {
                JarFile modJar = new JarFile(jar);
                instrumentation.appendToSystemClassLoaderSearch(modJar);
                JarEntry metadata = modJar.getJarEntry(id + "/fabric.mod.json");
                if (metadata != null) {
                    try (Reader in = new InputStreamReader(modJar.getInputStream(metadata), StandardCharsets.UTF_8)) {
                        JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                        modJsons().add(mod);
                        MixinAgent.addMixinConfigs(mod);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot add mod " + id, e);
        }
    }

    public static boolean isModLoaded(String id) {
        return PRESENT.contains(id) || modJsons().stream().anyMatch(mod -> id.equals(mod.get("id").getAsString()));
    }

    private static List<Object> entrypoints(JsonObject mod, String name) {
        List<Object> result = new ArrayList<>();
        JsonObject points = mod.getAsJsonObject("entrypoints");
        if (points != null && points.has(name)) {
            for (JsonElement point : points.getAsJsonArray(name)) {
                String className = point.isJsonObject() ? point.getAsJsonObject().get("value").getAsString() : point.getAsString();
                try {
                    result.add(Class.forName(className).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className, e);
                }
            }
        }
        return result;
    }

    /** Called by the game client once it is set up, as Fabric does for the client entrypoints. */
    public static void startClient() {
        for (JsonObject mod : modJsons()) {
            for (Object point : entrypoints(mod, "client")) {
                ((ClientModInitializer) point).onInitializeClient();
            }
        }
    }

    /** The screen Mod Menu opens when the user configures {@code modId}; null when the mod offers none. */
    public static class_437 configScreen(String modId, class_437 parent) {
        for (JsonObject mod : modJsons()) {
            if (modId.equals(mod.get("id").getAsString())) {
                for (Object point : entrypoints(mod, "modmenu")) {
                    return ((ModMenuApi) point).getModConfigScreenFactory().create(parent);
                }
            }
        }
        return null;
    }
}
