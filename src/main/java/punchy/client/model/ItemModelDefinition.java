/*
 * Parses a Blockbench Java item model into textures, elements with their faces, bone origins and
 * rotations, parent links, third-person display transforms and one Pose of cubeless parts per arm.
 * The constructor's order matters: groups are read first, because each Element subtracts its
 * bone's origin and needs the element-to-bone map. Poses come last, because they read the finished
 * origins, rotations and parentByBone. Element and Pose are inner classes that read these outer
 * maps directly.
 */
package punchy.client.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1306;
import net.minecraft.class_2350;
import net.minecraft.class_630;

import org.joml.Vector3f;

/**
 * A Java item model as Blockbench exports it, with its "groups" outliner as bones. Element
 * coordinates are stored relative to their bone's origin, so a bone rotates them about that
 * origin; elements outside every group belong to an unnamed root bone.
 */
public final class ItemModelDefinition {
    /**
     * Name of the unnamed root bone, with zero origin and rotation; elements listed under no group
     * fall back to it, and it never appears in parentByBone.
     */
    private static final String ROOT = "";

    private final String namespace;
    private final int textureWidth;
    private final int textureHeight;
    private final Map<String, String> textures = new HashMap<>();
    private final List<Element> elements = new ArrayList<>();
    /**
     * Bone origins in model pixels. The keys double as the set of known bones for the duplicate
     * check in readGroups; insertion order is ROOT, then groups depth-first as they are met.
     */
    private final Map<String, Vector3f> origins = new LinkedHashMap<>();
    /**
     * Radians, converted from the JSON's degrees in readGroups.
     */
    private final Map<String, Vector3f> rotations = new HashMap<>();
    /**
     * Child to parent; top-level groups have no entry, so a Pose places them relative to the model
     * origin.
     */
    private final Map<String, String> parentByBone = new HashMap<>();
    /**
     * Each arm gets its own Pose with its own parts, so animating one arm's parts leaves the
     * other's untouched.
     */
    private final EnumMap<class_1306, Pose> poses = new EnumMap<>(class_1306.class);
    private final Map<String, DisplayTransform> display = new HashMap<>();

    /**
     * Throws on a malformed model; the caller treats that as no model.
     */
    public ItemModelDefinition(String namespace, JsonObject json) {
        this.namespace = namespace;
        JsonArray size = json.getAsJsonArray("texture_size");
        // Without texture_size the texture is taken as 16 by 16.
        textureWidth = size != null ? size.get(0).getAsInt() : 16;
        textureHeight = size != null ? size.get(1).getAsInt() : 16;
        if (json.has("textures")) {
            json.getAsJsonObject("textures").entrySet().forEach(e -> textures.put(e.getKey(), e.getValue().getAsString()));
        }
        // ROOT is registered before the groups are read, so a group named "" is rejected as a
        // duplicate and Element always finds an origin for ROOT.
        origins.put(ROOT, new Vector3f());
        rotations.put(ROOT, new Vector3f());
        // Element index to the innermost group that lists it.
        Map<Integer, String> boneOfElement = new HashMap<>();
        if (json.has("groups")) {
            readGroups(json.getAsJsonArray("groups"), ROOT, boneOfElement);
        }
        // A model without "elements" fails here with a null array, which the caller treats as no
        // model.
        JsonArray elementArray = json.getAsJsonArray("elements");
        for (int i = 0; i < elementArray.size(); i++) {
            // If two groups list the same index, the later listing wins because put overwrites.
            elements.add(new Element(elementArray.get(i).getAsJsonObject(), boneOfElement.getOrDefault(i, ROOT)));
        }
        if (json.has("display")) {
            json.getAsJsonObject("display").entrySet()
                    .forEach(e -> display.put(e.getKey(), new DisplayTransform(e.getValue().getAsJsonObject())));
        }
        // Built last, since Pose reads origins, rotations and parentByBone.
        for (class_1306 arm : class_1306.values()) {
            poses.put(arm, new Pose());
        }
    }

    /**
     * A repeated group name is skipped with its children, so the bone tree can hold no cycle.
     */
    private void readGroups(JsonArray children, String parent, Map<Integer, String> boneOfElement) {
        for (JsonElement child : children) {
            // A number among a group's children is an element index owned by that group.
            if (child.isJsonPrimitive()) {
                boneOfElement.put(child.getAsInt(), parent);
                continue;
            }
            JsonObject group = child.getAsJsonObject();
            String name = group.get("name").getAsString();
            if (origins.containsKey(name)) {
                continue;
            }
            origins.put(name, SimpleBedrockGeo.vec(group, "origin"));
            // Multiplying by toRadians(1) converts each axis, e.g. 90 degrees becomes about
            // 1.5708.
            rotations.put(name, SimpleBedrockGeo.vec(group, "rotation").mul((float) Math.toRadians(1.0)));
            // Only nested groups record a parent; ROOT is never stored as one.
            if (!ROOT.equals(parent)) {
                parentByBone.put(name, parent);
            }
            if (group.has("children")) {
                readGroups(group.getAsJsonArray("children"), name, boneOfElement);
            }
        }
    }

    public List<Element> getElements() {
        return elements;
    }

    public Pose getPose(class_1306 arm) {
        return poses.get(arm);
    }

