/*
 * Checks each BonkConfig mode by colour after a frame. The pixel at a quarter of the width must be
 * the world tinted by the pack's final pass. The pixel at three quarters shows whether the mod
 * quad was pasted on top untinted (overlay) or went through the pack and got tinted (lit or
 * iris_default). Other tests read the GL depth-write mask around the mod shader's apply and clear,
 * and drive single phases by hand. One more compares the live GL object names before and after a
 * frame. One window, opened for the whole class, is shared, and each test's pipeline is destroyed
 * after it.
 */
package net.mehvahdjukaar.irisbonk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.IntPredicate;

import host.Frame;
import net.irisshaders.iris.pipeline.WorldRenderingPhase;
import net.mehvahdjukaar.irisbonk.BonkConfig.Mode;
import net.mehvahdjukaar.moonlight.core.integration.IrisCompat;
import net.minecraft.class_310;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL30C;

/**
 * Draws the stand-in game's frame on real GL and reads the main target: the world is on the left half, the mod's
 * quad on the whole screen behind it.
 */
class FrameTest {
    static final int SIZE = 64;
    Frame frame;

    @BeforeAll
    static void window() {
        // The window is opened once, and every Frame draws into the main target that
        // class_310.method_1551() returns.
        new class_310(new File("target")).openWindow(SIZE, SIZE);
    }

    @AfterEach
    void destroy() {
        // A test that sets frame to null, such as destroyFreesTheOverlay, has already freed its
        // pipeline.
        if (frame != null) frame.pipeline.destroy();
    }

    Frame draw(Mode mode, boolean litFallback, int... blockDrawBuffers) {
        BonkConfig.set(mode, litFallback);
        frame = new Frame(0, blockDrawBuffers);
        frame.draw();
        return frame;
    }

    //the pack's final pass: colour * 0.5 + blue 0.5
    static float[] tinted(float[] c) {
        // Example: MOD red {1,0,0} becomes {0.5,0,0.5}, and WORLD green {0,1,0} becomes
        // {0,0.5,0.5}.
        return new float[]{c[0] * 0.5f, c[1] * 0.5f, c[2] * 0.5f + 0.5f};
    }

    static void assertColor(float[] expected, int x) {
        // The pixel is sampled on the middle row. screenshot flips the rows, so y counts from the
        // top.
        int rgb = Frame.screenshot().getRGB(x, SIZE / 2);
        int[] actual = {rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF};
        for (int i = 0; i < 3; i++) {
            // A tolerance of 2 out of 255 absorbs rounding, since 0.5 * 255 = 127.5 may read back
            // as 127 or 128.
            assertEquals(expected[i] * 255, actual[i], 2, "channel " + i + " of " + Integer.toHexString(rgb));
        }
    }

    static void assertWorldAndMod(float[] mod) {
        assertColor(tinted(Frame.WORLD), SIZE / 4);
        assertColor(mod, SIZE * 3 / 4);
    }

    static boolean depthMask() {
        return GL30C.glGetBoolean(GL30C.GL_DEPTH_WRITEMASK);
    }

    @Test
    void overlayPastesTheModDrawUntintedWhereNoWorldIsInFront() {
        // The Block program draws on buffer 0, the same index as the fallback texture, so lit
        // could work on this pack, yet overlay still keeps the pack's tint off the mod quad.
        draw(Mode.OVERLAY, true, 0);
        assertWorldAndMod(Frame.MOD);
    }

    @Test
    void litDrawsIntoThePackAndAfterTranslucentsWithoutDepthWrites() {
        draw(Mode.LIT, true, 0);
        assertWorldAndMod(tinted(Frame.MOD));

        // After the frame, entering translucents in the ENTITIES phase and applying the mod shader
        // must turn depth writes off, and clearing the shader must turn them back on.
        frame.pipeline.setPhase(WorldRenderingPhase.ENTITIES);
        frame.pipeline.beginTranslucents();
        frame.modShader.method_34586();
        frame.pipeline.bindDefault();
        assertFalse(depthMask());
        frame.modShader.method_34585();
        assertTrue(depthMask());
    }

