package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.loader.api.FabricLoader;
import net.mehvahdjukaar.moonlight.core.integration.IrisCompat;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

/**
 * The stand-in game's main; the game dir is the working directory. Commands:
 * frame [FALLBACK DRAWBUFFERS] draws one frame with a pack whose Block program draws on DRAWBUFFERS (e.g. 1,2) and
 * writes screenshots/frame.png; modmenu [LABEL...] opens the modmenu entrypoint's config screen and presses the
 * widgets whose message starts with each LABEL; neoforge [key=value...] builds the @Mod class, loads its config, then
 * sets each value as NeoForge's config screen does and reloads.
 */
public class Main {
    private static final String BONK_CONFIG = "net.mehvahdjukaar.irisbonk.BonkConfig";

    public static void main(String[] args) throws Exception {
        class_310 client = new class_310(new File("."));
        String command = args.length == 0 ? "frame" : args[0];
        List<String> rest = Arrays.asList(args).subList(Math.min(1, args.length), args.length);
        switch (command) {
            case "frame" -> frame(client, rest);
            case "modmenu" -> modMenu(client, rest);
            case "neoforge" -> neoForge(rest);
            default -> throw new IllegalArgumentException("Unknown command " + command + ": frame, modmenu or neoforge");
        }
    }

    private static void frame(class_310 client, List<String> args) throws Exception {
        client.openWindow(320, 240);
        int fallback = args.isEmpty() ? 0 : Integer.parseInt(args.get(0));
        int[] drawBuffers = args.size() < 2 ? new int[]{fallback}
                : Arrays.stream(args.get(1).split(",")).mapToInt(Integer::parseInt).toArray();
        Frame frame = new Frame(fallback, drawBuffers);
        frame.draw();
        boolean packSupportsLit = (boolean) Class.forName("net.mehvahdjukaar.irisbonk.IrisState")
                .getMethod("packDrawsOnFallbackTex", Object.class).invoke(null, frame.programSet);
        Object mode = Class.forName("net.mehvahdjukaar.irisbonk.IrisBonk").getMethod("getMode", boolean.class).invoke(null, packSupportsLit);
        System.out.println("Mode in effect: " + mode + " (configured " + mod(BONK_CONFIG, "getMode")
                + ", lit fallback " + mod(BONK_CONFIG, "litFallsBackToOverlay") + ", pack fallback buffer " + fallback
                + ", Block draws on " + Arrays.toString(drawBuffers) + ")");
        System.out.println("Moonlight told Iris shaders are active: " + IrisCompat.isIrisShaderStuffActive());
        File file = new File(client.field_1697, "screenshots/frame.png");
        file.getParentFile().mkdirs();
        ImageIO.write(Frame.screenshot(), "png", file);
        System.out.println("Screenshot: " + file.getCanonicalPath());
        frame.pipeline.destroy();
    }

    private static void modMenu(class_310 client, List<String> labels) throws IOException {
        openModMenu(client);
        print(client);
        for (String label : labels) {
            System.out.println("> " + label);
            press(client.field_1755, label);
            print(client);
        }
        Path file = client.field_1697.toPath().resolve("config/iris_bonk.properties");
        if (Files.exists(file)) {
            System.out.println(file + ":");
            Files.readAllLines(file).stream().filter(l -> !l.isBlank() && !l.startsWith("#")).forEach(l -> System.out.println("  " + l));
        }
    }

