// Plain stand-in for Minecraft's game start (net.minecraft.client.main.Main), and the project's example: it creates
// the game client (which starts the client mods and loads resources) and plays a player's actions read from standard
// input, one per line, printing what the player sees. Run it with the stand-in's Java agent.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.fabricmc.loader.impl.FabricHost;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_4597;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public class Main {
    public static File gameDir = new File(".");
    private static class_310 client;

    /**
     * Unlike Minecraft's Main, which parses many launch options and opens the game window, only
     * --gameDir is read from the arguments here; the game is then driven by commands read line by
     * line from standard input, blank lines and lines starting with # are skipped, and a failing
     * command prints an error line without stopping the loop.
     */
    public static void main(String[] args) throws Exception {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("error: " + line + ": " + e);
            }
        }
    }

    /**
     * Minecraft's Main has no such method: the first word picks the command and text keeps the
     * rest of the line, and the client is created by the first command other than mods, which is
     * why mods lines are refused once it exists.
     */
    public static void run(String line) {
        String[] a = line.split("\\s+");
        String text = line.substring(a[0].length()).trim();
        if (a[0].equals("mods")) {
            if (client != null) throw new IllegalStateException("mods must come before the game starts");
            for (int i = 1; i < a.length; i++) FabricHost.addPresentMod(a[i]);
            return;
        }
        if (client == null) client = new class_310(gameDir);
        class_310 mc = client;
        class_746 player = mc.field_1724;
        switch (a[0]) {
            case "hold" -> {
                class_1799 stack = new class_1799(item(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                for (int i = 4; i < a.length; i++) stack.method_7978(enchantment(a[i].split("=")[0]), Integer.parseInt(a[i].split("=")[1]));
                player.setItemInHand(hand(a[1]), stack);
            }
            case "slot" -> {
                int slot = Integer.parseInt(a[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot 0-8");
                player.inventory.field_7545 = slot;
            }
            case "look" -> mc.look(a[1]);
            case "turn" -> {
                // As the mouse moves: the turn is spread over the ticks, the pitch kept between straight down and up.
                int ticks = a.length > 3 ? Integer.parseInt(a[3]) : 1;
                for (int i = 0; i < ticks; i++) {
                    player.yRot += Float.parseFloat(a[1]) / ticks;
                    player.xRot = class_3532.method_15363(player.xRot + Float.parseFloat(a[2]) / ticks, -90, 90);
                    mc.tick();
                }
            }
            case "attack" -> mc.hold(mc.field_1690.field_1886, 1);
            case "mine" -> mc.hold(mc.field_1690.field_1886, Integer.parseInt(a[1]));
            case "use" -> {
                mc.useHand = hand(a[1]);
                mc.hold(mc.field_1690.field_1904, Integer.parseInt(a[2]));
            }
            case "set" -> {
                switch (a[1]) {
                    case "swimming" -> player.swimming = bool(a[2]);
                    case "in_water" -> {
                        // true or n > 0: n blocks of water from the feet up on a solid floor (1 = shallow, 2+ = deep, eyes
                        // under water); n < 0: a pool |n| blocks below the feet; false or 0: no water.
                        int n = a[2].equals("true") ? 1 : a[2].equals("false") ? 0 : Integer.parseInt(a[2]);
                        class_2338 feet = player.method_24515();
                        mc.field_1687.water.clear();
                        mc.field_1687.blocks.remove(feet.method_10074());
                        int top = n - 1, bottom = n > 0 ? 0 : top;
                        for (int dy = bottom; n != 0 && dy <= top; dy++) mc.field_1687.water.add(feet.method_10069(0, dy, 0));
                        if (n != 0) mc.field_1687.blocks.put(feet.method_10069(0, bottom - 1, 0), class_2246.field_10504.method_9564());
                        player.inWater = n > 0;
                        player.underWater = n > 1;
                    }
                    case "on_fire" -> player.onFire = bool(a[2]);
                    case "fall_distance" -> player.field_6017 = Float.parseFloat(a[2]);
                    case "sleeping" -> player.sleeping = bool(a[2]);
                    case "on_ground" -> player.onGround = bool(a[2]);
                    case "sprinting" -> player.sprinting = bool(a[2]);
                    case "velocity" -> player.method_18800(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    default -> throw new IllegalArgumentException("unknown player state " + a[1]);
                }
            }
            case "key" -> {
                class_304 key = class_304.ALL.get(a[1]);
                if (key == null && a[1].matches("key\\.keyboard\\.[a-z0-9]")) {
                    // A key no mapping uses (Minecraft's key names, e.g. key.keyboard.g), held for one tick.
                    int code = Character.toUpperCase(a[1].charAt(13));
                    class_3675.HELD.add(code);
                    mc.tick();
                    class_3675.HELD.remove(code);
                    return;
                }
                if (key == null) throw new IllegalArgumentException("no key mapping " + a[1] + "; known: " + class_304.ALL.keySet());
                mc.hold(key, a.length > 2 ? Integer.parseInt(a[2]) : 1);
            }
            case "view" -> mc.field_1690.setCameraType(switch (a[1]) {
                case "first" -> class_5498.field_26664;
                case "third" -> class_5498.field_26665;
                default -> throw new IllegalArgumentException("view first|third");
            });
            case "tick" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) mc.tick();
            }
            case "frame" -> {
                // Unlike a real frame, which draws to the window, this prints the level's game
                // time, every layer that got quads, the sounds from the sound manager and from the
                // level since the last frame (clearing both lists), and the visible widgets of any
                // open screen.
                System.out.println("frame " + mc.field_1687.method_8510());
                for (class_4597.class_4598.Layer layer : mc.render(1.0f).layers()) if (layer.quads > 0) System.out.println(layer);
                for (class_1113 sound : mc.method_1483().played) System.out.println("sound " + sound.method_4775());
                mc.method_1483().played.clear();
                for (String sound : mc.field_1687.sounds) System.out.println("sound " + sound);
                mc.field_1687.sounds.clear();
                if (mc.field_1755 != null) {
                    for (class_339 w : mc.field_1755.widgets()) {
                        if (w.field_22764) System.out.printf("widget \"%s\" x=%d y=%d w=%d h=%d%s%n", w.method_25369().getString(),
                                w.method_46426(), w.method_46427(), w.method_25368(), w.method_25364(), w.field_22763 ? "" : " inactive");
                    }
                }
            }
            case "screen" -> {
                class_437 screen = FabricHost.configScreen("punchy", mc.field_1755);
                if (screen == null) throw new IllegalStateException("mod punchy offers no config screen");
                mc.method_1507(screen);
            }
            case "click" -> {
                class_339 w = screen(mc).widgets().stream().filter(x -> x.field_22764 && x.method_25369().getString().equals(text)).findFirst()
                        .or(() -> screen(mc).widgets().stream().filter(x -> x.field_22764 && x.method_25369().getString().startsWith(text)).findFirst())
                        .orElseThrow(() -> new IllegalArgumentException("no widget \"" + text + "\""));
                screen(mc).method_25402(w.method_46426() + w.method_25368() / 2.0, w.method_46427() + w.method_25364() / 2.0, 0);
            }
            case "type" -> {
                for (char c : text.toCharArray()) screen(mc).method_25400(c, 0);
            }
            case "close" -> screen(mc).method_25419();
            case "reload" -> mc.reload();
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    private static class_1268 hand(String name) {
        return switch (name) {
            case "main" -> class_1268.field_5808;
            case "off" -> class_1268.field_5810;
            default -> throw new IllegalArgumentException("hand main|off");
        };
    }

    private static class_1792 item(String id) {
        return Optional.ofNullable(class_2960.method_12829(id)).flatMap(class_7923.field_41178::method_17966)
                .orElseThrow(() -> new IllegalArgumentException("unknown item " + id));
    }

    private static class_1887 enchantment(String id) {
        return Optional.ofNullable(class_2960.method_12829(id)).flatMap(class_7923.field_41176::method_17966)
                .orElseThrow(() -> new IllegalArgumentException("unknown enchantment " + id));
    }

    private static boolean bool(String value) {
        if (!value.equals("true") && !value.equals("false")) throw new IllegalArgumentException("true|false");
        return value.equals("true");
    }

    private static class_437 screen(class_310 mc) {
        if (mc.field_1755 == null) throw new IllegalStateException("no screen open");
        return mc.field_1755;
    }
}
