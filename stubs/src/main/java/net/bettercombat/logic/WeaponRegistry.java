// Plain stand-in for Better Combat's weapon registry: the attributes of the items it takes for weapons, read from
// bettercombat/weapon_attributes.json in its jar (item tag id -> attributes).
package net.bettercombat.logic;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.bettercombat.api.WeaponAttributes;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

public final class WeaponRegistry {
    private static final Map<String, WeaponAttributes> BY_TAG = read();

    private WeaponRegistry() {
    }

    /** The attributes of the first listed tag that holds the stack's item; null when it is no weapon. */
    public static WeaponAttributes getAttributes(class_1799 stack) {
        for (Map.Entry<String, WeaponAttributes> entry : BY_TAG.entrySet()) {
            if (stack.method_31573(class_6862.method_40092(class_7924.field_41197, class_2960.method_12829(entry.getKey())))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static Map<String, WeaponAttributes> read() {
        try (Reader in = new InputStreamReader(WeaponRegistry.class.getResourceAsStream("/bettercombat/weapon_attributes.json"),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, new TypeToken<LinkedHashMap<String, WeaponAttributes>>() { }.getType());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read weapon attributes", e);
        }
    }
}
