// Stand-in for Iris's IrisConfig: whether shaders that are not the pack's may draw, off unless the user allows them.
package net.irisshaders.iris.config;

public class IrisConfig {
    public boolean allowUnknownShaders = false;

    public boolean shouldAllowUnknownShaders() {
        return this.allowUnknownShaders;
    }
}