    //opens Mod Menu's screen, then over it the config screen of every modmenu entrypoint
    public static class_437 openModMenu(class_310 client) {
        class_437 parent = new class_437(class_2561.method_43470("Mod Menu")) {};
        client.method_1507(parent);
        // Every modmenu entrypoint's config screen is opened in turn over the same parent, so the
        // last one created ends up as the current screen; Mod Menu opens only the one a user
        // picks.
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            client.method_1507(api.getModConfigScreenFactory().create(parent));
        }
        return parent;
    }

    public static void press(class_437 screen, String label) {
        screen.method_25396().stream().filter(w -> w.method_25369().getString().startsWith(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No widget starts with " + label))
                .method_25306();
    }

    private static void print(class_310 client) {
        class_437 screen = client.field_1755;
        System.out.println("Screen: " + (screen == null ? "none" : screen.field_22785));
        if (screen == null) return;
        class_332 graphics = new class_332();
        screen.method_25394(graphics, 0, 0, 0);
        graphics.drawn.forEach(text -> System.out.println("  " + text));
    }

    private static void neoForge(List<String> settings) throws Exception {
        NeoForgeMod mod = loadNeoForgeMod();
        System.out.println("Registered " + mod.container.getConfigs().get(0).getType() + " config; Loading: "
                + bonkConfig());
        for (String setting : settings) {
            String[] keyValue = setting.split("=", 2);
            mod.save(keyValue[0], keyValue[1]);
            System.out.println("Set " + setting + "; Reloading: " + bonkConfig());
        }
        class_437 screen = mod.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(mod.container, null);
        System.out.println("Config screen: " + screen.getClass().getName() + " \"" + screen.field_22785 + "\"");
    }

    private static String bonkConfig() throws ReflectiveOperationException {
        return "mode " + mod(BONK_CONFIG, "getMode") + ", litFallbackToOverlay " + mod(BONK_CONFIG, "litFallsBackToOverlay");
    }

    private static Object mod(String className, String method) throws ReflectiveOperationException {
        return Class.forName(className).getMethod(method).invoke(null);
    }

    public record NeoForgeMod(ModContainer container, IEventBus bus) {
        //sets a value on the registered spec and reloads, as NeoForge's config screen does on save
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void save(String key, String value) {
            for (ModConfig config : this.container.getConfigs()) {
                ModConfigSpec.ConfigValue configValue = config.getSpec().getValues().get(key);
                if (configValue == null) continue;
                Object current = configValue.getDefault();
                // A value whose default is not an enum is parsed as a boolean, so any text other
                // than a case-insensitive "true" sets false; an enum name that does not exist
                // after upper-casing throws; NeoForge's config screen also edits numbers, strings
                // and lists.
                configValue.set(current instanceof Enum<?> e ? Enum.valueOf(e.getDeclaringClass(), value.toUpperCase())
                        : Boolean.valueOf(value));
                this.bus.post(new ModConfigEvent.Reloading(config));
                return;
            }
            throw new IllegalArgumentException("No config value " + key);
        }
    }

    //finds the @Mod class beside META-INF/neoforge.mods.toml, builds it with a container and a mod bus, and loads its configs
    public static NeoForgeMod loadNeoForgeMod() throws Exception {
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            Path root = Resources.path(url).getParent().getParent();
            // Only the first @Mod class found is built and returned, and any later classes or
            // mods.toml roots are ignored, whereas NeoForge loads every mod.
            for (String name : modClasses(root)) {
                Class<?> modClass = Class.forName(name);
                ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
                IEventBus bus = BusBuilder.builder().build();
                // Only a public constructor taking exactly (ModContainer, IEventBus), in that
                // order, is accepted; NeoForge's loader injects the mod bus, container and dist in
                // any order, or none.
                modClass.getConstructor(ModContainer.class, IEventBus.class).newInstance(container, bus);
                // Loading is posted for each config the constructor registered right after
                // construction, so it runs before any save or Reloading.
                container.getConfigs().forEach(config -> bus.post(new ModConfigEvent.Loading(config)));
                return new NeoForgeMod(container, bus);
            }
        }
        throw new IllegalStateException("No @Mod class on the class path");
    }

    //read with ASM, so no class (a mixin least of all) is loaded to look at it
    private static List<String> modClasses(Path root) throws IOException {
        List<String> names = new ArrayList<>();
        String mod = Type.getDescriptor(Mod.class);
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals(mod))) {
                    names.add(node.name.replace('/', '.'));
                }
            }
        }
        return names;
    }
}
