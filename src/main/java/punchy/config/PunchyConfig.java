/*
 * Keeps the mod's user settings in a static current Data, loads them from a JSON file under the
 * game directory and writes edits back to it. Code reads settings through the static getters,
 * which read current on each call. Edits go through a copy from snapshot passed to applyAndSave.
 * current is only ever replaced whole, by setCurrent, which also rebuilds the normalised item
 * blacklist and copies enableTuning into the debug flag.
 */
package punchy.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import punchy.client.debug.PunchyDebug;

/**
 * User settings, kept as one current Data and stored as pretty JSON in
 * config/punchy/punchy.json under the game directory.
 */
public final class PunchyConfig {
    /**
     * Used both for the file and for deep copies; pretty printing only changes the file layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Field names are the JSON keys. Gson builds Data through its no-arg constructor, so any key
     * missing from the file keeps the default set here.
     */
    public static class Data {
        public boolean renderArmorArmsFP = false;
        public boolean disableEnhancedFireArmEffects = false;
        public float animationSpeed = 5.5F;
        public boolean disableBoatFirstPersonAnimations = false;
        public boolean disableArmPhysics = false;
        public boolean disableNativeItemPhysics = false;
        public boolean disableBoatMinecartRaftModels = false;
        public boolean disablePistonModels = false;
        public boolean disableChestModels = false;
        public boolean disableEnchantingTableModels = false;
        public boolean enableMod = true;
        public boolean enableTuning = false;
        public boolean bettercombatCompat = false;
        public boolean disableResourcePackModelParts = false;
        /**
         * Entries are item ids or bare namespaces as the user typed them. This can become null
         * when the file holds a JSON null, a case that both copy and setCurrent handle.
         */
        public List<String> itemBlacklist = new ArrayList<>();
    }

    // Exists before load(), since keybinds and mixins may read it first.
    private static Data current = new Data();
    // Normalised blacklist entries, rebuilt whenever current changes.
    private static Set<String> blacklist = Set.of();

    private PunchyConfig() {}

    /**
     * The path is rebuilt from the client's game directory on every call, so it needs the client
     * instance to exist.
     */
    private static Path getPath() {
        return class_310.method_1551().field_1697.toPath().resolve("config").resolve("punchy").resolve("punchy.json");
    }

    /**
     * A missing file gives defaults; a broken one also gives defaults.
     */
    public static void load() {
        Data data = null;
        try {
            Path path = getPath();
            // A file that holds only JSON null makes Gson return null, and that also falls back to
            // defaults below.
            if (Files.exists(path)) data = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), Data.class);
        } catch (Exception ignored) {
            // Defaults below.
        }
        setCurrent(data != null ? data : new Data());
    }

    public static Data snapshot() {
        // Returns a deep copy, so a caller can edit it freely without changing live settings until
        // applyAndSave.
        return copy(current);
    }

    public static void applyAndSave(Data data) {
        // Copying first keeps later edits to the caller's object from reaching current. The file
        // is written only after the settings are applied.
        setCurrent(copy(data));
        try {
            Path path = getPath();
            Files.createDirectories(path.getParent());
            // Writes the entries as the user gave them, not the normalised set.
            Files.writeString(path, GSON.toJson(current), StandardCharsets.UTF_8);
        } catch (Exception ignored) {
            // Best-effort: the settings still apply for this session.
        }
    }

    private static Data copy(Data src) {
        // The JSON round trip gives a deep copy, including a new blacklist list.
        Data copy = GSON.fromJson(GSON.toJson(src), Data.class);
        if (copy.itemBlacklist == null) copy.itemBlacklist = new ArrayList<>();
        return copy;
    }

    private static void setCurrent(Data data) {
        Set<String> set = new HashSet<>();
        if (data.itemBlacklist != null) {
            for (String entry : data.itemBlacklist) {
                if (entry == null) continue;
                String s = entry.trim().toLowerCase(Locale.ROOT);
                // Example: " Minecraft: " trims and lowers to "minecraft:", then loses the colon
                // and becomes the namespace entry "minecraft"; entries "" and ":" end up empty and
                // are dropped.
                if (s.endsWith(":")) s = s.substring(0, s.length() - 1);
                if (!s.isEmpty()) set.add(s);
            }
        }
        // The set is built fully before either field changes, so readers never see a new current
        // paired with an old set built from other data.
        current = data;
        blacklist = set;
        // The renderer draws the tuning offsets and the grip-pivot marker while tuning is enabled.
        PunchyDebug.DEBUG_POSITION_ENABLED = data.enableTuning;
    }

    /**
     * Matches an entry equal to the item id ("minecraft:stick") or to its bare namespace
     * ("minecraft"). Null and empty stacks never match.
     */
    public static boolean isItemBlacklisted(class_1799 stack) {
        // An empty blacklist returns before any registry lookup.
        if (stack == null || stack.method_7960() || blacklist.isEmpty()) return false;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        // For the id "minecraft:stick", only the entries "minecraft:stick" or "minecraft" match; a
        // bare path such as "stick" does not.
        return id != null && (blacklist.contains(id.toString()) || blacklist.contains(id.method_12836()));
    }

    /**
     * Each getter reads current on the call, so a load or applyAndSave takes effect at the next
     * read.
     */
    public static float getAnimationSpeed() { return current.animationSpeed; }
    public static boolean isModEnabled() { return current.enableMod; }
    public static boolean enableTuning() { return current.enableTuning; }
    public static boolean disableArmPhysics() { return current.disableArmPhysics; }
    public static boolean disableNativeItemPhysics() { return current.disableNativeItemPhysics; }
    public static boolean renderArmorArmsFP() { return current.renderArmorArmsFP; }
    public static boolean disableEnhancedFireArmEffects() { return current.disableEnhancedFireArmEffects; }
    public static boolean disableBoatFirstPersonAnimations() { return current.disableBoatFirstPersonAnimations; }
    public static boolean disableBoatMinecartRaftModels() { return current.disableBoatMinecartRaftModels; }
    public static boolean disablePistonModels() { return current.disablePistonModels; }
    public static boolean disableChestModels() { return current.disableChestModels; }
    public static boolean disableEnchantingTableModels() { return current.disableEnchantingTableModels; }
    public static boolean disableResourcePackModelParts() { return current.disableResourcePackModelParts; }
}
