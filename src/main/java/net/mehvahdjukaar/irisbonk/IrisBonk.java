package net.mehvahdjukaar.irisbonk;

import com.mojang.blaze3d.platform.GlStateManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11C;

public class IrisBonk {
    public static final Logger LOGGER = LogManager.getLogger("Iris Bonk");

    /**
     * Pairs with oldDepthMask. Both are static, so one saved mask covers every disable until
     * restoreDepthWrite runs.
     */
    private static boolean depthWriteDisabled = false;
    private static boolean oldDepthMask;

    //mod shaders are not allowed during the shadow pass
    public static boolean shouldAllowUnknownShaders() {
        return !IrisState.isRenderingShadows();
    }

    //false in iris_default mode, where Iris handles mod shaders itself
    public static boolean keepModShaders() {
        return BonkConfig.getMode() != BonkConfig.Mode.IRIS_DEFAULT;
    }

    //the mode in effect for the loaded shaderpack. lit falls back to overlay where it can't work.
    public static BonkConfig.Mode getMode(boolean packSupportsLit) {
        BonkConfig.Mode mode = BonkConfig.getMode();
        if (mode == BonkConfig.Mode.LIT && !packSupportsLit && BonkConfig.litFallsBackToOverlay()) {
            return BonkConfig.Mode.OVERLAY;
        }
        return mode;
    }

    //called when a mod shader is applied. unlocks blend/masks first.
    //iris_default: returns false
    //overlay, or lit before translucents, outside the sky: binds the overlay target and returns its result
    //otherwise: draws in the shaderpack buffers with depth writes off, returns false
    public static boolean onUnknownShaderApplied(Object pipeline, UnknownShaderOverlay overlay, boolean packSupportsLit) {
        // This runs before the mode check, so it also happens in iris_default mode.
        IrisState.unlockBlendAndMasks();

        BonkConfig.Mode mode = getMode(packSupportsLit);
        if (mode == BonkConfig.Mode.IRIS_DEFAULT) {
            return false; //iris decides
        }

        //sky phases, and lit mode past the opaque pass, draw into the shaderpack buffers without depth writes
        if (IrisState.isRenderingSky(pipeline) || (mode != BonkConfig.Mode.OVERLAY && !overlay.isBeforeTranslucents())) {
            // The mask is saved only on the first disable. Repeated calls would otherwise record
            // the already-false mask, and restoreDepthWrite would not bring writes back.
            if (!depthWriteDisabled) {
                oldDepthMask = GL11C.glGetBoolean(GL11C.GL_DEPTH_WRITEMASK);
                depthWriteDisabled = true;
            }
            GlStateManager._depthMask(false);
            return false;
        }

        // Reached only outside sky phases, so sky drawing never goes to the overlay target.
        return overlay.bindForDraw();
    }

    //puts back the depth mask saved in onUnknownShaderApplied
    public static void restoreDepthWrite() {
        if (depthWriteDisabled) {
            depthWriteDisabled = false;
            GlStateManager._depthMask(oldDepthMask);
        }
    }
}