    /**
     * The third-person hand transform (left falls back to right), or null when the model has none.
     */
    public DisplayTransform getDisplayTransform(class_1306 arm) {
        // The lefthand entry is tried only for field_6182. Any other arm, or a missing lefthand
        // entry, gives the righthand entry, which may itself be null.
        DisplayTransform left = arm == class_1306.field_6182 ? display.get("thirdperson_lefthand") : null;
        return left != null ? left : display.get("thirdperson_righthand");
    }

    public Map<String, String> getTextures() {
        return textures;
    }

    public String getNamespace() {
        return namespace;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public final class Element {
        private final String boneName;
        private final Vector3f from;
        private final Vector3f to;
        private final EnumMap<class_2350, Face> faces = new EnumMap<>(class_2350.class);
        private final int lightEmission;

        Element(JsonObject json, String boneName) {
            this.boneName = boneName;
            Vector3f origin = origins.get(boneName);
            // Example: from [8, 0, 8] in a bone with origin [8, 8, 8] is stored as [0, -8, 0], so
            // rotating the bone pivots the cube about that origin.
            from = SimpleBedrockGeo.vec(json, "from").sub(origin);
            to = SimpleBedrockGeo.vec(json, "to").sub(origin);
            // An element without light_emission has 0.
            lightEmission = json.has("light_emission") ? json.get("light_emission").getAsInt() : 0;
            JsonObject faceJson = json.getAsJsonObject("faces");
            // An element without a "faces" object keeps an empty face map.
            if (faceJson != null) {
                putFace(faceJson, "north", class_2350.field_11043);
                putFace(faceJson, "south", class_2350.field_11035);
                putFace(faceJson, "west", class_2350.field_11039);
                putFace(faceJson, "east", class_2350.field_11034);
                putFace(faceJson, "up", class_2350.field_11036);
                putFace(faceJson, "down", class_2350.field_11033);
            }
        }

        private void putFace(JsonObject faceJson, String key, class_2350 direction) {
            if (faceJson.has(key)) {
                faces.put(direction, new Face(faceJson.getAsJsonObject(key)));
            }
        }

        public String getBoneName() {
            return boneName;
        }

        public Vector3f getFrom() {
            return from;
        }

        public Vector3f getTo() {
            return to;
        }

        public EnumMap<class_2350, Face> getFaces() {
            return faces;
        }

        public int getLightEmission() {
            return lightEmission;
        }
    }

    public static final class Face {
        private final String textureRef;
        /**
         * Defaults to the full 0 to 16 square when "uv" is absent; a present "uv" with fewer than
         * four entries throws.
         */
        private final float[] uv = { 0, 0, 16, 16 };
        private final int rotation;

        Face(JsonObject json) {
            textureRef = json.has("texture") ? json.get("texture").getAsString() : null;
            JsonArray uvJson = json.getAsJsonArray("uv");
            for (int i = 0; uvJson != null && i < 4; i++) {
                uv[i] = uvJson.get(i).getAsFloat();
            }
            // Kept as the raw integer from the JSON, 0 when absent.
            rotation = json.has("rotation") ? json.get("rotation").getAsInt() : 0;
        }

        public String getTextureRef() {
            return textureRef;
        }

        public float getU0() {
            return uv[0];
        }

        public float getV0() {
            return uv[1];
        }

        public float getU1() {
            return uv[2];
        }

        public float getV1() {
            return uv[3];
        }

        public int getRotation() {
            return rotation;
        }
    }

    /**
     * One arm's own parts, at rest: origin minus parent origin (pixels), rotation in radians.
     */
    public final class Pose {
        private final Map<String, class_630> parts = new HashMap<>();

        Pose() {
            origins.forEach((bone, origin) -> {
                String parent = parentByBone.get(bone);
                // Example: a bone at [0, 10, 0] under a parent at [0, 4, 0] gets [0, 6, 0]; a
                // top-level bone keeps its absolute origin.
                Vector3f local = parent != null ? new Vector3f(origin).sub(origins.get(parent)) : new Vector3f(origin);
                // part builds fresh parts for each Pose, so the two arms never share part objects.
                parts.put(bone, SimpleBedrockGeo.part(local, rotations.get(bone)));
            });
        }

        public Map<String, class_630> getParts() {
            return parts;
        }

        /**
         * The same map is returned by both arms' Poses.
         */
        public Map<String, String> getParentByBone() {
            return parentByBone;
        }
    }

    public static final class DisplayTransform {
        private final Vector3f translation;
        private final Vector3f rotation;
        private final Vector3f scale;

        DisplayTransform(JsonObject json) {
            translation = SimpleBedrockGeo.vec(json, "translation");
            rotation = SimpleBedrockGeo.vec(json, "rotation");
            // Scale defaults to one on each axis, while translation and rotation default to zero
            // through vec; this rotation stays in degrees, unlike bone rotations.
            scale = json.has("scale") ? SimpleBedrockGeo.vec(json, "scale") : new Vector3f(1, 1, 1);
        }

        public Vector3f getTranslation() {
            return translation;
        }

        public Vector3f getRotation() {
            return rotation;
        }

        public Vector3f getScale() {
            return scale;
        }
    }
}
