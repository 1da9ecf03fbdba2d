// Stand-in for Iris's ProgramId: a pack's programs, each falling back to a more general one the pack may have instead.
package net.irisshaders.iris.shaderpack.loading;

public enum ProgramId {
    Basic(null), Terrain(Basic), Block(Terrain);

    private final ProgramId fallback;

    ProgramId(ProgramId fallback) {
        this.fallback = fallback;
    }

    public ProgramId getFallback() {
        return this.fallback;
    }
}
