// Stand-in for Iris's DepthColorStorage. The stand-in pack never locks the depth and colour masks, so there is
// nothing to unlock.
package net.irisshaders.iris.gl.blending;

public class DepthColorStorage {
    public static void unlockDepthColor() {
    }
}
