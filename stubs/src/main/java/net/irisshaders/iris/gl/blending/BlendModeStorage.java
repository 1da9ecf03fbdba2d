// Stand-in for Iris's BlendModeStorage. The stand-in pack never overrides the blend mode, so there is none to restore.
package net.irisshaders.iris.gl.blending;

public class BlendModeStorage {
    public static void restoreBlend() {
    }
}
