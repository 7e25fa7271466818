/*
 * Lets Mod Menu open the settings screen, building a new PunchyConfigScreen with the calling
 * screen as its parent each time.
 */
package punchy.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import punchy.client.config.PunchyConfigScreen;

public final class PunchyModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new PunchyConfigScreen(parent);
    }
}
