/*
 * Drives BonkConfig's two config front ends. The Mod Menu screen has buttons that cycle and toggle
 * the values and write the properties file on Done. The NeoForge mod has ModConfigSpec values that
 * are copied into BonkConfig when its config loads and again when it reloads. A fresh class_310 on
 * a temporary game directory is made before each test, so saves land there.
 */
package net.mehvahdjukaar.irisbonk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.Main;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigJobsTest {
    @TempDir
    Path gameDir;
    class_310 client;

    @BeforeEach
    void client() {
        client = new class_310(gameDir.toFile());
    }

    @Test
    void modMenuScreenCyclesEveryModeTogglesFallbackAndSavesOnDone() throws Exception {
        // openModMenu returns the parent screen and leaves the mod's config screen open on the
        // client as field_1755.
        class_437 parent = Main.openModMenu(client);
        class_437 screen = client.field_1755;
        assertEquals("Iris Bonk", screen.field_22785.getString());
        List<String> modes = new ArrayList<>();
        // The first child widget is the mode button. Three presses from overlay give lit,
        // iris_default and then overlay again, so the cycle wraps after the last mode.
        for (int i = 0; i < 3; i++) {
            Main.press(screen, "Mode");
            modes.add(screen.method_25396().get(0).method_25369().getString());
        }
        assertEquals(List.of("Mode: lit", "Mode: iris_default", "Mode: overlay"), modes);
        assertTrue(screen.method_25396().get(0).getTooltip().text().getString().startsWith("How mod shaders draw"));
        // A fourth press leaves the mode at lit, and pressing the fallback button turns it off,
        // which the saved file shows as false.
        Main.press(screen, "Mode");
        Main.press(screen, "Lit fallback to overlay: ON");
        Main.press(screen, "Done");

        // Done must return to the same parent screen that openModMenu gave back, and the values
        // must be both in BonkConfig and on disk.
        assertSame(parent, client.field_1755);
        assertEquals(BonkConfig.Mode.LIT, BonkConfig.getMode());
        String saved = Files.readString(gameDir.resolve("config/iris_bonk.properties"));
        assertTrue(saved.contains("mode = lit\n") && saved.contains("litFallbackToOverlay = false\n"), saved);
    }

    @Test
    void neoForgeCopiesItsOwnConfigOnLoadingAndReloading() throws Exception {
        // Non-default values are set first to show that loading the mod overwrites BonkConfig with
        // the spec's defaults: overlay, with the fallback on.
        BonkConfig.set(BonkConfig.Mode.LIT, false);
        Main.NeoForgeMod mod = Main.loadNeoForgeMod();
        assertEquals(BonkConfig.Mode.OVERLAY, BonkConfig.getMode());
        assertTrue(BonkConfig.litFallsBackToOverlay());

        ModConfig config = mod.container().getConfigs().get(0);
        assertEquals(ModConfig.Type.CLIENT, config.getType());
        assertTrue(config.getSpec().getValues().get("mode").getComment().startsWith("How mod shaders draw"));
        // After each save, BonkConfig already holds the new value, so the copy runs on the reload
        // that follows a save.
        mod.save("mode", "iris_default");
        mod.save("litFallbackToOverlay", "false");
        assertEquals(BonkConfig.Mode.IRIS_DEFAULT, BonkConfig.getMode());
        assertFalse(BonkConfig.litFallsBackToOverlay());

        // another spec's event leaves BonkConfig alone, even with this spec's values changed
        ((ModConfigSpec.BooleanValue) config.getSpec().getValues().get("litFallbackToOverlay")).set(true);
        ModConfigSpec other = new ModConfigSpec.Builder().build();
        mod.bus().post(new ModConfigEvent.Reloading(new ModConfig(ModConfig.Type.CLIENT, other)));
        assertFalse(BonkConfig.litFallsBackToOverlay());

        // The mod registers its screen factory as a container extension. Even with a null parent,
        // the factory builds NeoForge's ConfigurationScreen.
        IConfigScreenFactory factory = mod.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(ConfigurationScreen.class, factory.createScreen(mod.container(), null));
    }
}
