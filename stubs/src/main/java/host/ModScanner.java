// Host runner: finds the classes of the mod file that carry @Mod or @EventBusSubscriber, as FML's scan does.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.packs.resources.ResourceManager;

final class ModScanner {
    private static final List<String> ANNOTATIONS = List.of("Lnet/neoforged/fml/common/Mod;", "Lnet/neoforged/fml/common/EventBusSubscriber;");

    /** The annotated classes of the classpath entry (folder or jar) that holds the mods file. */
    static List<Class<?>> annotatedClasses(URL modsFile) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            Path root = ResourceManager.path(modsFile.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String bytes = new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1);
                    if (ANNOTATIONS.stream().noneMatch(bytes::contains)) continue;
                    String name = root.relativize(f).toString().replace('/', '.').replace('\\', '.');
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModScanner.class.getClassLoader()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot scan the mod file " + modsFile, e);
        }
        return classes;
    }

    private ModScanner() {}
}
