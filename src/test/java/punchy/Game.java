package punchy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;

/** Drives the stand-in game with the example's commands, as a player would, and reads what it prints; the game dir is new per JVM. */
public final class Game {
    private static final Pattern LAYER = Pattern.compile(
        "(\\S+)(?: \\S+=\\S+)* quads=(\\d+) min=\\((\\S+), (\\S+), (\\S+)\\) max=\\((\\S+), (\\S+), (\\S+)\\)");

    static {
        try {
            Main.gameDir = Files.createTempDirectory("punchy-game").toFile();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Game() {
    }

    /** Runs the commands in order and returns what the game printed; a failing command fails the test. */
    public static String play(String... commands) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            for (String command : commands) {
                Main.run(command);
            }
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    /** One drawn render layer of a frame: its name, quad count and vertex bounding box. */
    public record Layer(String name, int quads, float[] min, float[] max) {
    }

    /** Draws a frame and returns its render layers. */
    public static List<Layer> frame() {
        return layers(play("frame"));
    }

    /** The render layers of a printed frame. */
    public static List<Layer> layers(String printed) {
        List<Layer> layers = new ArrayList<>();
        for (String line : printed.split("\n")) {
            Matcher m = LAYER.matcher(line);
            if (m.matches()) {
                layers.add(new Layer(m.group(1), Integer.parseInt(m.group(2)),
                    new float[] {f(m.group(3)), f(m.group(4)), f(m.group(5))},
                    new float[] {f(m.group(6)), f(m.group(7)), f(m.group(8))}));
            }
        }
        return layers;
    }

    /** The first layer whose name starts with the prefix, or null. */
    public static Layer layer(List<Layer> layers, String prefix) {
        return layers.stream().filter(l -> l.name().startsWith(prefix)).findFirst().orElse(null);
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }
}
