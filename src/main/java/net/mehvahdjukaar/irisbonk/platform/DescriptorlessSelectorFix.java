/*
 * At pre-launch, only in a development environment, reads the list inside Mixin's default remapper
 * chain by reflection and swaps each remapper in place for a wrapper. The wrapper passes member
 * lookups that have a descriptor straight through. For a null descriptor it still tries the
 * delegate first and falls back to the given name only on NullPointerException. Type and
 * descriptor mapping always delegate unchanged.
 */
package net.mehvahdjukaar.irisbonk.platform;

import java.lang.reflect.Field;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.extensibility.IRemapper;
import org.spongepowered.asm.obfuscation.RemapperChain;

/**
 * In a development environment, wraps every remapper in Mixin's default remapper chain so that
 * method and field lookups without a descriptor fall back to the unmapped name when the wrapped
 * remapper throws a NullPointerException on the missing descriptor.
 */
public class DescriptorlessSelectorFix implements PreLaunchEntrypoint {

    @Override
    @SuppressWarnings("unchecked")
    public void onPreLaunch() {
        // Outside development nothing is wrapped, so other environments keep the original
        // remappers.
        if (!FabricLoader.getInstance().isDevelopmentEnvironment()) return;

        RemapperChain chain = MixinEnvironment.getDefaultEnvironment().getRemappers();
        try {
            Field remappers = RemapperChain.class.getDeclaredField("remappers");
            remappers.setAccessible(true);
            // The chain's own list object is edited, so the chain sees the wrappers without being
            // rebuilt.
            List<IRemapper> wrapped = (List<IRemapper>) remappers.get(chain);
            // replaceAll keeps size and order, so remappers still run in the same sequence, each
            // one now wrapped.
            wrapped.replaceAll(NullDescriptorTolerant::new);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not reach the mixin remapper chain, Iris will crash on load", e);
        }
    }

    private record NullDescriptorTolerant(IRemapper delegate) implements IRemapper {

        @Override
        public String mapMethodName(String owner, String name, String desc) {
            if (desc != null) return delegate.mapMethodName(owner, name, desc);
            try {
                // A delegate that copes with a null descriptor still maps the name. Any exception
                // other than NullPointerException propagates.
                return delegate.mapMethodName(owner, name, null);
            } catch (NullPointerException assumedDescriptor) {
                // For example, owner "a/B", name "foo" and no descriptor: if the delegate throws,
                // "foo" is returned unmapped.
                return name;
            }
        }

        @Override
        public String mapFieldName(String owner, String name, String desc) {
            if (desc != null) return delegate.mapFieldName(owner, name, desc);
            try {
                // Same fallback as for methods: the delegate first, then the unmapped name on
                // NullPointerException.
                return delegate.mapFieldName(owner, name, null);
            } catch (NullPointerException assumedDescriptor) {
                return name;
            }
        }

        @Override
        public String map(String typeName) {
            // Type and descriptor calls have no descriptorless case, so they delegate as is.
            return delegate.map(typeName);
        }

        @Override
        public String unmap(String typeName) {
            return delegate.unmap(typeName);
        }

        @Override
        public String mapDesc(String desc) {
            return delegate.mapDesc(desc);
        }

        @Override
        public String unmapDesc(String desc) {
            return delegate.unmapDesc(desc);
        }
    }
}
