/*
 * Static helpers that look up per-item animation entries from ToolTuning by a type string, and
 * turn an entry into clip names or pose-handler settings. Type matching ignores case, outer and
 * inner spaces, underscores and hyphens, so "critical_hit", "Critical-Hit" and "critical hit" all
 * match. The find methods keep config order, and the single-entry variants return the first match.
 * The name helpers trim values and skip blank ones, so callers get only non-blank names, or null
 * or an empty list.
 */
package punchy.client.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.render.ToolTuning;
import punchy.config.PunchyTuningConfig;

final class CustomAnimationResolver {
    private CustomAnimationResolver() {
    }

    /**
     * Returns the first matching entry in config order, or null when none match.
     */
    static PunchyTuningConfig.CustomAnimationEntry findEntry(class_1799 stack, String targetType) {
        List<PunchyTuningConfig.CustomAnimationEntry> matches = findEntries(stack, targetType);
        return matches.isEmpty() ? null : matches.get(0);
    }

    static List<PunchyTuningConfig.CustomAnimationEntry> findEntries(class_1799 stack, String targetType) {
        // A null stack or a null or blank type yields an immutable empty list, while a completed
        // search returns a new mutable list, even when it is empty.
        if (stack == null || targetType == null || targetType.isBlank()) {
            return List.of();
        }
        List<PunchyTuningConfig.CustomAnimationEntry> entries = ToolTuning.getCustomAnimation(stack);
        if (entries == null || entries.isEmpty()) {
            return List.of();
        }
        String normalizedTarget = normalizeType(targetType);
        List<PunchyTuningConfig.CustomAnimationEntry> matches = new ArrayList<>();
        for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
            // Entries with no type are skipped rather than compared.
            if (entry == null || entry.type == null) continue;
            if (normalizedTarget.equals(normalizeType(entry.type))) {
                matches.add(entry);
            }
        }
        return matches;
    }

    /**
     * Applies the same first-match rule as findEntry, over the BetterCombat entries.
     */
    static PunchyTuningConfig.BetterCombatEntry findBetterCombatEntry(class_1799 stack, String targetType) {
        List<PunchyTuningConfig.BetterCombatEntry> matches = findBetterCombatEntries(stack, targetType);
        return matches.isEmpty() ? null : matches.get(0);
    }

    static List<PunchyTuningConfig.BetterCombatEntry> findBetterCombatEntries(class_1799 stack, String targetType) {
        if (stack == null || targetType == null || targetType.isBlank()) {
            return List.of();
        }
        List<PunchyTuningConfig.BetterCombatEntry> entries = ToolTuning.getBetterCombat(stack);
        if (entries == null || entries.isEmpty()) {
            return List.of();
        }
        String normalizedTarget = normalizeType(targetType);
        List<PunchyTuningConfig.BetterCombatEntry> matches = new ArrayList<>();
        for (PunchyTuningConfig.BetterCombatEntry entry : entries) {
            if (entry == null || entry.type == null) continue;
            if (normalizedTarget.equals(normalizeType(entry.type))) {
                matches.add(entry);
            }
        }
        return matches;
    }

    /**
     * Collects attack_1 to attack_6 in order and skips blank slots, so gaps leave no nulls; for
     * example, only attack_1 and attack_3 set gives a two-element list. A null entry gives an
     * empty list.
     */
    static List<String> resolveBetterCombatComboNames(PunchyTuningConfig.BetterCombatEntry entry) {
        List<String> names = new ArrayList<>(6);
        if (entry == null) {
            return names;
        }
        addIfPresent(names, entry.attack_1);
        addIfPresent(names, entry.attack_2);
        addIfPresent(names, entry.attack_3);
        addIfPresent(names, entry.attack_4);
        addIfPresent(names, entry.attack_5);
        addIfPresent(names, entry.attack_6);
        return names;
    }

    /**
     * var_1 to var_3 form the combo, and name is used only when all three are blank, so an entry
     * with only name yields a one-element list.
     */
    static List<String> resolveComboNames(PunchyTuningConfig.CustomAnimationEntry entry) {
        List<String> names = new ArrayList<>(3);
        if (entry == null) {
            return names;
        }
        addIfPresent(names, entry.var_1);
        addIfPresent(names, entry.var_2);
        addIfPresent(names, entry.var_3);
        if (names.isEmpty()) {
            addIfPresent(names, entry.name);
        }
        return names;
    }

    /**
     * Uses the opposite precedence to resolveComboNames: name wins over var_1, and var_2 and var_3
     * are never consulted.
     */
    static String resolveSingleName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        if (entry.name != null && !entry.name.isBlank()) {
            return entry.name.trim();
        }
        if (entry.var_1 != null && !entry.var_1.isBlank()) {
            return entry.var_1.trim();
        }
        return null;
    }

    static String resolveCriticalName(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            return null;
        }
        if (entry.critical_hit != null && !entry.critical_hit.isBlank()) {
            return entry.critical_hit.trim();
        }
        return null;
    }

    /**
     * A null entry resets the loop-speed parameters, so values from a previous entry do not carry
     * over to a clip that has no entry.
     */
    static void applyLoopSpeed(PunchyTuningConfig.CustomAnimationEntry entry) {
        if (entry == null) {
            PunchyAnimationManager.POSE_HANDLER.resetLoopSpeedParams();
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.setLoopSpeedParams(entry.loop_speed_max, entry.loop_speed_ramp);
    }

    static boolean shouldStopImmediately(PunchyTuningConfig.CustomAnimationEntry entry) {
        // Boolean.TRUE.equals treats a null stop_immediate as false.
        return entry != null && Boolean.TRUE.equals(entry.stop_immediate);
    }

    /**
     * Trims before the emptiness check, so whitespace-only values are dropped and stored names
     * carry no outer spaces.
     */
    private static void addIfPresent(List<String> names, String value) {
        if (value == null) {
            return;
        }
        String trimmed = value.trim();
        if (!trimmed.isEmpty()) {
            names.add(trimmed);
        }
    }

    /**
     * Null becomes the empty string; for example, " Use_Crossbow " becomes "usecrossbow".
     * Locale.ROOT keeps lower-casing independent of the default locale.
     */
    private static String normalizeType(String type) {
        if (type == null) {
            return "";
        }
        return type.trim().toLowerCase(Locale.ROOT)
            .replace("_", "")
            .replace("-", "")
            .replace(" ", "");
    }
}
