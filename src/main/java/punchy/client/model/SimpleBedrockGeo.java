package punchy.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5603;
import net.minecraft.class_630;

import org.joml.Vector3f;

/**
 * The player skeleton from a Bedrock geometry file (format 1.12+, first geometry entry). Parts
 * carry no cubes; each holds its bone's pivot minus its parent's pivot (raw pixels) and its
 * rotation in radians as initial pose.
 */
public final class SimpleBedrockGeo {
    public static final Map<String, class_630> loadedParts = new HashMap<>();
    public static final Map<String, Vector3f> bedrockLocalPivots = new HashMap<>();

    private SimpleBedrockGeo() {
    }

    /**
     * Never throws: renderers call it every frame while the skeleton is missing, so a failure
     * leaves both maps empty.
     */
    public static void load(class_2960 id) {
        loadedParts.clear();
        bedrockLocalPivots.clear();
        try (Reader reader = new InputStreamReader(class_310.method_1551().method_1478().method_14486(id).orElseThrow()
                .method_14482(), StandardCharsets.UTF_8)) {
            JsonObject geo = JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();
            // Bones may come before their parents, so all are indexed first.
            Map<String, JsonObject> bones = new HashMap<>();
            for (JsonElement element : geo.getAsJsonArray("bones")) {
                JsonObject bone = element.getAsJsonObject();
                bones.put(bone.get("name").getAsString(), bone);
            }
            Map<String, class_630> parts = new HashMap<>();
            Map<String, Vector3f> pivots = new HashMap<>();
            for (Map.Entry<String, JsonObject> entry : bones.entrySet()) {
                JsonObject bone = entry.getValue();
                Vector3f pivot = vec(bone, "pivot");
                JsonObject parent = bone.has("parent") ? bones.get(bone.get("parent").getAsString()) : null;
                if (parent != null) {
                    pivot.sub(vec(parent, "pivot"));
                }
                Vector3f rot = vec(bone, "rotation").mul((float) Math.toRadians(1.0));
                parts.put(entry.getKey(), part(pivot, rot));
                pivots.put(entry.getKey(), pivot);
            }
            loadedParts.putAll(parts);
            bedrockLocalPivots.putAll(pivots);
        } catch (Exception ignored) {
            // Best-effort: the maps stay empty until a later load succeeds.
        }
    }

    /**
     * A cubeless part whose initial (and current) pose is the given offset and rotation.
     */
    static class_630 part(Vector3f offset, Vector3f rotRad) {
        class_630 part = new class_630(List.of(), Map.of());
        part.method_41918(class_5603.method_32091(offset.x, offset.y, offset.z, rotRad.x, rotRad.y, rotRad.z));
        part.method_41923();
        return part;
    }

    /**
     * A missing key gives zero.
     */
    static Vector3f vec(JsonObject json, String key) {
        JsonArray a = json.has(key) ? json.getAsJsonArray(key) : null;
        return a == null ? new Vector3f() : new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
    }
}
