/*
 * Copies the tuning values held in PunchyDebug's static fields to and from pretty-printed JSON
 * files under the game directory's config/punchy folder. Saving builds one object with five
 * sections (global, arm_right, arm_left, item_right, item_left) and writes it to the session file.
 * Loading reads the default file and writes each present section back into the fields.
 * writeDefaultFromResources puts the bundled default JSON into that default file, so a load sees
 * the bundled values only after it has run. Each public read or write catches its I/O exceptions
 * and returns normally, giving callers no failure signal.
 */
package punchy.client.debug;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;

import punchy.util.ResourceLocationCompat;

/**
 * Utility for reading/writing tuning jsons.
 */
public class PunchyTuningIO {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Overwrites the default file on every call, so hand edits there are replaced by the bundled
     * resource's bytes, which are copied unparsed. A null manager makes this a no-op. An
     * IOException aborts it silently, while other exceptions reach the caller.
     */
    public static void writeDefaultFromResources(class_3300 manager) {
        if (manager == null) return;
        class_2960 res = ResourceLocationCompat.fromNamespaceAndPath("punchy", "tuning/default.json");
        // try-with-resources closes the stream even when the copy fails partway.
        try (InputStream in = manager.getResourceOrThrow(res).method_14482()) {
            byte[] data = in.readAllBytes();
            Path out = getDefaultPath();
            // The config/punchy folder may not exist yet; without this the write fails with an
            // IOException that is then swallowed.
            Files.createDirectories(out.getParent());
            Files.write(out, data);
        } catch (IOException ignored) {
        }
    }

