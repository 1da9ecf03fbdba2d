/*
 * Reaches Iris internals by reflection. Each method and field is looked up once when the class
 * initialises; a failed lookup logs a warning and leaves null. The public methods then fall back
 * rather than throw: they do nothing, or return false, an empty name or true. isRenderingSky
 * builds on phaseName. packDrawsOnFallbackTex reads the pack's fallback texture index, resolves
 * the Block program through Iris' fallback resolver and checks that program's draw buffers for it.
 */
package net.mehvahdjukaar.irisbonk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.Set;

public class IrisState {

    /**
     * Every lookup uses no parameter types, so each target must take no arguments.
     */
    private static final Method RESTORE_BLEND = findMethod(
            "net.irisshaders.iris.gl.blending.BlendModeStorage", "restoreBlend");
    private static final Method UNLOCK_DEPTH_COLOR = findMethod(
            "net.irisshaders.iris.gl.blending.DepthColorStorage", "unlockDepthColor");
    private static final Field SHADOW_ACTIVE = findField(
            "net.irisshaders.iris.shadows.ShadowRenderer", "ACTIVE");
    private static final Method GET_PHASE = findMethod(
            "net.irisshaders.iris.pipeline.IrisRenderingPipeline", "getPhase");
    /**
     * Matched against enum constant names from phaseName. The empty name returned on failure never
     * matches, so an unreadable phase counts as not sky.
     */
    private static final Set<String> SKY_PHASES = Set.of(
            "SKY", "SUNSET", "CUSTOM_SKY", "SUN", "MOON", "STARS", "VOID");

    //restores Iris' stored blend mode and unlocks its depth/color masks.
    public static void unlockBlendAndMasks() {
        // Each call is guarded on its own, so a missing or throwing first method doesn't stop the
        // second.
        invoke(RESTORE_BLEND);
        invoke(UNLOCK_DEPTH_COLOR);
    }

    //true while Iris draws the shadow pass. false if the flag can't be read
    public static boolean isRenderingShadows() {
        if (SHADOW_ACTIVE != null) {
            try {
                // The null target reads the field as static; any failure, such as a non-boolean
                // field, falls through to false.
                return SHADOW_ACTIVE.getBoolean(null);
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    //false if the phase can't be read
    public static boolean isRenderingSky(Object pipeline) {
        return SKY_PHASES.contains(phaseName(pipeline));
    }

    //the name of the pipeline's current phase, or empty if it can't be read.
    public static String phaseName(Object pipeline) {
        if (GET_PHASE == null) return "";
        try {
            // A null pipeline, or a result that isn't an enum, throws here and yields "".
            return ((Enum<?>) GET_PHASE.invoke(pipeline)).name();
        } catch (Exception e) {
            return "";
        }
    }

    //whether the pack's block program (or what it falls back to) draws on the fallback texture. true if there is none or on error
    public static boolean packDrawsOnFallbackTex(Object programSet) {
        try {
            Object packDirectives = programSet.getClass().getMethod("getPackDirectives").invoke(programSet);
            // The index that the Block program's draw buffers are compared against below.
            int fallbackTex = (int) packDirectives.getClass().getMethod("getFallbackTex").invoke(packDirectives);

            Class<?> programIdClass = Class.forName("net.irisshaders.iris.shaderpack.loading.ProgramId");
            Class<?> resolverClass = Class.forName("net.irisshaders.iris.shaderpack.programs.ProgramFallbackResolver");
            Object resolver = resolverClass.getConstructor(programSet.getClass()).newInstance(programSet);

            Object block = null;
            // Block is found by scanning constant names rather than by a direct constant
            // reference.
            for (Object id : programIdClass.getEnumConstants()) {
                if (((Enum<?>) id).name().equals("Block")) block = id;
            }

            Optional<?> source = (Optional<?>) resolverClass.getMethod("resolve", programIdClass)
                    .invoke(resolver, block);
            if (source.isEmpty()) return true;  //no block program to check

            Object directives = source.get().getClass().getMethod("getDirectives").invoke(source.get());
            int[] drawBuffers = (int[]) directives.getClass().getMethod("getDrawBuffers").invoke(directives);
            // With drawBuffers {0, 3}, a fallbackTex of 3 gives true and 1 gives false; an empty
            // array gives false.
            for (int b : drawBuffers) {
                if (b == fallbackTex) return true;
            }
            return false;
        } catch (Exception e) {
            IrisBonk.LOGGER.warn("Could not read Iris shaderpack draw buffers", e);
            // Any reflection failure is treated the same as drawing on the fallback texture.
            return true;
        }
    }

    private static void invoke(Method method) {
        if (method != null) {
            try {
                // A null target calls the method as static. Failures are logged, not rethrown, so
                // the caller's rendering goes on.
                method.invoke(null);
            } catch (Exception exception) {
                IrisBonk.LOGGER.error("Failed to call Iris " + method.getName(), exception);
            }
        }
    }

    private static Method findMethod(String className, String methodName) {
        try {
            // getDeclaredMethod finds only methods declared in that exact class, not inherited
            // ones; setAccessible lets non-public ones be called.
            Method method = Class.forName(className).getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method;
        } catch (Exception exception) {
            IrisBonk.LOGGER.warn("Could not find Iris method {}.{}", className, methodName);
            return null;
        }
    }

    private static Field findField(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (Exception exception) {
            IrisBonk.LOGGER.warn("Could not find Iris field {}.{}", className, fieldName);
            return null;
        }
    }
}
