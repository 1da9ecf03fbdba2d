/*
 * Makes Iris's unknown-shader check return true whenever IrisBonk asks for it, and otherwise
 * leaves Iris's own answer in place.
 */
package net.mehvahdjukaar.irisbonk.mixins;

import net.mehvahdjukaar.irisbonk.IrisBonk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.config.IrisConfig", remap = false)
public class IrisConfigMixin {

    @Inject(method = "shouldAllowUnknownShaders", at = @At("HEAD"), cancellable = true)
    private void irisbonk$allowUnknownShaders(CallbackInfoReturnable<Boolean> cir) {
        // When this flag is false nothing is set, so the hook does not cancel and the original
        // method runs.
        if (IrisBonk.shouldAllowUnknownShaders()) {
            cir.setReturnValue(true);
        }
    }
}