    @Test
    void litFallsBackToOverlayOnAPackThatSkipsTheFallbackBufferUnlessTurnedOff() {
        // Draw buffers 1 and 2 leave out the fallback index 0, so lit falls back to the untinted
        // overlay. With the fallback turned off, the quad goes through the pack and is tinted.
        draw(Mode.LIT, true, 1, 2);
        assertWorldAndMod(Frame.MOD);
        // The first pipeline is destroyed here because draw replaces frame, and the after-each
        // hook frees only the last one.
        frame.pipeline.destroy();
        draw(Mode.LIT, false, 1, 2);
        assertWorldAndMod(tinted(Frame.MOD));
    }

    @Test
    void irisDefaultLeavesTheDrawToIris() {
        draw(Mode.IRIS_DEFAULT, true, 0);
        assertWorldAndMod(tinted(Frame.MOD));
    }

    @Test
    void skyDrawsGoToThePackWithoutDepthWritesUntilTheNextPhase() {
        BonkConfig.set(Mode.OVERLAY, true);
        frame = new Frame(0, 0);
        frame.pipeline.beginLevelRendering();
        frame.pipeline.setPhase(WorldRenderingPhase.SKY);
        // A sky draw over the whole screen at depth 0.9. The mask stays on until bindDefault
        // selects the pack target, and the next setPhase puts it back.
        frame.modDraw(-1, 1, 0.9f, Frame.SKY);
        assertTrue(depthMask());
        frame.pipeline.bindDefault();
        assertFalse(depthMask());
        frame.pipeline.setPhase(WorldRenderingPhase.NONE);
        assertTrue(depthMask());
        frame.pipeline.finalizeLevelRendering();
        assertColor(tinted(Frame.SKY), SIZE / 2);
    }

    @Test
    void zeroSizeMainTargetSkipsTheOverlayForThatFrameOnly() {
        BonkConfig.set(Mode.OVERLAY, true);
        frame = new Frame(0, 0);
        frame.pipeline.beginLevelRendering();
        frame.pipeline.setPhase(WorldRenderingPhase.ENTITIES);
        // field_1482 is the width that screenshot reads for the main target. Setting it to 0 for
        // one draw must skip only that draw's overlay, so the quad comes out tinted, and the next
        // full frame is pasted as usual.
        class_310.method_1551().method_1522().field_1482 = 0;
        frame.modDraw(-1, 1, 0f, Frame.MOD);
        class_310.method_1551().method_1522().field_1482 = SIZE;
        frame.pipeline.finalizeLevelRendering();
        assertColor(tinted(Frame.MOD), SIZE / 2);
        frame.draw();
        assertWorldAndMod(Frame.MOD);
    }
    @Test
    void moonlightKeepsItsShadersUnlessIrisDefault() {
        BonkConfig.set(Mode.OVERLAY, true);
        frame = new Frame(0, 0);
        // With a Frame built in overlay mode, the Moonlight check reports inactive. Switching the
        // config to iris_default flips it without building a new Frame.
        assertFalse(IrisCompat.isIrisShaderStuffActive());
        BonkConfig.set(Mode.IRIS_DEFAULT, true);
        assertTrue(IrisCompat.isIrisShaderStuffActive());
    }

    static Set<String> liveObjects() {
        Set<String> live = new HashSet<>();
        // Only ids 1 to 99 are probed for each kind, so an object whose name is above 99 does not
        // show up in the set.
        for (int id = 1; id < 100; id++) {
            check(live, "texture", id, GL30C::glIsTexture);
            check(live, "framebuffer", id, GL30C::glIsFramebuffer);
            check(live, "program", id, GL30C::glIsProgram);
            check(live, "vertex array", id, GL30C::glIsVertexArray);
        }
        return live;
    }

    static void check(Set<String> live, String kind, int id, IntPredicate alive) {
        if (alive.test(id)) live.add(kind + " " + id);
    }

    @Test
    void destroyFreesTheOverlay() {
        // The snapshot is taken before the draw. Destroying the lit pipeline and closing the mod
        // shader must bring the set back to exactly this.
        Set<String> before = liveObjects();
        draw(Mode.LIT, true, 0);
        frame.pipeline.destroy();
        frame.modShader.close();
        frame = null;
        assertEquals(before, liveObjects());
    }
}
