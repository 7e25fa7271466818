/*
 * Rebuilds tool, arm-tool and arm-mesh tuning from a resource JSON on each loadAndApply, clearing
 * all three stores first. apply goes through the sections in order: global tool profiles, per-kind
 * profiles with their animation lists, per-item overrides, arm kinds, then arm mesh. Helpers turn
 * JSON objects into profiles and typed lists. Any exception during the walk, such as an unknown
 * kind name failing valueOf, stops it and resets again, so a partly applied file never stays in
 * effect.
 */
package punchy.config;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import punchy.client.render.ToolTuning;
import punchy.client.renderer.layer.ArmMeshTuning;
import punchy.client.renderer.layer.ArmToolTuning;
import punchy.client.renderer.layer.PlayerArmModelLayer;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;
import punchy.util.ResourceLocationCompat;

/**
 * Reads punchy:tuning/default.json into ToolTuning, ArmToolTuning and ArmMeshTuning. Its sections:
 * tool_global {right, left}, tool_kinds {KIND: {right, left, custom_animation,
 * custom_item_animation, better_combat}}, tool_items {"ns:path": {kind, model, and the same keys as
 * a kind}}, arm_kinds {ARM_KIND: {right, left}}, arm_mesh {right, left}. A hand given alone is
 * mirrored for the other one in the tool sections. The debug sections (global, arm_right, ...) are
 * PunchyTuningIO's.
 */
public final class PunchyTuningConfig {
    private static final Gson GSON = new Gson();
    private static final class_2960 ID = ResourceLocationCompat.fromNamespaceAndPath("punchy", "tuning/default.json");

    /**
     * Gson fills these by field name, so the snake_case names are part of the file format; keys
     * that are absent stay null.
     */
    public static class CustomAnimationEntry {
        public String type;
        public String name;
        public String var_1, var_2, var_3;
        public String alternateName;
        public String critical_hit;
        public Float loop_speed_max;
        public Float loop_speed_ramp;
        public Boolean stop_immediate;
        public String key;
        public Boolean isJavaBlock;
    }

    /**
     * Holds up to six attack names for one entry; a key that is absent stays null.
     */
    public static class BetterCombatEntry {
        public String type;
        public String attack_1, attack_2, attack_3, attack_4, attack_5, attack_6;
    }

    private PunchyTuningConfig() {}

