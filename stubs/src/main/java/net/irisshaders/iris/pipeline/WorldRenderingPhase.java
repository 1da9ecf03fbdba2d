// Stand-in for Iris's WorldRenderingPhase: the part of the frame being drawn.
package net.irisshaders.iris.pipeline;

public enum WorldRenderingPhase {
    NONE, SKY, SUNSET, CUSTOM_SKY, SUN, MOON, STARS, VOID, TERRAIN_SOLID, ENTITIES, HAND_SOLID
}
