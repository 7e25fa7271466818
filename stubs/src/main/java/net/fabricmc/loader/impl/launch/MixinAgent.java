// Plain stand-in for Fabric Loader's mixin launcher: a Java agent that boots Mixin, adds every mixin config named in the
// fabric.mod.json files on the class path (and in mods' jars that join it later), and hands each class that loads to
// Mixin's transformer.
package net.fabricmc.loader.impl.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.impl.FabricHost;

public final class MixinAgent {
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
        "org/objectweb/asm/", "com/google/", "org/joml/", "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/"};

    private MixinAgent() {
    }

    /**
     * Mixin selects new configs only until the first class is changed; a mod may add one at its start (later), so the
     * next class that loads selects it.
     */
    private static void selectAgain(IMixinTransformer transformer) throws ReflectiveOperationException {
        Field processorField = transformer.getClass().getDeclaredField("processor");
        processorField.setAccessible(true);
        Object processor = processorField.get(transformer);
        Field count = processor.getClass().getDeclaredField("transformedCount");
        count.setAccessible(true);
        count.setInt(processor, 0);
    }

    /** Adds the mixin configs a mod's fabric.mod.json names; those of a mod that joins later are selected as above. */
    public static void addMixinConfigs(JsonObject mod) {
        if (mod.has("mixins")) {
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
        }
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        FabricHost.instrumentation = inst;
        MixinBootstrap.init();
        for (JsonObject mod : FabricHost.modJsons()) {
            addMixinConfigs(mod);
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.transformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || redefined != null || loader == null) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) {
                        return null;
                    }
                }
                try {
                    if (Mixins.getUnvisitedCount() > 0) {
                        selectAgain(transformer);
                    }
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // The JVM drops exceptions thrown here silently; print them so a failed mixin shows.
                    System.err.println("Mixin failed on " + name + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
