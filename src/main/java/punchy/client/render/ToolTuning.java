/*
 * Holds the first-person transform tuning for each tool kind and hand, plus per-item entries that
 * can replace a kind's profile, model and animation lists. Each kind's live profile is derived: a
 * TransformOverride stores the kind's offset from the global profile of that hand, and refreshKind
 * rebuilds the live profile as global plus that offset. Changing the global profile therefore
 * moves every attached kind, while a detached kind keeps its values until markKindAttached
 * re-derives it. Per-item lookups by stack id come first, and the kind-level profile or group list
 * is the fallback. All state is static and mutable, and the static initializer runs resetDefaults,
 * so the class is usable as soon as it loads.
 */
package punchy.client.render;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.config.PunchyTuningConfig;

/**
 * Shared tuning data for per-tool first-person transforms.
 * <p>
 * Each tool kind's profile is derived from the global profile plus a per-kind override.
 */
public final class ToolTuning {

    /**
     * Selects how a profile's item swings; only the mode is stored here. refreshKind never changes
     * it, so a kind keeps its own mode even when its transform follows the global one.
     */
    public enum PhysicsMode {
        NONE,
        FULL_PENDULUM,
        FORWARD_PENDULUM
    }

    /**
     * A mutable transform: a scale, an offset, rotations in degrees (they go through
     * Math.toRadians) and a pivot. The radian fields are a cache, so any code that writes rotX,
     * rotY or rotZ directly must call recomputeRadians before the next render reads rotXRad and
     * the other radian getters.
     */
    public static final class Profile {
        public float scale;
        public float offX;
        public float offY;
        public float offZ;
        public float rotX;
        public float rotY;
        public float rotZ;

        // Pivot point for rotation
        public float pivotX;
        public float pivotY;
        public float pivotZ;


        /**
         * The constructor turns a null mode into NONE, but a later direct assignment can still
         * store null.
         */
        public PhysicsMode physicsMode;

        private float rotXRad;
        private float rotYRad;
        private float rotZRad;

        /**
         * The shorter constructors default the pivot to 0,0,0 and the mode to NONE, and all of
         * them chain into the eleven-argument one, so the radian cache is always filled.
         */
        public Profile(float scale,
                       float offX, float offY, float offZ,
                       float rotX, float rotY, float rotZ) {
            this(scale, offX, offY, offZ, rotX, rotY, rotZ, 0f, 0f, 0f, PhysicsMode.NONE);
        }

        public Profile(float scale,
                       float offX, float offY, float offZ,
                       float rotX, float rotY, float rotZ,
                       PhysicsMode physicsMode) {
            this(scale, offX, offY, offZ, rotX, rotY, rotZ, 0f, 0f, 0f, physicsMode);
        }

        public Profile(float scale,
                       float offX, float offY, float offZ,
                       float rotX, float rotY, float rotZ,
                       float pivotX, float pivotY, float pivotZ) {
            this(scale, offX, offY, offZ, rotX, rotY, rotZ, pivotX, pivotY, pivotZ, PhysicsMode.NONE);
        }

        public Profile(float scale,
                       float offX, float offY, float offZ,
                       float rotX, float rotY, float rotZ,
                       float pivotX, float pivotY, float pivotZ,
                       PhysicsMode physicsMode) {
            this.scale = scale;
            this.offX = offX;
            this.offY = offY;
            this.offZ = offZ;
            this.rotX = rotX;
            this.rotY = rotY;
            this.rotZ = rotZ;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.pivotZ = pivotZ;
            this.physicsMode = physicsMode != null ? physicsMode : PhysicsMode.NONE;
            recomputeRadians();
        }

        /**
         * Has to run after each change to rotX, rotY or rotZ. Every write in this class is
         * followed by a call to it, either directly or through refreshKind.
         */
        public void recomputeRadians() {
            rotXRad = (float) Math.toRadians(rotX);
            rotYRad = (float) Math.toRadians(rotY);
            rotZRad = (float) Math.toRadians(rotZ);
        }

        public float rotXRad() { return rotXRad; }
        public float rotYRad() { return rotYRad; }
        public float rotZRad() { return rotZRad; }

        /**
         * The copy is a new object, so changing it leaves this profile unchanged. For example,
         * offX 0.2, rotY 30 and pivotX 0.1 become -0.2, -30 and -0.1, while scale, the Y and Z
         * offsets and rotX stay as they are. The settings are copied too, so the two hands do not
         * share one PhysicsSettings.
         */
        public Profile mirror() {
            // Builds the opposite-hand profile: offX, rotY, rotZ and pivotX are negated.
            Profile copy = new Profile(scale, -offX, offY, offZ, rotX, -rotY, -rotZ, -pivotX, pivotY, pivotZ, this.physicsMode);
            // Physics settings are copied along.
            if (this.physicsSettings != null) {
                copy.physicsSettings = this.physicsSettings.copy();
            }
            return copy;
        }

