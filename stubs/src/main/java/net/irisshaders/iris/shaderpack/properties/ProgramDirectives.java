// Stand-in for Iris's ProgramDirectives: a program's settings; here the buffers it draws on.
package net.irisshaders.iris.shaderpack.properties;

public class ProgramDirectives {
    private final int[] drawBuffers;

    public ProgramDirectives(int[] drawBuffers) {
        this.drawBuffers = drawBuffers;
    }

    public int[] getDrawBuffers() {
        return this.drawBuffers;
    }
}
