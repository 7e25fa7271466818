// Plain stand-in for Minecraft's ResourceManager (class_3300): reads assets/<namespace>/<path> from the class path
// (jars and directories). Each class path root is a pack named after its file; the stand-in's own root is "vanilla".
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_3300 {
    private final ClassLoader loader;

    public class_3300(ClassLoader loader) {
        this.loader = loader;
    }

    /** Every pack's copy of the resource, in class path order. */
    public List<class_3298> method_14489(class_2960 id) {
        String name = "assets/" + id.method_12836() + "/" + id.method_12832();
        List<class_3298> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(name))) {
                out.add(resource(url, name));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        // This takes the first copy found on the class path, whereas the game returns the copy
        // from the highest-priority pack, which is the last entry of its resource stack.
        return method_14489(id).stream().findFirst();
    }

    public class_3298 getResourceOrThrow(class_2960 id) throws IOException {
        return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }

    /** Every resource under assets/<ns>/<folder>/ whose id (ns:folder/...) passes the filter; the first pack wins. */
    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> out = new LinkedHashMap<>();
        try {
            Set<String> roots = new LinkedHashSet<>();
            for (URL url : Collections.list(loader.getResources("assets"))) {
                roots.add(root(url, "assets"));
            }
            for (URL url : Collections.list(loader.getResources("META-INF/MANIFEST.MF"))) {
                roots.add(root(url, "META-INF/MANIFEST.MF"));
            }
            // Roots are searched in class path order and each id keeps its first copy, so earlier
            // roots override later ones, the reverse of the game, where packs enabled later
            // override earlier ones.
            for (String root : roots) {
                for (String name : assetNames(root)) {
                    String[] parts = name.split("/", 3);
                    if (parts.length == 3 && parts[2].startsWith(folder + "/")) {
                        class_2960 id = new class_2960(parts[1], parts[2]);
                        if (!out.containsKey(id) && filter.test(id)) {
                            out.put(id, resource(new URL(root + name), name));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static List<String> assetNames(String root) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (root.startsWith("jar:")) {
            try (JarFile jar = new JarFile(Path.of(new URL(root.substring(4, root.length() - 2)).toURI()).toFile())) {
                jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith("assets/")).forEach(e -> names.add(e.getName()));
            }
        } else if (root.startsWith("file:")) {
            Path base = Path.of(new URL(root).toURI());
            if (Files.isDirectory(base.resolve("assets"))) {
                try (Stream<Path> files = Files.walk(base.resolve("assets"))) {
                    files.filter(Files::isRegularFile).forEach(p -> names.add(base.relativize(p).toString().replace('\\', '/')));
                }
            }
        }
        return names;
    }

    private static String root(URL url, String name) {
        String s = url.toString();
        return s.substring(0, s.length() - name.length());
    }

    private static class_3298 resource(URL url, String name) {
        String root = root(url, name);
        String file = root.startsWith("jar:") ? root.substring(4, root.length() - 2) : root;
        URL own = class_3300.class.getProtectionDomain().getCodeSource().getLocation();
        if (file.equals(own.toString())) {
            return new class_3298("vanilla", url);
        }
        String trimmed = file.endsWith("/") ? file.substring(0, file.length() - 1) : file;
        return new class_3298(trimmed.substring(trimmed.lastIndexOf('/') + 1), url);
    }
}
