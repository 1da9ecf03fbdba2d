/*
 * Gives Mod Menu a factory that builds a BonkConfigScreen, passing the parent screen to its
 * constructor.
 */
package net.mehvahdjukaar.irisbonk.platform;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class IrisBonkModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return BonkConfigScreen::new;
    }
}
