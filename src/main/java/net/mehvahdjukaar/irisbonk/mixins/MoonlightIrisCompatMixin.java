/*
 * When IrisBonk's keepModShaders is on, forces Moonlight's Iris check to return false. Otherwise
 * the original method decides.
 */
package net.mehvahdjukaar.irisbonk.mixins;

import net.mehvahdjukaar.irisbonk.IrisBonk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.mehvahdjukaar.moonlight.core.integration.IrisCompat", remap = false)
public class MoonlightIrisCompatMixin {

    //reports iris shaders as inactive so moonlight keeps its mod shaders
    @Inject(method = "isIrisShaderStuffActive", at = @At("HEAD"), cancellable = true)
    private static void irisbonk$keepModShaders(CallbackInfoReturnable<Boolean> cir) {
        // When keepModShaders is false, the hook does not cancel and Moonlight's own check runs
        // unchanged.
        if (IrisBonk.keepModShaders()) cir.setReturnValue(false);
    }
}
