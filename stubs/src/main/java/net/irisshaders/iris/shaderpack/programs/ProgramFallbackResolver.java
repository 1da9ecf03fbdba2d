// Stand-in for Iris's ProgramFallbackResolver: finds the program that draws for an id, following its fallbacks.
package net.irisshaders.iris.shaderpack.programs;

import java.util.Optional;

import net.irisshaders.iris.shaderpack.loading.ProgramId;

public class ProgramFallbackResolver {
    private final ProgramSet programSet;

    public ProgramFallbackResolver(ProgramSet programSet) {
        this.programSet = programSet;
    }

    public Optional<ProgramSource> resolve(ProgramId id) {
        for (ProgramId candidate = id; candidate != null; candidate = candidate.getFallback()) {
            Optional<ProgramSource> source = this.programSet.get(candidate);
            if (source.isPresent()) return source;
        }
        return Optional.empty();
    }
}
