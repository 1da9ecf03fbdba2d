// Stand-in for Moonlight's IrisCompat: Moonlight drops its own mod shaders while this says an Iris pack is in use.
package net.mehvahdjukaar.moonlight.core.integration;

import net.irisshaders.iris.pipeline.IrisRenderingPipeline;

public class IrisCompat {
    public static boolean isIrisShaderStuffActive() {
        return IrisRenderingPipeline.isShaderPackInUse();
    }
}
