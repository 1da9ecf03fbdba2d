/*
 * At pre-launch, and only in a development environment, reflection is used to reach the default
 * mixin environment's RemapperChain. Each remapper already in it is replaced with a
 * NullDescRemapper that wraps the original. The wrapper forwards every call to the wrapped
 * remapper. It differs only in how method and field name lookups react to a NullPointerException.
 */
package net.mehvahdjukaar.irisbonk.platform;

import java.lang.reflect.Field;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.extensibility.IRemapper;
import org.spongepowered.asm.obfuscation.RemapperChain;

//fixes iris crashing during load when running in dev. the mixin remapper npes when it gets handed a null descriptor,
// so every remapper is wrapped to leave the name unmapped in that case. only applied in the dev environment
public class DevRemapperFix implements PreLaunchEntrypoint {

    @Override
    public void onPreLaunch() {
        if (!FabricLoader.getInstance().isDevelopmentEnvironment()) return;

        RemapperChain chain = MixinEnvironment.getDefaultEnvironment().getRemappers();
        try {
            Field f = RemapperChain.class.getDeclaredField("remappers");
            f.setAccessible(true);
            // This relies on a private field named remappers that holds a mutable list. Any
            // reflection or cast failure is rethrown as a RuntimeException. The list is edited in
            // place, so the chain keeps the same list object, but only remappers present at this
            // moment get wrapped.
            List<IRemapper> remappers = (List<IRemapper>) f.get(chain);
            remappers.replaceAll(NullDescRemapper::new);
        } catch (Exception e) {
            throw new RuntimeException("Failed to patch mixin remappers. Iris will crash on load", e);
        }
    }

    private record NullDescRemapper(IRemapper original) implements IRemapper {

        @Override
        public String mapMethodName(String owner, String name, String desc) {
            try {
                return original.mapMethodName(owner, name, desc);
            } catch (NullPointerException e) {
                // The exception is swallowed only when desc is null, and then the name is returned
                // unmapped. A NullPointerException with a non-null desc is rethrown unchanged.
                if (desc == null) return name;
                throw e;
            }
        }

        @Override
        public String mapFieldName(String owner, String name, String desc) {
            try {
                return original.mapFieldName(owner, name, desc);
            } catch (NullPointerException e) {
                if (desc == null) return name;
                throw e;
            }
        }

        @Override
        public String map(String typeName) {
            return original.map(typeName);
        }

        @Override
        public String unmap(String typeName) {
            return original.unmap(typeName);
        }

        @Override
        public String mapDesc(String desc) {
            return original.mapDesc(desc);
        }

        @Override
        public String unmapDesc(String desc) {
            return original.unmapDesc(desc);
        }
    }
}
