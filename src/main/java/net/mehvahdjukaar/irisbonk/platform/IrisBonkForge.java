/*
 * Registers a client config with a mode enum (default OVERLAY) and a lit-fallback flag (default
 * true), plus NeoForge's built-in config screen, then copies both values into BonkConfig whenever
 * the config loads or reloads. The static block builds the spec before the constructor registers
 * it.
 */
package net.mehvahdjukaar.irisbonk.platform;

import net.mehvahdjukaar.irisbonk.BonkConfig;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

@Mod("iris_bonk")
public class IrisBonkForge {

    private static final ModConfigSpec.EnumValue<BonkConfig.Mode> MODE;
    private static final ModConfigSpec.BooleanValue LIT_FALLBACK;
    private static final ModConfigSpec SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Each comment call applies to the value defined right after it.
        MODE = builder.comment(BonkConfig.MODE_COMMENT)
                .defineEnum("mode", BonkConfig.Mode.OVERLAY);
        LIT_FALLBACK = builder.comment(BonkConfig.LIT_FALLBACK_COMMENT)
                .define("litFallbackToOverlay", true);
        SPEC = builder.build();
    }

    public IrisBonkForge(ModContainer container, IEventBus bus) {
        container.registerConfig(ModConfig.Type.CLIENT, SPEC);
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // The initial load and later reloads share one handler, so BonkConfig keeps the current
        // values.
        bus.addListener(ModConfigEvent.Loading.class, e -> onConfigChanged(e.getConfig()));
        bus.addListener(ModConfigEvent.Reloading.class, e -> onConfigChanged(e.getConfig()));
    }

    private static void onConfigChanged(ModConfig config) {
        // Events for any other config are ignored.
        if (config.getSpec() == SPEC) {
            BonkConfig.set(MODE.get(), LIT_FALLBACK.get());
        }
    }
}
