/*
 * Holds process-wide tuning values as public static fields with identity defaults (offsets and
 * rotations 0, scales 1). PunchyTuningIO fills them from JSON and dumps them back.
 */
package punchy.client.debug;

public class PunchyDebug {
    /**
     * PunchyTuningIO neither saves nor loads this flag, so a JSON load leaves it as it was.
     */
    public static boolean DEBUG_POSITION_ENABLED = false;
    
    // Global positions (fallbacks)
    public static float POS_X = 0f, POS_Y = 0f, POS_Z = 0f;
    public static float ROT_X = 0f, ROT_Y = 0f, ROT_Z = 0f;
    public static float SCALE = 1f;

    // Optional per-arm positions
    public static float ARM_R_POS_X = 0f, ARM_R_POS_Y = 0f, ARM_R_POS_Z = 0f;
    public static float ARM_R_ROT_X = 0f, ARM_R_ROT_Y = 0f, ARM_R_ROT_Z = 0f;
    
    public static float ARM_L_POS_X = 0f, ARM_L_POS_Y = 0f, ARM_L_POS_Z = 0f;
    public static float ARM_L_ROT_X = 0f, ARM_L_ROT_Y = 0f, ARM_L_ROT_Z = 0f;

    // Optional per-item positions
    public static float ITEM_R_POS_X = 0f, ITEM_R_POS_Y = 0f, ITEM_R_POS_Z = 0f;
    public static float ITEM_R_ROT_X = 0f, ITEM_R_ROT_Y = 0f, ITEM_R_ROT_Z = 0f;
    
    public static float ITEM_L_POS_X = 0f, ITEM_L_POS_Y = 0f, ITEM_L_POS_Z = 0f;
    public static float ITEM_L_ROT_X = 0f, ITEM_L_ROT_Y = 0f, ITEM_L_ROT_Z = 0f;

    // Per-arm and per-item scales
    public static float ARM_L_SCALE_X = 1f, ARM_L_SCALE_Y = 1f, ARM_L_SCALE_Z = 1f;
    public static float ARM_R_SCALE_X = 1f, ARM_R_SCALE_Y = 1f, ARM_R_SCALE_Z = 1f;

    public static float ITEM_R_SCALE_X = 1f, ITEM_R_SCALE_Y = 1f, ITEM_R_SCALE_Z = 1f;
    public static float ITEM_L_SCALE_X = 1f, ITEM_L_SCALE_Y = 1f, ITEM_L_SCALE_Z = 1f;
    
    // Grip Pivot Debug
    public static float ITEM_R_PIVOT_X = 0f, ITEM_R_PIVOT_Y = 0f, ITEM_R_PIVOT_Z = 0f;
    public static float ITEM_L_PIVOT_X = 0f, ITEM_L_PIVOT_Y = 0f, ITEM_L_PIVOT_Z = 0f;
    /**
     * Like DEBUG_POSITION_ENABLED, this flag stays out of the JSON files; only the pivot offsets
     * above are written and read.
     */
    public static boolean SHOW_GRIP_PIVOT = false;
}
