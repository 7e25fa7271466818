// Plain stand-in for Minecraft's game client (class_310): the singleton that holds the options, level, local player,
// game mode, renderers and resources; starts the client mods, runs ticks (keys, item use, end-of-tick event) and frames.
package net.minecraft;

import java.io.File;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.impl.resource.ResourceReloads;
import net.fabricmc.loader.impl.FabricHost;

public class class_310 {
    private static class_310 instance;
    public final File field_1697;
    public final class_315 field_1690 = new class_315();
    public final class_638 field_1687 = new class_638();
    public final class_746 field_1724 = new class_746(field_1687);
    public final class_636 field_1761 = new class_636();
    public class_239 field_1765;
    public class_437 field_1755;
    public final class_757 field_1773 = new class_757();
    public final class_702 field_1713 = new class_702();
    /** The hand the use key acts with (vanilla tries the main hand, then the off hand). */
    public class_1268 useHand = class_1268.field_5808;
    /** Something to hit: a creature standing in front of the player. */
    public final class_1309 target = new class_1309(field_1687) {
    };
    private final class_1092 models = new class_1092();
    private final class_918 itemRenderer = new class_918(models);
    private final class_898 entityRenderers = new class_898();
    private final class_824 blockEntityRenderers = new class_824();
    private final class_776 blockRenderer = new class_776();
    private final class_5599 entityModels = new class_5599();
    private final class_1144 soundManager = new class_1144();
    private final class_1041 window = new class_1041();
    private final class_3283 packs = new class_3283();
    private final class_3300 resources = new class_3300(ClassLoader.getSystemClassLoader());
    private final class_4597.class_4598 buffers = new class_4597.class_4598();
    private float partialTick;

