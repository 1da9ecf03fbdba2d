// Stand-in for Iris's ProgramSource: one program of a pack, with its directives.
package net.irisshaders.iris.shaderpack.programs;

import net.irisshaders.iris.shaderpack.properties.ProgramDirectives;

public class ProgramSource {
    private final ProgramDirectives directives;

    public ProgramSource(ProgramDirectives directives) {
        this.directives = directives;
    }

    public ProgramDirectives getDirectives() {
        return this.directives;
    }
}
