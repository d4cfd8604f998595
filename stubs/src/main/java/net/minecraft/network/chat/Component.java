// Stand-in for Minecraft's Component: literal and translatable text, translated from assets/*/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.packs.resources.ResourceManager;

public final class Component {
    private static Map<String, String> language;

    private final String key;
    private final Object[] args;
    private final boolean translatable;

    private Component(String key, Object[] args, boolean translatable) {
        this.key = key;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, new Object[0], false);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args, true);
    }

    /** The text as shown: an unknown key shows as the key itself; %s and %1$s take the args. */
    public String getString() {
        if (!translatable) return key;
        String format = language().getOrDefault(key, key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            while (j < format.length() && Character.isDigit(format.charAt(j))) j++;
            if (j > i + 1 && j + 1 < format.length() && format.charAt(j) == '$' && format.charAt(j + 1) == 's') {
                index = Integer.parseInt(format.substring(i + 1, j)) - 1;
                i = j + 1;
            } else if (format.charAt(i + 1) == 's') {
                index = next++;
                i++;
            } else if (format.charAt(i + 1) == '%') {
                out.append('%');
                i++;
                continue;
            } else {
                // Minecraft shows the untranslated format for an unsupported % code, where this
                // stub keeps the % as text.
                out.append(c);
                continue;
            }
            // An out-of-range index gives "" here, where Minecraft shows the raw format string
            // instead.
            Object arg = index >= 0 && index < args.length ? args[index] : "";
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            // This is loaded once from the classpath, in English only; Minecraft reloads it with
            // resource packs and the chosen language.
            for (Path assets : ResourceManager.classpathRoots("assets")) {
                try (var namespaces = Files.list(assets)) {
                    for (Path ns : namespaces.toList()) {
                        Path lang = ns.resolve("lang/en_us.json");
                        if (!Files.isRegularFile(lang)) continue;
                        JsonParser.parseString(Files.readString(lang)).getAsJsonObject()
                                .entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                    }
                } catch (IOException e) {
                    throw new RuntimeException("Cannot read " + assets, e);
                }
            }
        }
        return language;
    }
}
