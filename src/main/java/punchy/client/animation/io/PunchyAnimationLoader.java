package punchy.client.animation.io;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.joml.Vector3f;

import punchy.client.animation.data.AnimationClip;
import punchy.client.animation.data.BoneTrack;
import punchy.client.animation.data.Keyframe;

/**
 * Reads Bedrock-style animation files ("animations": name → clip) of namespace punchy. A clip
 * has "loop" (true, false or "hold_on_last_frame"), "animation_length" (default: its last key),
 * clip-level "effects", a "timeline" and "sound_effects" (time → name, list or {"effect": name}),
 * and "bones" with "position" (pixels), "rotation" (degrees) and "scale" channels, each either
 * time → vector or one vector at time 0. Never throws: a bad file or clip is skipped.
 */
public final class PunchyAnimationLoader {
    private static final String[] CHANNELS = {"position", "rotation", "scale"};

    private PunchyAnimationLoader() {
    }

    public static Map<String, AnimationClip> loadAll(class_3300 resourceManager) {
        return loadAll(resourceManager, "animations");
    }

    /**
     * Every json under assets/punchy/<folder>/, in path order, so a later file replaces an
     * earlier clip of the same name.
     */
    public static Map<String, AnimationClip> loadAll(class_3300 resourceManager, String folder) {
        Map<String, AnimationClip> clips = new HashMap<>();
        TreeMap<String, class_3298> files = new TreeMap<>();
        try {
            resourceManager.method_14488(folder, id -> id.method_12832().endsWith(".json")).forEach((id, resource) -> {
                if ("punchy".equals(id.method_12836())) {
                    files.put(id.method_12832(), resource);
                }
            });
        } catch (Exception ignored) {
            // A folder that cannot be listed loads nothing.
        }
        for (Map.Entry<String, class_3298> file : files.entrySet()) {
            try (Reader reader = new InputStreamReader(file.getValue().method_14482(), StandardCharsets.UTF_8)) {
                JsonObject animations = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("animations");
                for (Map.Entry<String, JsonElement> clip : animations.entrySet()) {
                    try {
                        clips.put(clip.getKey(), parseClip(clip.getKey(), clip.getValue().getAsJsonObject()));
                    } catch (Exception ignored) {
                        // A broken clip is skipped.
                    }
                }
            } catch (Exception ignored) {
                // A broken file is skipped.
            }
        }
        return clips;
    }

    private static AnimationClip parseClip(String name, JsonObject json) {
        JsonElement loopJson = json.get("loop");
        boolean hold = loopJson != null && "hold_on_last_frame".equals(loopJson.getAsString());
        boolean loop = !hold && loopJson != null && loopJson.getAsBoolean();
        TreeMap<Float, Set<String>> timeline = parseTimed(json.get("timeline"));
        TreeMap<Float, Set<String>> sounds = parseTimed(json.get("sound_effects"));
        float lastKey = Math.max(timeline.isEmpty() ? 0f : timeline.lastKey(), sounds.isEmpty() ? 0f : sounds.lastKey());
        Map<String, BoneTrack> tracks = new HashMap<>();
        JsonObject bones = json.has("bones") ? json.getAsJsonObject("bones") : new JsonObject();
        for (Map.Entry<String, JsonElement> bone : bones.entrySet()) {
            TreeMap<Float, Vector3f[]> channels = new TreeMap<>();
            JsonObject boneJson = bone.getValue().getAsJsonObject();
            for (int c = 0; c < CHANNELS.length; c++) {
                JsonElement channel = boneJson.get(CHANNELS[c]);
                if (channel == null) {
                    continue;
                }
                if (!channel.isJsonObject()) {
                    JsonObject single = new JsonObject();
                    single.add("0", channel);
                    channel = single;
                }
                for (Map.Entry<String, JsonElement> key : channel.getAsJsonObject().entrySet()) {
                    try {
                        float time = Float.parseFloat(key.getKey().trim());
                        Vector3f value = parseVector(key.getValue());
                        if (value != null) {
                            channels.computeIfAbsent(time, t -> new Vector3f[3])[c] = value;
                        }
                    } catch (RuntimeException e) {
                        // An expression or malformed key cannot be evaluated and is left out.
                    }
                }
            }
            TreeMap<Float, Keyframe> index = new TreeMap<>();
            channels.forEach((time, v) -> index.put(time, new Keyframe(time, v[0], v[1], v[2])));
            if (!index.isEmpty()) {
                lastKey = Math.max(lastKey, index.lastKey());
            }
            tracks.put(bone.getKey(), new BoneTrack(index));
        }
        float length = json.has("animation_length") ? json.get("animation_length").getAsFloat() : lastKey;
        Set<String> effects = new LinkedHashSet<>();
        addNames(json.get("effects"), effects);
        return new AnimationClip(name, length, loop, hold, tracks, effects, timeline, sounds);
    }

    /**
     * [x, y, z], a single number (uniform), or {"post": v} / {"pre": v} (post wins).
     */
    private static Vector3f parseVector(JsonElement json) {
        if (json.isJsonObject()) {
            JsonObject obj = json.getAsJsonObject();
            JsonElement value = obj.has("post") ? obj.get("post") : obj.get("pre");
            return value == null ? null : parseVector(value);
        }
        if (json.isJsonArray()) {
            JsonArray a = json.getAsJsonArray();
            return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
        }
        return new Vector3f(json.getAsFloat());
    }

    private static TreeMap<Float, Set<String>> parseTimed(JsonElement json) {
        TreeMap<Float, Set<String>> map = new TreeMap<>();
        if (json != null) {
            for (Map.Entry<String, JsonElement> key : json.getAsJsonObject().entrySet()) {
                addNames(key.getValue(), map.computeIfAbsent(Float.parseFloat(key.getKey().trim()), t -> new LinkedHashSet<>()));
            }
        }
        return map;
    }

    /**
     * A name, a list of names, or {"effect": name}; names are trimmed and blanks dropped.
     */
    private static void addNames(JsonElement json, Set<String> out) {
        if (json == null || json.isJsonNull()) {
            return;
        }
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> addNames(e, out));
        } else if (json.isJsonObject()) {
            addNames(json.getAsJsonObject().get("effect"), out);
        } else if (!json.getAsString().isBlank()) {
            out.add(json.getAsString().trim());
        }
    }
}