    /**
     * Starts from the built-in defaults each time; a missing file leaves them, and so does a
     * broken one.
     */
    public static void loadAndApply(class_3300 resourceManager) {
        // Resetting first keeps values from an earlier load from surviving a file that no longer
        // sets them.
        reset();
        try {
            Optional<class_3298> resource = resourceManager.method_14486(ID);
            if (resource.isEmpty()) return;
            try (Reader reader = new InputStreamReader(resource.get().method_14482(), StandardCharsets.UTF_8)) {
                // getAsJsonObject throws when the top level is not an object; the catch below
                // handles it like any other failure.
                apply(JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (Exception ignored) {
            // Clears any sections that were applied before the failure.
            reset();
        }
    }

    private static void reset() {
        ToolTuning.resetDefaults();
        ArmToolTuning.reset();
        // A null profile clears a hand; false is the right hand and true the left, as in apply.
        ArmMeshTuning.set(false, null);
        ArmMeshTuning.set(true, null);
    }

    private static void apply(JsonObject root) {
        JsonObject global = root.getAsJsonObject("tool_global");
        if (global != null) {
            ToolTuning.Profile[] p = profiles(global);
            // Index 0 of a profiles array is the right hand (false) and index 1 the left (true).
            ToolTuning.applyGlobal(false, p[0]);
            ToolTuning.applyGlobal(true, p[1]);
        }
        for (Map.Entry<String, JsonElement> e : entries(root, "tool_kinds")) {
            // Section keys are matched to enum constant names after upper-casing; an unknown key
            // makes valueOf throw, which aborts the whole load.
            ToolKind kind = ToolKind.valueOf(e.getKey().toUpperCase(Locale.ROOT));
            JsonObject o = e.getValue().getAsJsonObject();
            ToolTuning.Profile[] p = profiles(o);
            ToolTuning.apply(kind, false, p[0]);
            ToolTuning.apply(kind, true, p[1]);
            ToolTuning.applyGroupAnimation(kind, list(o, "custom_animation", CustomAnimationEntry.class));
            ToolTuning.applyGroupItemAnimation(kind, list(o, "custom_item_animation", CustomAnimationEntry.class));
            ToolTuning.applyGroupBetterCombat(kind, list(o, "better_combat", BetterCombatEntry.class));
        }
        // An item entry needs a kind; without one ToolTuning ignores it.
        for (Map.Entry<String, JsonElement> e : entries(root, "tool_items")) {
            JsonObject o = e.getValue().getAsJsonObject();
            // kind is optional here and passed as null when absent.
            ToolKind kind = o.has("kind") ? ToolKind.valueOf(o.get("kind").getAsString().toUpperCase(Locale.ROOT)) : null;
            ToolTuning.Profile[] p = profiles(o);
            ToolTuning.applySpecific(class_2960.method_12829(e.getKey()), kind,
                    o.has("model") ? o.get("model").getAsString() : null,
                    list(o, "custom_animation", CustomAnimationEntry.class),
                    list(o, "custom_item_animation", CustomAnimationEntry.class),
                    list(o, "better_combat", BetterCombatEntry.class),
                    p[0], p[1]);
        }
        for (Map.Entry<String, JsonElement> e : entries(root, "arm_kinds")) {
            PlayerArmModelLayer.ToolKind kind = PlayerArmModelLayer.ToolKind.valueOf(e.getKey().toUpperCase(Locale.ROOT));
            JsonObject o = e.getValue().getAsJsonObject();
            // A missing hand makes Gson return null; unlike the tool sections, arm kinds are not
            // mirrored.
            ArmToolTuning.set(kind, false, GSON.fromJson(o.get("right"), ArmToolTuning.Profile.class));
            ArmToolTuning.set(kind, true, GSON.fromJson(o.get("left"), ArmToolTuning.Profile.class));
        }
        JsonObject mesh = root.getAsJsonObject("arm_mesh");
        if (mesh != null) {
            ArmMeshTuning.set(false, GSON.fromJson(mesh.get("right"), ArmMeshTuning.Profile.class));
            ArmMeshTuning.set(true, GSON.fromJson(mesh.get("left"), ArmMeshTuning.Profile.class));
        }
    }

    private static Iterable<Map.Entry<String, JsonElement>> entries(JsonObject root, String key) {
        JsonObject o = root.getAsJsonObject(key);
        // A missing section gives an empty iterable, so the loop does nothing.
        return o != null ? o.entrySet() : List.of();
    }

    /** A fresh list each load, or null when the key is absent (the writers then keep kind data). */
    private static <T> List<T> list(JsonObject o, String key, Class<T> type) {
        // An absent key makes o.get return null and Gson returns null for it; an entry present in
        // the JSON yields a new list on each load.
        return GSON.fromJson(o.get(key), TypeToken.getParameterized(List.class, type).getType());
    }

    /** {right, left}; a hand given alone is mirrored for the other, none gives nulls. */
    private static ToolTuning.Profile[] profiles(JsonObject o) {
        ToolTuning.Profile right = profile(o.getAsJsonObject("right"));
        ToolTuning.Profile left = profile(o.getAsJsonObject("left"));
        // Mirroring happens only when exactly one hand is given; when both are present each is
        // used as written.
        if (left == null && right != null) left = right.mirror();
        if (right == null && left != null) right = left.mirror();
        return new ToolTuning.Profile[] {right, left};
    }

    /** Keys are the Profile field names; scale defaults to 1, the rest to 0. */
    private static ToolTuning.Profile profile(JsonObject o) {
        if (o == null) return null;
        // Example: {"scale":2,"offY":0.5} gives scale 2, offY 0.5, every other offset, rotation
        // and pivot 0, and physicsMode null.
        ToolTuning.Profile p = new ToolTuning.Profile(f(o, "scale", 1f),
                f(o, "offX", 0f), f(o, "offY", 0f), f(o, "offZ", 0f),
                f(o, "rotX", 0f), f(o, "rotY", 0f), f(o, "rotZ", 0f),
                f(o, "pivotX", 0f), f(o, "pivotY", 0f), f(o, "pivotZ", 0f),
                o.has("physicsMode") ? ToolTuning.PhysicsMode.valueOf(o.get("physicsMode").getAsString().toUpperCase(Locale.ROOT)) : null);
        // When physicsSettings is absent, Gson gets null and returns null.
        p.physicsSettings = GSON.fromJson(o.get("physicsSettings"), ToolTuning.PhysicsSettings.class);
        return p;
    }

    private static float f(JsonObject o, String key, float def) {
        // getAsFloat throws on a value that is not numeric, which aborts the load.
        return o.has(key) ? o.get(key).getAsFloat() : def;
    }
}
