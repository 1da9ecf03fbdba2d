/*
 * Checks two mixin effects without drawing a frame. IrisConfig allows unknown shaders except while
 * the shadow renderer is active, unless the user option is set. The preLaunch fix wraps Mixin's
 * remapper chain so that null descriptors pass through, and it is applied only when
 * fabric.development is true.
 */
package net.mehvahdjukaar.irisbonk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Agent;
import net.irisshaders.iris.config.IrisConfig;
import net.irisshaders.iris.shadows.ShadowRenderer;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.extensibility.IRemapper;
import org.spongepowered.asm.obfuscation.RemapperChain;

class MixinJobsTest {

    @Test
    void unknownShadersAllowedExceptInTheShadowPass() {
        IrisConfig config = new IrisConfig();
        assertTrue(config.shouldAllowUnknownShaders());
        // ACTIVE is static, so the last line of this test puts it back for the other tests in the
        // same JVM.
        ShadowRenderer.ACTIVE = true;
        assertFalse(config.shouldAllowUnknownShaders());
        // The user option wins even during the shadow pass.
        config.allowUnknownShaders = true;
        assertTrue(config.shouldAllowUnknownShaders());
        ShadowRenderer.ACTIVE = false;
    }

    /**
     * Maps every name with a descriptor, and throws on a null one as the dev remapper does.
     */
    static class DescriptorRemapper implements IRemapper {
        /**
         * An empty descriptor gives the name back unchanged. A null one throws
         * NullPointerException from desc.isEmpty().
         */
        public String mapMethodName(String owner, String name, String desc) { return desc.isEmpty() ? name : "mapped"; }
        public String mapFieldName(String owner, String name, String desc) { return desc.isEmpty() ? name : "mapped"; }
        public String map(String typeName) { return typeName; }
        public String unmap(String typeName) { return typeName; }
        public String mapDesc(String desc) { return desc; }
        public String unmapDesc(String desc) { return desc; }
    }

    @Test
    void devRemapperFixWrapsTheChainInDevelopmentOnly() {
        RemapperChain chain = MixinEnvironment.getDefaultEnvironment().getRemappers();
        chain.add(new DescriptorRemapper());
        Agent.preLaunch();
        // Without the development property, preLaunch leaves the chain as it is, so the null
        // descriptor reaches DescriptorRemapper and throws.
        assertThrows(NullPointerException.class, () -> chain.mapMethodName("a", "m", null));

        System.setProperty("fabric.development", "true");
        Agent.preLaunch();
        // The property is cleared at once, yet the next checks still pass, so the wrapping
        // persists on the default environment's shared chain.
        System.clearProperty("fabric.development");
        // Null descriptors now give the name back, while non-null ones still reach
        // DescriptorRemapper and return "mapped".
        assertEquals("m", chain.mapMethodName("a", "m", null));
        assertEquals("f", chain.mapFieldName("a", "f", null));
        assertEquals("mapped", chain.mapMethodName("a", "m", "()V"));
        assertEquals("mapped", chain.mapFieldName("a", "f", "I"));
    }
}
