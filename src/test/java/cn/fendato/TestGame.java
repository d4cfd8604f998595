package cn.fendato;

import host.GameHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Stream;

/** Boots the host runner, as the README starts it, on a fresh copy of example/ (without what a run saved there) (one boot per test class and JVM). */
public final class TestGame {
    private TestGame() {}

    /**
     * Boots with no extra files written.
     */
    public static GameHost boot(String... without) {
        return boot(dir -> {}, without);
    }

    /** {@code setup} may write into the copied game folder before the game starts. */
    public static GameHost boot(Consumer<Path> setup, String... without) {
        try {
            Path source = Path.of("example");
            // A new temp folder per boot keeps tests from sharing saved worlds.
            Path game = Files.createTempDirectory("fendato-game");
            // Files.walk yields a folder before its contents, so each folder exists before files
            // are copied into it.
            try (Stream<Path> files = Files.walk(source)) {
                for (Path f : files.toList()) {
                    // Forward slashes let the pattern match on Windows too. It matches each listed
                    // folder itself and everything under it.
                    String rel = source.relativize(f).toString().replace('\\', '/');
                    if (rel.matches("(config|world/playerdata|world/serverconfig)(/.*)?")) continue; // left by a run on example/
                    Path target = game.resolve(rel);
                    if (Files.isDirectory(f)) Files.createDirectories(target);
                    else Files.copy(f, target);
                }
            }
            setup.accept(game);
            // Set.of throws IllegalArgumentException if a mod name is given twice.
            return GameHost.start(game, Set.of(without));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            // Overwrites an existing file.
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
