package punchy.client.render;

import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_3283;

/**
 * Central guard for handheld proxy replacements.
 * When an enabled resource pack matches FA_OBJECTS_HINT, proxy models are skipped.
 */
public final class ProxyModelGuard {
	private static final String FA_OBJECTS_HINT = "fa+objects-v2.1";

	private ProxyModelGuard() {
	}

	public static boolean shouldBypassProxyModels() {
		class_310 mc = class_310.method_1551();
		if (mc == null) {
			return false;
		}
		// Bypass is off when no client instance exists.
		return isPackEnabled(mc);
	}

	private static boolean isPackEnabled(class_310 mc) {
		class_3283 repo = mc.method_1520();
		if (repo == null) {
			return false;
		}
		for (String id : repo.method_29210()) {
			if (id == null) {
				continue;
			}
			// Ids are lowercased with Locale.ROOT and matched as a substring, so the hint matches
			// in any case and anywhere in the id. Null ids are skipped.
			String normalized = id.toLowerCase(Locale.ROOT);
			if (normalized.contains(FA_OBJECTS_HINT)) {
				return true;
			}
		}
		return false;
	}
}