        // Per-profile physics settings (null when unset).
        public PhysicsSettings physicsSettings;
    }

    /**
     * Each field is boxed, so null means unset. That lets a consumer tell "not configured" apart
     * from zero or false.
     */
    public static final class PhysicsSettings {
        public Float limitDeg;       // Both directions
        public Float limitDegUp;     // Up direction
        public Float limitDegDown;   // Down direction
        public Float force;
        public Float speed;
        public Float cameraSens;
        public Float gravity;
        public Float motionSens;
        public Boolean invert;
        public Boolean handSpace;
        public Boolean enableCreaturePhysics;

        /**
         * A shallow field copy. The boxed values are immutable, so the copy and the original never
         * affect each other.
         */
        public PhysicsSettings copy() {
            PhysicsSettings copy = new PhysicsSettings();
            copy.limitDeg = limitDeg;
            copy.limitDegUp = limitDegUp;
            copy.limitDegDown = limitDegDown;
            copy.force = force;
            copy.speed = speed;
            copy.cameraSens = cameraSens;
            copy.gravity = gravity;
            copy.motionSens = motionSens;
            copy.invert = invert;
            copy.handSpace = handSpace;
            copy.enableCreaturePhysics = enableCreaturePhysics;
            return copy;
        }
    }



    /**
     * A read-only holder returned by snapshotSpecifics. Its profiles are copies, so editing them
     * does not change the live per-item entries.
     */
    public static final class SpecificSnapshot {
        private final VanillaFirstPersonItemLayer.ToolKind kind;
        private final Profile right;
        private final Profile left;

        public SpecificSnapshot(VanillaFirstPersonItemLayer.ToolKind kind, Profile right, Profile left) {
            this.kind = kind;
            this.right = right;
            this.left = left;
        }

        public VanillaFirstPersonItemLayer.ToolKind kind() { return kind; }
        public Profile right() { return right; }
        public Profile left() { return left; }
    }

    /**
     * Stores one kind's difference from the global profile for one hand, field by field. Physics
     * mode and settings are not part of it.
     */
    private static final class TransformOverride {
        float scale;
        float offX;
        float offY;
        float offZ;
        float rotX;
        float rotY;
        float rotZ;
        float pivotX;
        float pivotY;
        float pivotZ;

        /**
         * Stores target minus base. For example, base offX 0.1 and target offX 0.3 store 0.2; if
         * the global offX later becomes 0.2, refreshKind gives the kind 0.4. For scale this is
         * also an additive difference, not a ratio.
         */
        void set(Profile base, Profile target) {
            this.scale = target.scale - base.scale;
            this.offX = target.offX - base.offX;
            this.offY = target.offY - base.offY;
            this.offZ = target.offZ - base.offZ;
            this.rotX = target.rotX - base.rotX;
            this.rotY = target.rotY - base.rotY;
            this.rotZ = target.rotZ - base.rotZ;
            this.pivotX = target.pivotX - base.pivotX;
            this.pivotY = target.pivotY - base.pivotY;
            this.pivotZ = target.pivotZ - base.pivotZ;
        }
    }

    /**
     * Per-item data keyed by id. Every field can be null: a null profile for a hand makes
     * resolveProfile fall back to the kind profile for that hand only, and a null list makes the
     * getters fall back to the group list.
     */
    private static final class SpecificEntry {
        VanillaFirstPersonItemLayer.ToolKind kind;
        String model;
        List<PunchyTuningConfig.CustomAnimationEntry> customAnimation;
        List<PunchyTuningConfig.CustomAnimationEntry> customItemAnimations;
        List<PunchyTuningConfig.BetterCombatEntry> betterCombat;
        Profile right;
        Profile left;

        SpecificEntry(VanillaFirstPersonItemLayer.ToolKind kind) {
            this.kind = kind;
        }

        Profile get(boolean leftHand) {
            return leftHand ? left : right;
        }

        void set(boolean leftHand, Profile profile) {
            if (leftHand) left = profile; else right = profile;
        }
    }

