// Stand-in for Minecraft's Text: literal text, or a key translated with the assets/*/lang/en_us.json files on the
// class path.
package net.minecraft;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import host.Resources;

public class class_2561 {
    private static Map<String, String> language;

    private final String text;
    private final boolean translatable;

    private class_2561(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true);
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, false);
    }

    //the translation, or the key itself when no lang file has it
    public String getString() {
        return this.translatable ? language().getOrDefault(this.text, this.text) : this.text;
    }

    /**
     * Plain text here; Minecraft's Text.toString describes the component instead.
     */
    @Override
    public String toString() {
        return getString();
    }

    /**
     * Built once from en_us.json under each class-path assets namespace, later files overriding
     * earlier keys; Minecraft uses the chosen language instead.
     */
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets"))) {
                try (Stream<Path> namespaces = Files.list(Resources.path(url))) {
                    for (Path lang : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
                        try (Reader reader = Files.newBufferedReader(lang)) {
                            language.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return language;
    }
}
