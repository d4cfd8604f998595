// Stand-in for Minecraft's ResourceManager: the data/ folders of the classpath and of the world's datapacks.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** data/ roots, later ones overriding earlier ones. */
    private final List<Path> dataRoots;

    public ResourceManager(List<Path> dataRoots) {
        this.dataRoots = dataRoots;
    }

    /** Every file data/&lt;ns&gt;/&lt;directory&gt;/&lt;path&gt;&lt;suffix&gt; as &lt;ns&gt;:&lt;path&gt;. */
    public Map<ResourceLocation, Path> listResources(String directory, String suffix) {
        // Ids drop the directory and suffix and map to file paths, unlike Minecraft's
        // listResources, whose ids keep both (ns:directory/name.json) and map to Resource objects.
        Map<ResourceLocation, Path> found = new LinkedHashMap<>();
        for (Path root : dataRoots) {
            for (Path ns : list(root)) {
                Path dir = ns.resolve(directory);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    files.filter(f -> f.toString().endsWith(suffix) && Files.isRegularFile(f)).sorted().forEach(f -> {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        String namespace = ns.getFileName().toString().replace("/", "");
                        found.put(ResourceLocation.fromNamespaceAndPath(namespace, rel.substring(0, rel.length() - suffix.length())), f);
                    });
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return found;
    }

    public Optional<Path> getResource(String directory, ResourceLocation id, String suffix) {
        return Optional.ofNullable(listResources(directory, suffix).get(id));
    }

    private static List<Path> list(Path dir) {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The folders named {@code name} at the root of each classpath entry (directories and jars). */
    public static List<Path> classpathRoots(String name) {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(name))) {
                roots.add(path(url.toURI()));
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot list classpath folder " + name, e);
        }
        return roots;
    }

    /** A classpath resource's path, inside its jar or folder. */
    public static Path path(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException e) {
            fs = FileSystems.getFileSystem(uri);
        }
        return fs.provider().getPath(uri);
    }
}