    public class_310(File gameDir) {
        instance = this;
        field_1697 = gameDir;
        field_1724.method_5814(0.5, 0.0, 0.5);
        target.method_5814(0.5, 0.0, 2.5);
        look("air");
        FabricHost.startClient();
        reload();
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** A resource reload: the language files (English), then the client mods' reload listeners. */
    public void reload() {
        class_2561.TRANSLATIONS.clear();
        resources.method_14488("lang", id -> id.method_12832().endsWith("/en_us.json")).values().forEach(resource -> {
            try (java.io.Reader in = new java.io.InputStreamReader(resource.method_14482(), java.nio.charset.StandardCharsets.UTF_8)) {
                com.google.gson.JsonParser.parseReader(in).getAsJsonObject().entrySet()
                        .forEach(e -> class_2561.TRANSLATIONS.put(e.getKey(), e.getValue().getAsString()));
            } catch (java.io.IOException e) {
                System.err.println("Cannot read " + resource + ": " + e);
            }
        });
        ResourceReloads.reload(resources);
    }

    /** Points the crosshair at a block or the creature two blocks ahead, or at nothing. */
    public void look(String what) {
        class_2338 pos = new class_2338(0, 1, 2);
        field_1687.blocks.remove(pos);
        field_1687.hit = null;
        switch (what) {
            case "block" -> {
                field_1687.blocks.put(pos, class_2246.field_10504.method_9564());
                field_1765 = field_1687.hit = new class_3965(new class_243(0.5, 1.62, 2.0), class_2350.field_11043, pos, false);
            }
            case "entity" -> field_1765 = new class_3966(target);
            case "air" -> field_1765 = class_3965.method_17778(new class_243(0.5, 1.62, 5.5), class_2350.field_11036, new class_2338(0, 1, 5));
            default -> throw new IllegalArgumentException("look block|entity|air");
        }
    }

    /**
     * Holds a key for some ticks: pressed (one click) before the first, let go after the last. As in the game, the next
     * tick reads the release (it stops using the item or breaking the block), so a new press waits for that tick.
     */
    public void hold(class_304 key, int ticks) {
        if (field_1724.method_6115() && !field_1690.field_1904.method_1434() || field_1761.destroying && !field_1690.field_1886.method_1434()) {
            tick();
        }
        key.setDown(true);
        for (int i = 0; i < ticks; i++) tick();
        key.setDown(false);
    }

    public void tick() {
        field_1687.gameTime++;
        if (field_1755 == null) handleKeybinds();
        // The creature in front strikes every 10 ticks; a raised shield blocks it, which the player hears.
        if (field_1765 instanceof class_3966 && field_1724.method_6039() && field_1687.gameTime % 10 == 0) {
            soundManager.method_4873(new class_1109(new class_2960("minecraft", "item.shield.block"), 1.0f, field_1724.x, field_1724.y, field_1724.z));
        }
        // The keyboard input: forward and strafe impulses from the movement keys held this tick.
        field_1724.field_6250 = field_1690.field_1894.method_1434() ? 1.0f : 0.0f;
        field_1724.field_6212 = (field_1690.field_1913.method_1434() ? 1.0f : 0.0f) - (field_1690.field_1849.method_1434() ? 1.0f : 0.0f);
        field_1724.tick();
        if (field_1724.field_7513 != null) field_1724.field_7513.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void handleKeybinds() {
        handleReleasedKeys();
        while (field_1690.field_1886.method_1436()) {
            if (!field_1724.method_6115()) startAttack();
        }
        while (field_1690.field_1904.method_1436()) {
            if (!field_1724.method_6115()) startUseItem(useHand);
        }
        if (field_1690.field_1886.method_1434() && !field_1724.method_6115() && field_1765 instanceof class_3965 hit
                && hit.method_17783() == class_239.class_240.field_1332) {
            field_1761.continueDestroyBlock(hit.method_17777(), hit.method_17780());
        }
    }

    /** Letting go of use stops using the item; letting go of attack stops breaking the block. */
    private void handleReleasedKeys() {
        if (field_1724.method_6115() && !field_1690.field_1904.method_1434()) field_1761.releaseUsingItem(field_1724);
        if (field_1761.destroying && !field_1690.field_1886.method_1434()) field_1761.stopDestroyBlock();
    }

    /** A left click: attacks the creature, starts breaking the block or swings at the air; true when it attacked. */
    private boolean startAttack() {
        if (field_1765 instanceof class_3966 hit) {
            field_1761.attack(field_1724, hit.method_17782());
            return true;
        }
        field_1724.swing(class_1268.field_5808);
        if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            field_1761.startDestroyBlock(hit.method_17777(), hit.method_17780());
            return false;
        }
        return true;
    }

    /** A right click: use on the creature or block first; if that passes, use the item itself. */
    private void startUseItem(class_1268 hand) {
        if (field_1765 instanceof class_3966 hit) {
            if (field_1761.interactAt(field_1724, hit.method_17782(), hit, hand).method_23665()
                    || field_1761.interact(field_1724, hit.method_17782(), hand).method_23665()) return;
        } else if (field_1765 instanceof class_3965 hit && hit.method_17783() == class_239.class_240.field_1332) {
            if (field_1761.useItemOn(field_1724, hand, hit).method_23665()) return;
        }
        field_1761.useItem(field_1724, hand);
    }

    /** One frame into a fresh recording buffer source; the caller reads its layers. */
    public class_4597.class_4598 render(float partialTick) {
        this.partialTick = partialTick;
        buffers.clear();
        field_1773.renderFrame(partialTick, buffers);
        if (field_1755 != null) field_1755.method_25394(new class_332(), 0, 0, partialTick);
        return buffers;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 640, 360); // a 1920x1080 window at GUI scale 3
    }

    public class_3300 method_1478() {
        return resources;
    }

    public class_918 method_1480() {
        return itemRenderer;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public float method_1488() {
        return partialTick;
    }

    public boolean method_1493() {
        return false;
    }

    public class_3283 method_1520() {
        return packs;
    }

    public class_776 method_1541() {
        return blockRenderer;
    }

    public class_1092 method_1554() {
        return models;
    }

    public class_898 method_1561() {
        return entityRenderers;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_5599 method_31974() {
        return entityModels;
    }

    public class_824 method_31975() {
        return blockEntityRenderers;
    }
}