    /**
     * Replaces the session file's previous contents with the current fields; a write failure
     * leaves the old file or none.
     */
    public static void saveSession() {
        try {
            writeJson(getSessionPath(), buildJson());
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads the default file, not the session file, and does nothing if it is absent. Catching
     * every Exception also covers malformed JSON and a non-object root. A failure midway keeps
     * earlier sections applied; for example, a string under arm_left throws only after global and
     * arm_right were set.
     */
    public static void loadDefaultToDebug() {
        Path path = getDefaultPath();
        if (!Files.exists(path)) return;
        try {
            String content = Files.readString(path, StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(content).getAsJsonObject();
            applyJson(root);
        } catch (Exception ignored) {
        }
    }

    public static Path getSessionPath() {
        return getGameDir().resolve("config").resolve("punchy").resolve("punchy_tuning_session.json");
    }

    public static Path getDefaultPath() {
        return getGameDir().resolve("config").resolve("punchy").resolve("punchy_tuning_default.json");
    }

    /**
     * Both path getters resolve from this directory, so the session and default files always sit
     * side by side in config/punchy.
     */
    private static Path getGameDir() {
        class_310 mc = class_310.method_1551();
        return mc.field_1697.toPath();
    }

    private static void writeJson(Path path, JsonObject root) throws IOException {
        Files.createDirectories(path.getParent());
        byte[] data = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
        Files.write(path, data);
    }

    /**
     * A missing section leaves its fields untouched, while a present one resets every field it
     * covers, with absent keys falling back to 0 or scale 1. For example, {"global":{"pos_x":0.5}}
     * sets POS_X to 0.5, the other positions and rotations to 0 and SCALE to 1, and leaves arms
     * and items alone.
     */
    private static void applyJson(JsonObject root) {
        if (root == null) return;
        applySection(root.getAsJsonObject("global"), Section.GLOBAL);
        applySection(root.getAsJsonObject("arm_right"), Section.ARM_RIGHT);
        applySection(root.getAsJsonObject("arm_left"), Section.ARM_LEFT);
        applySection(root.getAsJsonObject("item_right"), Section.ITEM_RIGHT);
        applySection(root.getAsJsonObject("item_left"), Section.ITEM_LEFT);
    }

    private enum Section { GLOBAL, ARM_RIGHT, ARM_LEFT, ITEM_RIGHT, ITEM_LEFT }

    /**
     * All ten keys are read for every section, but pivots are stored only for the two item
     * sections; global and arm sections drop them.
     */
    private static void applySection(JsonObject section, Section type) {
        if (section == null) return;
        float px = getFloat(section, "pos_x", 0f);
        float py = getFloat(section, "pos_y", 0f);
        float pz = getFloat(section, "pos_z", 0f);
        float rx = getFloat(section, "rot_x", 0f);
        float ry = getFloat(section, "rot_y", 0f);
        float rz = getFloat(section, "rot_z", 0f);
        float sc = getFloat(section, "scale", 1f);
        float pvX = getFloat(section, "pivot_x", 0f);
        float pvY = getFloat(section, "pivot_y", 0f);
        float pvZ = getFloat(section, "pivot_z", 0f);
        switch (type) {
            case GLOBAL -> {
                PunchyDebug.POS_X = px; PunchyDebug.POS_Y = py; PunchyDebug.POS_Z = pz;
                PunchyDebug.ROT_X = rx; PunchyDebug.ROT_Y = ry; PunchyDebug.ROT_Z = rz;
                PunchyDebug.SCALE = sc;
            }
            case ARM_RIGHT -> {
                PunchyDebug.ARM_R_POS_X = px; PunchyDebug.ARM_R_POS_Y = py; PunchyDebug.ARM_R_POS_Z = pz;
                PunchyDebug.ARM_R_ROT_X = rx; PunchyDebug.ARM_R_ROT_Y = ry; PunchyDebug.ARM_R_ROT_Z = rz;
                // One scale value goes to all three axes, so the file cannot express a non-uniform
                // arm or item scale.
                PunchyDebug.ARM_R_SCALE_X = sc;
                PunchyDebug.ARM_R_SCALE_Y = sc;
                PunchyDebug.ARM_R_SCALE_Z = sc;
            }
            case ARM_LEFT -> {
                PunchyDebug.ARM_L_POS_X = px; PunchyDebug.ARM_L_POS_Y = py; PunchyDebug.ARM_L_POS_Z = pz;
                PunchyDebug.ARM_L_ROT_X = rx; PunchyDebug.ARM_L_ROT_Y = ry; PunchyDebug.ARM_L_ROT_Z = rz;
                PunchyDebug.ARM_L_SCALE_X = sc;
                PunchyDebug.ARM_L_SCALE_Y = sc;
                PunchyDebug.ARM_L_SCALE_Z = sc;
            }
            case ITEM_RIGHT -> {
                PunchyDebug.ITEM_R_POS_X = px; PunchyDebug.ITEM_R_POS_Y = py; PunchyDebug.ITEM_R_POS_Z = pz;
                PunchyDebug.ITEM_R_ROT_X = rx; PunchyDebug.ITEM_R_ROT_Y = ry; PunchyDebug.ITEM_R_ROT_Z = rz;
                PunchyDebug.ITEM_R_SCALE_X = sc;
                PunchyDebug.ITEM_R_SCALE_Y = sc;
                PunchyDebug.ITEM_R_SCALE_Z = sc;
                PunchyDebug.ITEM_R_PIVOT_X = pvX; PunchyDebug.ITEM_R_PIVOT_Y = pvY; PunchyDebug.ITEM_R_PIVOT_Z = pvZ;
            }
            case ITEM_LEFT -> {
                PunchyDebug.ITEM_L_POS_X = px; PunchyDebug.ITEM_L_POS_Y = py; PunchyDebug.ITEM_L_POS_Z = pz;
                PunchyDebug.ITEM_L_ROT_X = rx; PunchyDebug.ITEM_L_ROT_Y = ry; PunchyDebug.ITEM_L_ROT_Z = rz;
                PunchyDebug.ITEM_L_SCALE_X = sc;
                PunchyDebug.ITEM_L_SCALE_Y = sc;
                PunchyDebug.ITEM_L_SCALE_Z = sc;
                PunchyDebug.ITEM_L_PIVOT_X = pvX; PunchyDebug.ITEM_L_PIVOT_Y = pvY; PunchyDebug.ITEM_L_PIVOT_Z = pvZ;
            }
        }
    }

    /**
     * Returns def when the key is absent or Gson cannot convert the value to a float, such as an
     * array, object or null, so one bad entry keeps the rest of the section loading.
     */
    private static float getFloat(JsonObject obj, String key, float def) {
        try {
            return obj.has(key) ? obj.get(key).getAsFloat() : def;
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * Uses the same section names and keys that applyJson reads, so a written file loads back; a
     * new field must be added on both sides.
     */
    private static JsonObject buildJson() {
        JsonObject root = new JsonObject();
        root.add("global", globalSection());
        root.add("arm_right", armSection(true));
        root.add("arm_left", armSection(false));
        root.add("item_right", itemSection(true));
        root.add("item_left", itemSection(false));
        return root;
    }

    private static JsonObject globalSection() {
        JsonObject obj = new JsonObject();
        obj.addProperty("pos_x", PunchyDebug.POS_X);
        obj.addProperty("pos_y", PunchyDebug.POS_Y);
        obj.addProperty("pos_z", PunchyDebug.POS_Z);
        obj.addProperty("rot_x", PunchyDebug.ROT_X);
        obj.addProperty("rot_y", PunchyDebug.ROT_Y);
        obj.addProperty("rot_z", PunchyDebug.ROT_Z);
        obj.addProperty("scale", PunchyDebug.SCALE);
        return obj;
    }

    /**
     * Only X reaches the file: with ARM_R_SCALE_X 1.2 and ARM_R_SCALE_Y 0.8, the file holds scale
     * 1.2 and a later load sets all three axes to 1.2.
     */
    private static JsonObject armSection(boolean right) {
        JsonObject obj = new JsonObject();
        if (right) {
            obj.addProperty("pos_x", PunchyDebug.ARM_R_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ARM_R_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ARM_R_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ARM_R_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ARM_R_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ARM_R_ROT_Z);
            obj.addProperty("scale", PunchyDebug.ARM_R_SCALE_X); // Use X as representative scalar
        } else {
            obj.addProperty("pos_x", PunchyDebug.ARM_L_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ARM_L_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ARM_L_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ARM_L_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ARM_L_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ARM_L_ROT_Z);
            obj.addProperty("scale", PunchyDebug.ARM_L_SCALE_X);
        }
        return obj;
    }

    /**
     * Unlike arm sections, item sections also carry pivot offsets, which applySection stores back
     * into the matching ITEM pivot fields.
     */
    private static JsonObject itemSection(boolean right) {
        JsonObject obj = new JsonObject();
        if (right) {
            obj.addProperty("pos_x", PunchyDebug.ITEM_R_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ITEM_R_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ITEM_R_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ITEM_R_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ITEM_R_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ITEM_R_ROT_Z);
            obj.addProperty("scale", PunchyDebug.ITEM_R_SCALE_X);
            obj.addProperty("pivot_x", PunchyDebug.ITEM_R_PIVOT_X);
            obj.addProperty("pivot_y", PunchyDebug.ITEM_R_PIVOT_Y);
            obj.addProperty("pivot_z", PunchyDebug.ITEM_R_PIVOT_Z);
        } else {
            obj.addProperty("pos_x", PunchyDebug.ITEM_L_POS_X);
            obj.addProperty("pos_y", PunchyDebug.ITEM_L_POS_Y);
            obj.addProperty("pos_z", PunchyDebug.ITEM_L_POS_Z);
            obj.addProperty("rot_x", PunchyDebug.ITEM_L_ROT_X);
            obj.addProperty("rot_y", PunchyDebug.ITEM_L_ROT_Y);
            obj.addProperty("rot_z", PunchyDebug.ITEM_L_ROT_Z);
            obj.addProperty("scale", PunchyDebug.ITEM_L_SCALE_X);
            obj.addProperty("pivot_x", PunchyDebug.ITEM_L_PIVOT_X);
            obj.addProperty("pivot_y", PunchyDebug.ITEM_L_PIVOT_Y);
            obj.addProperty("pivot_z", PunchyDebug.ITEM_L_PIVOT_Z);
        }
        return obj;
    }
}