    /**
     * The per-kind deltas for each hand. resetDefaults fills them with zero deltas for every
     * ToolKind, and getOverride creates a missing one on demand.
     */
    private static final Map<VanillaFirstPersonItemLayer.ToolKind, TransformOverride> OVERRIDE_RIGHT = new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final Map<VanillaFirstPersonItemLayer.ToolKind, TransformOverride> OVERRIDE_LEFT = new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    /**
     * Per-item entries. Only applySpecific and getSpecificProfile add to it, and clearSpecifics or
     * resetDefaults empty it.
     */
    private static final Map<class_2960, SpecificEntry> ITEM_SPECIFICS = new HashMap<>();
    /**
     * Whether a kind follows the global profile. resetAttachments sets every kind to TRUE, and a
     * missing key also counts as attached.
     */
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, Boolean> ATTACHED_RIGHT = new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, Boolean> ATTACHED_LEFT = new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    /**
     * Kind-level animation lists used when an item has no list of its own. The apply methods
     * replace a list whole, and a null argument leaves the stored list as it was.
     */
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, List<PunchyTuningConfig.CustomAnimationEntry>> GROUP_ANIMATIONS = new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, List<PunchyTuningConfig.CustomAnimationEntry>> GROUP_ITEM_ANIMATIONS = new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);
    private static final EnumMap<VanillaFirstPersonItemLayer.ToolKind, List<PunchyTuningConfig.BetterCombatEntry>> GROUP_BETTER_COMBAT = new EnumMap<>(VanillaFirstPersonItemLayer.ToolKind.class);

    // Profiles per tool kind
    private static Profile GLOBAL_R, GLOBAL_L;
    private static Profile EMPTY_R, EMPTY_L;
    private static Profile AXE_R, AXE_L;
    private static Profile PICKAXE_R, PICKAXE_L;
    private static Profile HOE_R, HOE_L;
    private static Profile SWORD_R, SWORD_L;
    private static Profile SHOVEL_R, SHOVEL_L;
    private static Profile SHIELD_R, SHIELD_L;
    private static Profile BLOCK_R, BLOCK_L;
    private static Profile FULL_BLOCK_R, FULL_BLOCK_L;
    private static Profile BUILDING_BLOCKS_R, BUILDING_BLOCKS_L;
    private static Profile COLORED_BLOCKS_R, COLORED_BLOCKS_L;
    private static Profile NATURAL_BLOCKS_R, NATURAL_BLOCKS_L;
    private static Profile FUNCTIONAL_BLOCKS_R, FUNCTIONAL_BLOCKS_L;
    private static Profile CHEST_R, CHEST_L;
    private static Profile FLOWER_PENDULUM_R, FLOWER_PENDULUM_L;
    private static Profile BOW_R, BOW_L;
    private static Profile ARROW_R, ARROW_L;
    private static Profile CROSSBOW_R, CROSSBOW_L;
    private static Profile SPYGLASS_R, SPYGLASS_L;
    private static Profile FLINT_R, FLINT_L;
    private static Profile FOOD_R, FOOD_L;
    private static Profile SHUBBA_R, SHUBBA_L;
    private static Profile MACE_R, MACE_L;
    private static Profile SPEAR_R, SPEAR_L;
    private static Profile TRIDENT_R, TRIDENT_L;
    private static Profile FISHING_ROD_R, FISHING_ROD_L;
    private static Profile TORCH_R, TORCH_L;
    private static Profile LANTERN_R, LANTERN_L;
    private static Profile REDSTONE_R, REDSTONE_L;
    private static Profile CREATURE_BUCKET_R, CREATURE_BUCKET_L;
    private static Profile BUCKET_R, BUCKET_L;
    private static Profile MINECART_R, MINECART_L;
    private static Profile BOAT_R, BOAT_L;
    private static Profile BUTTON_PLATE_R, BUTTON_PLATE_L;
    private static Profile TRAPDOOR_R, TRAPDOOR_L;
    private static Profile CARPET_R, CARPET_L;
    private static Profile BED_R, BED_L;
    private static Profile INGREDIENT_R, INGREDIENT_L;

    static {
        resetDefaults();
    }

    private ToolTuning() {}

    /**
     * Restores the whole tuning state: every kind attached, group lists and item entries cleared,
     * every profile set to the identity and every delta set to zero. The closing refreshAll then
     * makes each attached kind equal to its global profile.
     */
    public static void resetDefaults() {
        // Attachment flags reset first so future refreshKind calls observe clean state.
        resetAttachments();
        GROUP_ANIMATIONS.clear();
        GROUP_ITEM_ANIMATIONS.clear();
        GROUP_BETTER_COMBAT.clear();
        // Global config
        // Default global transform is identity, so the vanilla hand pose stays unchanged.
        GLOBAL_R = new Profile(1.00f, 0f, 0f, 0f, 0f, 0f, 0f);
        // The identity profile mirrors to itself apart from the signs of the zero fields.
        GLOBAL_L = GLOBAL_R.mirror();

        // Empty hand = identity so the vanilla empty hand stays vanilla unless ToolKind.EMPTY_HAND is tuned.
        EMPTY_R = blankProfile();
        EMPTY_L = blankProfile();

        // Tools
        AXE_R = blankProfile(); AXE_L = blankProfile();
        PICKAXE_R = blankProfile(); PICKAXE_L = blankProfile();
        HOE_R = blankProfile(); HOE_L = blankProfile();
        SWORD_R = blankProfile(); SWORD_L = blankProfile();
        SHOVEL_R = blankProfile(); SHOVEL_L = blankProfile();
        SHIELD_R = blankProfile(); SHIELD_L = blankProfile();

        // Blocks
        BLOCK_R = blankProfile(); BLOCK_L = blankProfile();
        FULL_BLOCK_R = blankProfile(); FULL_BLOCK_L = blankProfile();
        BUILDING_BLOCKS_R = blankProfile(); BUILDING_BLOCKS_L = blankProfile();
        COLORED_BLOCKS_R = blankProfile(); COLORED_BLOCKS_L = blankProfile();
        NATURAL_BLOCKS_R = blankProfile(); NATURAL_BLOCKS_L = blankProfile();
        FUNCTIONAL_BLOCKS_R = blankProfile(); FUNCTIONAL_BLOCKS_L = blankProfile();
        CHEST_R = blankProfile(); CHEST_L = blankProfile();
        // refreshKind never touches physicsMode, so this kind keeps FORWARD_PENDULUM after every
        // refresh, while its transform still follows the global profile.
        FLOWER_PENDULUM_R = new Profile(1.00f, 0f, 0f, 0f, 0f, 0f, 0f, PhysicsMode.FORWARD_PENDULUM);
        FLOWER_PENDULUM_L = FLOWER_PENDULUM_R.mirror();

        // Light sources
        TORCH_R = blankProfile(); TORCH_L = blankProfile();
        LANTERN_R = blankProfile(); LANTERN_L = LANTERN_R.mirror();
        REDSTONE_R = blankProfile(); REDSTONE_L = blankProfile();

        // Vehicles / containers
        CREATURE_BUCKET_R = blankProfile(); CREATURE_BUCKET_L = blankProfile();
		BUCKET_R = blankProfile(); BUCKET_L = blankProfile();
        MINECART_R = blankProfile(); MINECART_L = blankProfile();
        BOAT_R = blankProfile(); BOAT_L = blankProfile();

        // Small blocks
        BUTTON_PLATE_R = blankProfile(); BUTTON_PLATE_L = blankProfile();
        TRAPDOOR_R = blankProfile(); TRAPDOOR_L = blankProfile();
        CARPET_R = blankProfile(); CARPET_L = blankProfile();
        BED_R = blankProfile(); BED_L = blankProfile();
        INGREDIENT_R = blankProfile(); INGREDIENT_L = blankProfile();



        // Ranged
        BOW_R = blankProfile(); BOW_L = blankProfile();
        ARROW_R = blankProfile(); ARROW_L = blankProfile();
        CROSSBOW_R = blankProfile(); CROSSBOW_L = blankProfile();
        SPYGLASS_R = blankProfile(); SPYGLASS_L = blankProfile();

        // Misc
        FLINT_R = blankProfile(); FLINT_L = blankProfile();
        FOOD_R = blankProfile(); FOOD_L = blankProfile();
        SHUBBA_R = blankProfile(); SHUBBA_L = blankProfile();

        // Weapons (non-sword)
        MACE_R = blankProfile(); MACE_L = blankProfile();
        SPEAR_R = blankProfile(); SPEAR_L = blankProfile();
        TRIDENT_R = blankProfile(); TRIDENT_L = blankProfile();

        // Tools (rods)
        FISHING_ROD_R = blankProfile(); FISHING_ROD_L = blankProfile();

        // Transform overrides described relative to the global profile
        OVERRIDE_RIGHT.clear();
        OVERRIDE_LEFT.clear();
        // Values are filled in here, after the kind profiles exist, so refreshAll finds both a
        // profile and a delta for every kind.
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            OVERRIDE_RIGHT.put(kind, new TransformOverride());
            OVERRIDE_LEFT.put(kind, new TransformOverride());
        }
        ITEM_SPECIFICS.clear();

        refreshAll();
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up in
     * getCustomAnimation.
     */
    public static void applyGroupAnimation(VanillaFirstPersonItemLayer.ToolKind kind, List<PunchyTuningConfig.CustomAnimationEntry> anims) {
        if (kind != null && anims != null) GROUP_ANIMATIONS.put(kind, anims);
    }

    public static void applyGroupItemAnimation(VanillaFirstPersonItemLayer.ToolKind kind, List<PunchyTuningConfig.CustomAnimationEntry> anims) {
        if (kind != null && anims != null) GROUP_ITEM_ANIMATIONS.put(kind, anims);
    }

    public static void applyGroupBetterCombat(VanillaFirstPersonItemLayer.ToolKind kind, List<PunchyTuningConfig.BetterCombatEntry> anims) {
        if (kind != null && anims != null) GROUP_BETTER_COMBAT.put(kind, anims);
    }

    /**
     * Marks every kind attached on both hands but rebuilds nothing. Callers that need the profiles
     * re-derived must call refreshAll afterwards.
     */
    public static void resetAttachments() {
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            ATTACHED_RIGHT.put(kind, Boolean.TRUE);
            ATTACHED_LEFT.put(kind, Boolean.TRUE);
        }
    }

    /**
     * A null kind is ignored, so it cannot become a key in the EnumMap.
     */
    private static void setAttachmentState(VanillaFirstPersonItemLayer.ToolKind kind, boolean left, boolean attached) {
        if (kind == null) return;
        EnumMap<VanillaFirstPersonItemLayer.ToolKind, Boolean> map = left ? ATTACHED_LEFT : ATTACHED_RIGHT;
        map.put(kind, attached);
    }

    /**
     * A null kind counts as attached, which matches the getOrDefault fallback for kinds with no
     * entry.
     */
    public static boolean isKindAttached(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        if (kind == null) return true;
        return (left ? ATTACHED_LEFT : ATTACHED_RIGHT).getOrDefault(kind, Boolean.TRUE);
    }

    /**
     * After this, global changes skip the kind, so its current values stay fixed until
     * markKindAttached.
     */
    public static void markKindDetached(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        setAttachmentState(kind, left, false);
    }

    /**
     * The refresh right away makes the kind jump back to global plus its stored delta, so any
     * direct edits made while it was detached are overwritten.
     */
    public static void markKindAttached(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        setAttachmentState(kind, left, true);
        refreshKind(kind, left);
    }

    /**
     * Each call returns a new object, so no two kinds share one mutable Profile.
     */
    private static Profile blankProfile() {
        // No-op tuning (renders with vanilla pose).
        return new Profile(1.00f, 0f, 0f, 0f, 0f, 0f, 0f);
    }

    // Accessors
    public static Profile get(VanillaFirstPersonItemLayer.ToolKind kind) { return get(kind, false); }
    /**
     * Returns the live profile, not a copy, so changes to it affect rendering at once. The switch
     * expression has no default, so it names every ToolKind constant, and a null kind throws
     * NullPointerException.
     */
    public static Profile get(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        return switch (kind) {
            case EMPTY_HAND -> left ? EMPTY_L : EMPTY_R;
            case AXE -> left ? AXE_L : AXE_R;
            case PICKAXE -> left ? PICKAXE_L : PICKAXE_R;
            case HOE -> left ? HOE_L : HOE_R;
            case SWORD -> left ? SWORD_L : SWORD_R;
            case SHOVEL -> left ? SHOVEL_L : SHOVEL_R;
            case SHIELD -> left ? SHIELD_L : SHIELD_R;
            case BLOCK -> left ? BLOCK_L : BLOCK_R;
            case FULL_BLOCK -> left ? FULL_BLOCK_L : FULL_BLOCK_R;
            case BUILDING_BLOCKS -> left ? BUILDING_BLOCKS_L : BUILDING_BLOCKS_R;
            case COLORED_BLOCKS -> left ? COLORED_BLOCKS_L : COLORED_BLOCKS_R;
            case NATURAL_BLOCKS -> left ? NATURAL_BLOCKS_L : NATURAL_BLOCKS_R;
            case FUNCTIONAL_BLOCKS -> left ? FUNCTIONAL_BLOCKS_L : FUNCTIONAL_BLOCKS_R;
            case CHEST -> left ? CHEST_L : CHEST_R;
            case FLOWER_PENDULUM -> left ? FLOWER_PENDULUM_L : FLOWER_PENDULUM_R;
            case CREATURE_BUCKET -> left ? CREATURE_BUCKET_L : CREATURE_BUCKET_R;
            case BUCKET -> left ? BUCKET_L : BUCKET_R;
            case MINECART -> left ? MINECART_L : MINECART_R;
            case BOAT -> left ? BOAT_L : BOAT_R;
            case BUTTON_PLATE -> left ? BUTTON_PLATE_L : BUTTON_PLATE_R;
            case TRAPDOOR -> left ? TRAPDOOR_L : TRAPDOOR_R;
            case CARPET -> left ? CARPET_L : CARPET_R;
            case BED -> left ? BED_L : BED_R;
            case TORCH -> left ? TORCH_L : TORCH_R;
            case LANTERN -> left ? LANTERN_L : LANTERN_R;
            case REDSTONE -> left ? REDSTONE_L : REDSTONE_R;
            case INGREDIENT -> left ? INGREDIENT_L : INGREDIENT_R;
            case BOW -> left ? BOW_L : BOW_R;
            case ARROW -> left ? ARROW_L : ARROW_R;
            case CROSSBOW -> left ? CROSSBOW_L : CROSSBOW_R;
            case SPYGLASS -> left ? SPYGLASS_L : SPYGLASS_R;
            case FLINT -> left ? FLINT_L : FLINT_R;
            case FOOD -> left ? FOOD_L : FOOD_R;
            case SHUBBA_DUCK -> left ? SHUBBA_L : SHUBBA_R;
            case MACE -> left ? MACE_L : MACE_R;
            case SPEAR -> left ? SPEAR_L : SPEAR_R;
            case TRIDENT -> left ? TRIDENT_L : TRIDENT_R;
            case FISHING_ROD -> left ? FISHING_ROD_L : FISHING_ROD_R;
        };
    }

    /**
     * Returns the live global profile for a hand; a caller that edits it must then call
     * commitGlobal.
     */
    public static Profile getGlobal(boolean left) {
        return left ? GLOBAL_L : GLOBAL_R;
    }

    /**
     * Copies everything, including physics mode and settings, into the existing global object, so
     * references to it stay valid. Only the given hand's kinds are refreshed; the other hand's
     * global profile is not mirrored or changed.
     */
    public static void applyGlobal(boolean left, Profile p) {
        if (p == null) return;
        Profile dst = getGlobal(left);
        copyAll(p, dst);
        dst.recomputeRadians();
        refresh(left);
    }

    /**
     * A copy for editing. It is built with the ten-value constructor, so its physicsMode is NONE
     * whatever the global mode is.
     */
    public static Profile snapshotGlobal(boolean left) {
        Profile base = getGlobal(left);
        Profile snap = new Profile(
                base.scale,
                base.offX, base.offY, base.offZ,
                base.rotX, base.rotY, base.rotZ,
                base.pivotX, base.pivotY, base.pivotZ);
        if (base.physicsSettings != null) snap.physicsSettings = base.physicsSettings.copy();
        return snap;
    }

    /**
     * For callers that wrote fields of getGlobal directly. It refreshes the radian cache and then
     * re-derives every attached kind of that hand.
     */
    public static void commitGlobal(boolean left) {
        getGlobal(left).recomputeRadians();
        refresh(left);
    }



    // Apply a profile by replacing a tool's data
    public static void apply(VanillaFirstPersonItemLayer.ToolKind kind, boolean left, Profile p) {
        if (p == null) return;
        Profile dst = get(kind, left);
        copyAll(p, dst);
        dst.recomputeRadians();
        // Store the edited profile as a delta from the global profile and refresh it.
        commitKind(kind, left);
    }

    /**
     * Recomputes the delta from the profile's current values, then re-derives it. For an attached
     * kind the refresh rebuilds the same values, because global plus (dst minus global) gives dst
     * back.
     */
    public static void commitKind(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        Profile base = getGlobal(left);
        Profile dst = get(kind, left);
        TransformOverride override = getOverride(kind, left);
        override.set(base, dst);
        refreshKind(kind, left);
    }

    /**
     * Unlike snapshotGlobal, this copy keeps the physics mode. The settings are copied, so
     * changing the snapshot does not affect the live profile.
     */
    public static Profile snapshot(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        Profile s = get(kind, left);
        Profile snap = new Profile(
                s.scale,
                s.offX, s.offY, s.offZ,
                s.rotX, s.rotY, s.rotZ,
                s.pivotX, s.pivotY, s.pivotZ,
                s.physicsMode);
        if (s.physicsSettings != null) snap.physicsSettings = s.physicsSettings.copy();
        return snap;
    }

    /**
     * Only one hand is processed, because each hand has its own global profile and delta map.
     */
    private static void refresh(boolean left) {
        // Detached kinds are left frozen by refreshKind.
        for (VanillaFirstPersonItemLayer.ToolKind kind : VanillaFirstPersonItemLayer.ToolKind.values()) {
            refreshKind(kind, left);
        }
    }

    /** Rebuild all effective profiles (global + per-tool overrides). */
    public static void refreshAll() {
        refresh(false);
        refresh(true);
    }

    /**
     * Edits dst in place, so anyone holding the object from get sees the new values. With global
     * offX 0.1 and delta 0.2, the result is offX 0.3. Physics mode and settings are kept.
     */
    private static void refreshKind(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        Profile dst = get(kind, left);
        if (dst == null) return;
        // Only the radian cache is refreshed here, so the stored degrees stay authoritative.
        if (!isKindAttached(kind, left)) {
            // Detached tools stay frozen; only keep cached radians current in case raw values change manually.
            dst.recomputeRadians();
            return;
        }
        Profile base = getGlobal(left);
        TransformOverride override = getOverride(kind, left);
        if (base == null || override == null) return;

        // Sets the anchor fields to the global values first, so the additions below give global
        // plus delta and not the old value plus delta.
        copyAnchor(base, dst);
        dst.scale += override.scale;
        dst.offX += override.offX;
        dst.offY += override.offY;
        dst.offZ += override.offZ;
        dst.pivotX += override.pivotX;
        dst.pivotY += override.pivotY;
        dst.pivotZ += override.pivotZ;
        // Rotations are assigned in one step because copyAnchor does not copy them; using += here
        // would add the delta to the kind's old rotation.
        dst.rotX = base.rotX + override.rotX;
        dst.rotY = base.rotY + override.rotY;
        dst.rotZ = base.rotZ + override.rotZ;
        dst.recomputeRadians();
    }

    /**
     * Creates and stores a zero delta on demand, so a kind missing from the map acts like the
     * global profile and never yields null.
     */
    private static TransformOverride getOverride(VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        Map<VanillaFirstPersonItemLayer.ToolKind, TransformOverride> map = left ? OVERRIDE_LEFT : OVERRIDE_RIGHT;
        TransformOverride ovr = map.get(kind);
        if (ovr == null) {
            ovr = new TransformOverride();
            map.put(kind, ovr);
        }
        return ovr;
    }

    /**
     * Copies scale, offset and pivot, but not rotation, mode or settings. refreshKind depends on
     * this split.
     */
    private static void copyAnchor(Profile src, Profile dst) {
        dst.scale = src.scale;
        dst.offX = src.offX;
        dst.offY = src.offY;
        dst.offZ = src.offZ;
        dst.pivotX = src.pivotX;
        dst.pivotY = src.pivotY;
        dst.pivotZ = src.pivotZ;
    }

    /**
     * A full overwrite into an existing object. The settings are copied, or cleared when the
     * source has none, so the two profiles never share a PhysicsSettings.
     */
    private static void copyAll(Profile src, Profile dst) {
        copyAnchor(src, dst);
        dst.rotX = src.rotX;
        dst.rotY = src.rotY;
        dst.rotZ = src.rotZ;
        dst.physicsMode = src.physicsMode;
        dst.physicsSettings = src.physicsSettings != null ? src.physicsSettings.copy() : null;
    }

    /**
     * A new independent profile with the same values, mode and copied settings, used so stored
     * per-item profiles never alias caller objects.
     */
    private static Profile copyProfile(Profile src) {
        Profile copy = new Profile(
                src.scale,
                src.offX, src.offY, src.offZ,
                src.rotX, src.rotY, src.rotZ,
                src.pivotX, src.pivotY, src.pivotZ,
                src.physicsMode);
        if (src.physicsSettings != null) copy.physicsSettings = src.physicsSettings.copy();
        return copy;
    }

    /**
     * A null or empty stack gives null, so every per-item lookup below falls back to the
     * kind-level data.
     */
    private static class_2960 idFor(class_1799 stack) {
        if (stack == null || stack.method_7960()) return null;
        return class_7923.field_41178.method_10221(stack.method_7909());
    }

    /**
     * Returns null when the item has no entry. A non-null result is the kind the entry was stored
     * with, which may differ from the kind the caller would infer.
     */
    public static VanillaFirstPersonItemLayer.ToolKind resolveOverriddenKind(class_1799 stack) {
        class_2960 id = idFor(stack);
        if (id != null) {
            SpecificEntry entry = ITEM_SPECIFICS.get(id);
            if (entry != null && entry.kind != null) {
                return entry.kind;
            }
        }
        return null;
    }

    /**
     * The lookup works per hand: an entry with only a right profile still uses the kind profile
     * for the left hand. The returned object is live, not a copy.
     */
    public static Profile resolveProfile(class_1799 stack, VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        class_2960 id = idFor(stack);
        if (id != null) {
            SpecificEntry entry = ITEM_SPECIFICS.get(id);
            if (entry != null) {
                Profile profile = entry.get(left);
                if (profile != null) return profile;
            }
        }
        return get(kind, left);
    }
    /**
     * True even when the entry holds only a model or animation lists and no profiles, so a true
     * result does not mean resolveProfile returns a per-item profile.
     */
    public static boolean hasSpecificProfile(class_1799 stack) {
        class_2960 id = idFor(stack);
        return id != null && ITEM_SPECIFICS.containsKey(id);
    }

    /**
     * The item entry's model id (read by ModelPartsSystem), or null when there is none.
     */
    public static String getModel(class_1799 stack) {
        // A null stack id or a missing entry gives null, and so does an entry whose model was
        // never set.
        class_2960 id = idFor(stack);
        SpecificEntry entry = id != null ? ITEM_SPECIFICS.get(id) : null;
        return entry != null ? entry.model : null;
    }

    /**
     * Creates the entry on first use, and gives the hand its own copy of the kind profile when it
     * has none, so the item starts from the kind's current look. Later calls return the same live
     * object, and edits to it change that item's rendering. The kind is set only when the entry
     * has none.
     */
    public static Profile getSpecificProfile(class_2960 id, VanillaFirstPersonItemLayer.ToolKind kind, boolean left) {
        if (id == null) return null;
        SpecificEntry entry = ITEM_SPECIFICS.computeIfAbsent(id, key -> new SpecificEntry(kind));
        if (entry.kind == null) entry.kind = kind;
        Profile profile = entry.get(left);
        if (profile == null) {
            // snapshot already returns a copy, so this is a second copy. The kind profile is never
            // shared with the entry.
            profile = copyProfile(snapshot(kind, left));
            entry.set(left, profile);
        }
        return profile;
    }

    /**
     * Holds copies of the profiles and the kind only. Model and animation lists are not part of
     * the snapshot.
     */
    public static Map<class_2960, SpecificSnapshot> snapshotSpecifics() {
        Map<class_2960, SpecificSnapshot> copy = new HashMap<>();
        ITEM_SPECIFICS.forEach((id, entry) ->
                copy.put(id, new SpecificSnapshot(
                        entry.kind,
                        entry.right != null ? copyProfile(entry.right) : null,
                        entry.left != null ? copyProfile(entry.left) : null
                ))
        );
        return copy;
    }

    /**
     * The item's own list wins. Otherwise the stack's resolved kind picks the group list, and the
     * result is null when neither exists.
     */
    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomAnimation(class_1799 stack) {
        class_2960 id = idFor(stack);
        if (id != null) {
            SpecificEntry entry = ITEM_SPECIFICS.get(id);
            if (entry != null && entry.customAnimation != null) {
                return entry.customAnimation;
            }
        }
        // Runs even when the stack has an entry without a list, so an item can set only a model
        // and still get its group's animations.
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, null);
        if (kind != null) return GROUP_ANIMATIONS.get(kind);
        return null;
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getCustomItemAnimation(class_1799 stack) {
        class_2960 id = idFor(stack);
        if (id != null) {
            SpecificEntry entry = ITEM_SPECIFICS.get(id);
            if (entry != null && entry.customItemAnimations != null) {
                return entry.customItemAnimations;
            }
        }
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, null);
        if (kind != null) return GROUP_ITEM_ANIMATIONS.get(kind);
        return null;
    }

    public static List<PunchyTuningConfig.BetterCombatEntry> getBetterCombat(class_1799 stack) {
        class_2960 id = idFor(stack);
        if (id != null) {
            SpecificEntry entry = ITEM_SPECIFICS.get(id);
            if (entry != null && entry.betterCombat != null) {
                return entry.betterCombat;
            }
        }
        VanillaFirstPersonItemLayer.ToolKind kind = ToolKindResolver.resolveItemKind(stack, null);
        if (kind != null) return GROUP_BETTER_COMBAT.get(kind);
        return null;
    }

    /** Specific-only accessor (no group fallback). */
    public static List<PunchyTuningConfig.CustomAnimationEntry> getSpecificCustomAnimation(class_1799 stack) {
        class_2960 id = idFor(stack);
        if (id != null) {
            SpecificEntry entry = ITEM_SPECIFICS.get(id);
            if (entry != null && entry.customAnimation != null) return entry.customAnimation;
        }
        return null;
    }

    public static List<PunchyTuningConfig.CustomAnimationEntry> getSpecificCustomItemAnimation(class_1799 stack) {
        class_2960 id = idFor(stack);
        if (id != null) {
            SpecificEntry entry = ITEM_SPECIFICS.get(id);
            if (entry != null && entry.customItemAnimations != null) return entry.customItemAnimations;
        }
        return null;
    }

    /**
     * Merges into an existing entry: each null argument keeps the stored value, so a partial
     * update never clears a field. The profiles are copied on the way in, while the lists are
     * stored by reference. A null id or kind makes the call do nothing, and a non-null kind on an
     * existing entry is never replaced.
     */
    public static void applySpecific(class_2960 id, VanillaFirstPersonItemLayer.ToolKind kind, String model, List<PunchyTuningConfig.CustomAnimationEntry> customAnim, List<PunchyTuningConfig.CustomAnimationEntry> customItemAnim, List<PunchyTuningConfig.BetterCombatEntry> betterCombat, Profile right, Profile left) {
        if (id == null || kind == null) return;
        SpecificEntry entry = ITEM_SPECIFICS.get(id);
        if (entry == null) {
            entry = new SpecificEntry(kind);
            ITEM_SPECIFICS.put(id, entry);
        } else if (entry.kind == null) {
            entry.kind = kind;
        }
        entry.model = model != null ? model : entry.model;
        entry.customAnimation = customAnim != null ? customAnim : entry.customAnimation;
        entry.customItemAnimations = customItemAnim != null ? customItemAnim : entry.customItemAnimations;
        entry.betterCombat = betterCombat != null ? betterCombat : entry.betterCombat;
        if (right != null) entry.right = copyProfile(right);
        if (left != null) entry.left = copyProfile(left);
    }

    /**
     * Leaves the existing animation and combat lists as they are, because the three lists are
     * passed as null.
     */
    public static void applySpecific(class_2960 id, VanillaFirstPersonItemLayer.ToolKind kind, String model, Profile right, Profile left) {
        applySpecific(id, kind, model, null, null, null, right, left);
    }

    /**
     * Drops the per-item entries only. Kind profiles, deltas and group lists stay, so items fall
     * back to their kind data at once.
     */
    public static void clearSpecifics() {
        ITEM_SPECIFICS.clear();
    }

    /**
     * After this, the group-fallback getters return null for items without their own lists until
     * the apply methods fill the lists again.
     */
    public static void clearGroups() {
        GROUP_ANIMATIONS.clear();
        GROUP_ITEM_ANIMATIONS.clear();
        GROUP_BETTER_COMBAT.clear();
    }

}
