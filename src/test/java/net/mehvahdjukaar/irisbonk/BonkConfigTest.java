/*
 * Checks how BonkConfig loads its properties file under the game directory. A missing file is
 * created with the defaults and their comments, and values are read leniently. A path that cannot
 * be read leaves the defaults in place. Before each test the mode is reset to overlay with the
 * fallback on, and the private loaded flag is cleared by reflection, so the next getter reads the
 * file again.
 */
package net.mehvahdjukaar.irisbonk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BonkConfigTest {
    @TempDir
    Path gameDir;
    Path file;

    @BeforeEach
    void freshLoad() throws Exception {
        // A new class_310 on the temporary directory is where BonkConfig resolves its file, which
        // is why the first test can find the written defaults at this path.
        new class_310(gameDir.toFile());
        file = gameDir.resolve("config/iris_bonk.properties");
        // set runs before the loaded flag is cleared, so overlay with the fallback on is what a
        // rejected value or a failed read keeps.
        BonkConfig.set(BonkConfig.Mode.OVERLAY, true);
        var loaded = BonkConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
    }

    @Test
    void missingFileIsWrittenWithDefaultsAndComments() throws Exception {
        assertEquals(BonkConfig.Mode.OVERLAY, BonkConfig.getMode());
        assertEquals("""
                # How mod shaders draw in a shaderpack:
                # overlay: pasted on top of the finished frame. looks like vanilla, no shaderpack lighting or effects
                # lit: drawn into the shaderpack buffers. gets its lighting and effects, taken from the surface behind
                # iris_default: whatever Iris does
                mode = overlay

                # Uses overlay instead of lit on shaderpacks where lit can't work. There mod shaders would be invisible or broken
                litFallbackToOverlay = true
                """, Files.readString(file));
    }

    @Test
    void modeIgnoresCaseAndSpacesAndFalseInAnyCaseTurnsFallbackOff() throws Exception {
        Files.createDirectories(file.getParent());
        // The value after '=' is trimmed and matched without regard to case, so "  Lit " gives LIT
        // and "FALSE" counts as false.
        Files.writeString(file, "mode =  Lit \nlitFallbackToOverlay = FALSE\n");
        assertEquals(BonkConfig.Mode.LIT, BonkConfig.getMode());
        assertFalse(BonkConfig.litFallsBackToOverlay());
    }

    @Test
    void unknownModeKeepsTheCurrentOneAndOtherValuesKeepFallbackOn() throws Exception {
        Files.createDirectories(file.getParent());
        // "sideways" matches no mode, so the OVERLAY set in freshLoad stays. Only a false value
        // turns the fallback off, so "no" leaves it true.
        Files.writeString(file, "mode = sideways\nlitFallbackToOverlay = no\n");
        assertEquals(BonkConfig.Mode.OVERLAY, BonkConfig.getMode());
        assertTrue(BonkConfig.litFallsBackToOverlay());
    }

    @Test
    void readErrorKeepsDefaultsAndLeavesTheFile() throws Exception {
        // A directory at the file's path makes the read fail. The test checks that the defaults
        // survive and that the directory is not replaced by a written file.
        Files.createDirectories(file);
        assertEquals(BonkConfig.Mode.OVERLAY, BonkConfig.getMode());
        assertTrue(BonkConfig.litFallsBackToOverlay());
        assertTrue(Files.isDirectory(file));
    }
}
