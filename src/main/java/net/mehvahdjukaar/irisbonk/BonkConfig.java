/*
 * Holds the mod's rendering mode and lit-fallback flag as static state, read lazily from
 * iris_bonk.properties in the config folder of a directory taken from class_310 the first time
 * either getter is called. load marks the config loaded before anything else, so it runs at most
 * once, even when it fails. A missing file is created by save with the current values. save writes
 * each setting under its explanation, turned into # comment lines.
 */
package net.mehvahdjukaar.irisbonk;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Properties;

import net.minecraft.class_310;

public class BonkConfig {

    public enum Mode { OVERLAY, LIT, IRIS_DEFAULT }

    private static final String FILE_NAME = "iris_bonk.properties";

    private static Mode mode = Mode.OVERLAY;
    private static boolean litFallbackToOverlay = true;
    private static boolean loaded = false;

    public static Mode getMode() {
        if (!loaded) load();
        return mode;
    }

    public static boolean litFallsBackToOverlay() {
        if (!loaded) load();
        return litFallbackToOverlay;
    }

    /**
     * Marks the config loaded so a later getter won't call load and replace these values with the
     * file's; nothing is written to disk here.
     */
    public static void set(Mode newMode, boolean litFallback) {
        loaded = true;
        mode = newMode;
        litFallbackToOverlay = litFallback;
    }

    private static Path getPath() {
        return class_310.method_1551().field_1697.toPath()
                .resolve("config").resolve(FILE_NAME);
    }

    private static void load() {
        // Set first, so a failed or missing read is never retried. save below reads the fields
        // directly rather than through the getters, so it can't recurse into load.
        loaded = true;
        Path path = getPath();
        if (!Files.exists(path)) {
            save();
            return;
        }
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(path)) {
            props.load(reader);
        } catch (IOException e) {
            IrisBonk.LOGGER.error("Failed to read " + FILE_NAME + ". Using defaults", e);
            // loaded stays true, so the defaults hold for the rest of the session.
            return;
        }

        // " Lit " becomes "LIT". A missing or blank key keeps the current mode.
        String modeName = props.getProperty("mode", "").trim().toUpperCase(Locale.ROOT);
        if (!modeName.isEmpty()) {
            try {
                mode = Mode.valueOf(modeName);
            } catch (Exception e) {
                // The mode stays at its previous value, which is OVERLAY unless set was called.
                IrisBonk.LOGGER.warn("Unknown mode '{}', using {}", modeName, mode);
            }
        }
        // Only the word false, in any case, turns the fallback off; a missing key or any other
        // value, such as "no", gives true.
        litFallbackToOverlay = !"false".equalsIgnoreCase(props.getProperty("litFallbackToOverlay"));

        IrisBonk.LOGGER.info("Loaded config. Mode: {}, lit fallback: {}", mode, litFallbackToOverlay);
    }

    public static final String MODE_COMMENT =
            """
            How mod shaders draw in a shaderpack:
            overlay: pasted on top of the finished frame. looks like vanilla, no shaderpack lighting or effects
            lit: drawn into the shaderpack buffers. gets its lighting and effects, taken from the surface behind
            iris_default: whatever Iris does""";

    public static final String LIT_FALLBACK_COMMENT =
            """
            Uses overlay instead of lit on shaderpacks where lit can't work. There mod shaders would be invisible or broken""";

    //saves the file.
    public static void save() {
        Path path = getPath();
        // The mode is written in lowercase, e.g. LIT as "lit"; load upper-cases it back to match
        // the enum.
        String text = comment(MODE_COMMENT)
                + "mode = " + mode.name().toLowerCase(Locale.ROOT) + "\n\n"
                + comment(LIT_FALLBACK_COMMENT)
                + "litFallbackToOverlay = " + litFallbackToOverlay + "\n";
        try {
            // Creates the config folder if needed. Errors are only logged, so a failed save leaves
            // the in-memory values in use.
            Files.createDirectories(path.getParent());
            Files.writeString(path, text);
        } catch (IOException e) {
            IrisBonk.LOGGER.error("Failed to write " + FILE_NAME, e);
        }
    }

    //comments each line out in the properties file.
    private static String comment(String text) {
        // "a\nb" becomes "# a\n# b\n", so every line of a multi-line text stays a properties
        // comment.
        return "# " + text.replace("\n", "\n# ") + "\n";
    }
}
