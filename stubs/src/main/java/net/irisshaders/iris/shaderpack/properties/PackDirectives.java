// Stand-in for Iris's PackDirectives: the pack-wide settings; here the buffer that shaders without a program draw on.
package net.irisshaders.iris.shaderpack.properties;

public class PackDirectives {
    private final int fallbackTex;

    public PackDirectives(int fallbackTex) {
        this.fallbackTex = fallbackTex;
    }

    public int getFallbackTex() {
        return this.fallbackTex;
    }
}
