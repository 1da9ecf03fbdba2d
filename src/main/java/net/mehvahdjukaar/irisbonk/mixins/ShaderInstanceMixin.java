/*
 * Hooks the end of one class_5944 method so IrisBonk restores depth writes after it runs.
 */
package net.mehvahdjukaar.irisbonk.mixins;

import net.mehvahdjukaar.irisbonk.IrisBonk;
import net.minecraft.class_5944;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_5944.class)
public class ShaderInstanceMixin {

    // re-enables depth write once this shader method finishes
    @Inject(method = "method_34585", at = @At("TAIL"))
    private void irisbonk$restoreDepthWrite(CallbackInfo ci) {
        // A TAIL hook sits before the method's final return, so early returns and thrown
        // exceptions skip this call.
        IrisBonk.restoreDepthWrite();
    }
}
