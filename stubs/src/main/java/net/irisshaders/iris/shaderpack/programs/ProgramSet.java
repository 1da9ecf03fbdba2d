// Stand-in for Iris's ProgramSet: the programs a loaded pack has, and its pack directives.
package net.irisshaders.iris.shaderpack.programs;

import java.util.Map;
import java.util.Optional;

import net.irisshaders.iris.shaderpack.loading.ProgramId;
import net.irisshaders.iris.shaderpack.properties.PackDirectives;

public final class ProgramSet {
    private final PackDirectives packDirectives;
    private final Map<ProgramId, ProgramSource> programs;

    /**
     * Programs come as a ready map, not read from pack files as in Iris.
     */
    public ProgramSet(PackDirectives packDirectives, Map<ProgramId, ProgramSource> programs) {
        this.packDirectives = packDirectives;
        this.programs = programs;
    }

    public PackDirectives getPackDirectives() {
        return this.packDirectives;
    }

    public Optional<ProgramSource> get(ProgramId id) {
        return Optional.ofNullable(this.programs.get(id));
    }
}
