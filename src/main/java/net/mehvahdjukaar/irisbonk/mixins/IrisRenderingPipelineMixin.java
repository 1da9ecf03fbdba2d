/*
 * Attaches one UnknownShaderOverlay to each Iris rendering pipeline and ties it to the pipeline's
 * lifecycle. At construction it checks whether the pack's program set ever draws on the fallback
 * target, and that result decides whether lit mode can be used. IrisBonk may take over calls to
 * bindDefault for the overlay. In lit mode the overlay is drawn into the world before translucents
 * and before the hand, and it binds the default target itself through bindDefault. The overlay is
 * told about phase changes, drawn onto the main target at the end of level rendering, and
 * destroyed along with the pipeline.
 */
package net.mehvahdjukaar.irisbonk.mixins;

import net.mehvahdjukaar.irisbonk.BonkConfig;
import net.mehvahdjukaar.irisbonk.IrisBonk;
import net.mehvahdjukaar.irisbonk.IrisState;
import net.mehvahdjukaar.irisbonk.UnknownShaderOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.IrisRenderingPipeline", remap = false)
public abstract class IrisRenderingPipelineMixin {

    @Unique
    private final UnknownShaderOverlay irisbonk$overlay = new UnknownShaderOverlay();

    @Shadow
    public abstract void bindDefault();

    /**
     * This is true only while the overlay's own draw calls bindDefault, so the HEAD hook lets that
     * call through to Iris instead of handing it back to IrisBonk.
     */
    @Unique
    private boolean irisbonk$bindingForOverlay = false;

    /**
     * Starts true, so lit mode stays allowed until the constructor check has run and stored its
     * result.
     */
    @Unique
    private boolean irisbonk$packSupportsLit = true;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void irisbonk$checkPack(@Coerce Object programSet, CallbackInfo ci) {
        irisbonk$packSupportsLit = IrisState.packDrawsOnFallbackTex(programSet);
        if (!irisbonk$packSupportsLit) {
            IrisBonk.LOGGER.info("This shaderpack never draws on the Iris fallback target, lit mode can't work with it");
        }
    }

    @Inject(method = "bindDefault", at = @At("HEAD"), cancellable = true)
    private void irisbonk$bindOverlayInstead(CallbackInfo ci) {
        if (irisbonk$bindingForOverlay) return;
        // A true result means IrisBonk handled the bind, and cancelling stops Iris from binding
        // its default target as well.
        if (IrisBonk.onUnknownShaderApplied(this, irisbonk$overlay, irisbonk$packSupportsLit)) ci.cancel();
    }

    @Inject(method = "beginTranslucents", at = @At("HEAD"))
    private void irisbonk$onSolidsDone(CallbackInfo ci) {
        irisbonk$drawLitOverlay();
        irisbonk$overlay.onSolidsDone();
    }

    @Inject(method = "beginHand", at = @At("HEAD"))
    private void irisbonk$onBeginHand(CallbackInfo ci) {
        irisbonk$drawLitOverlay();
    }

    @Unique
    private void irisbonk$drawLitOverlay() {
        // IrisBonk picks the mode from the packSupportsLit flag. Any mode other than LIT skips
        // drawing here.
        if (IrisBonk.getMode(irisbonk$packSupportsLit) != BonkConfig.Mode.LIT) return;
        irisbonk$overlay.drawOntoWorld(() -> {
            irisbonk$bindingForOverlay = true;
            this.bindDefault();
            irisbonk$bindingForOverlay = false;
        });
    }

    @Inject(method = "setPhase", at = @At("HEAD"))
    private void irisbonk$onPhaseChanged(CallbackInfo ci) {
        IrisBonk.restoreDepthWrite();
        irisbonk$overlay.onPhaseChanged();
    }

    @Inject(method = "finalizeLevelRendering", at = @At("TAIL"))
    private void irisbonk$drawOverlay(CallbackInfo ci) {
        irisbonk$overlay.drawOntoMain();
    }

    @Inject(method = "destroy", at = @At("TAIL"))
    private void irisbonk$destroyOverlay(CallbackInfo ci) {
        irisbonk$overlay.destroy();
    }
}
