// Stand-in for Iris's ShadowRenderer: ACTIVE is true while the shadow pass draws.
package net.irisshaders.iris.shadows;

public class ShadowRenderer {
    public static boolean ACTIVE = false;
}
