// Stand-in for KubeJS itself: loads the plugins named in kubejs.plugins.txt and runs the game folder's
// startup and server scripts with Rhino, with the plugins' bindings and event groups in scope.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.KubeEvent;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.WrapFactory;
import org.mozilla.javascript.WrappedException;

public final class KubeJS {
    /** Java maps read like JS objects ({@code skill.name}), as in KubeJS. */
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected boolean hasFeature(Context cx, int feature) {
            return feature == Context.FEATURE_ENABLE_JAVA_MAP_ACCESS || super.hasFeature(cx, feature);
        }
    };
    private static final WrapFactory WRAP = new WrapFactory();
    public static final EventGroup PLAYER_EVENTS = EventGroup.of("PlayerEvents");
    public static final EventHandler PLAYER_LOGGED_IN = PLAYER_EVENTS.server("loggedIn", () -> PlayerLoggedInEvent.class);

    private static ScriptableObject scope;
    private static ScriptType currentType;
    private static String currentFile;

    static {
        WRAP.setJavaPrimitiveWrap(false); // Java strings and numbers reach scripts as JS values
    }

    private KubeJS() {}

    /** The event of {@code PlayerEvents.loggedIn}: {@code event.player} is the ServerPlayer. */
    public static class PlayerLoggedInEvent implements KubeEvent {
        /**
         * Only the player is exposed here; KubeJS's player events also give the script
         * event.entity, event.level and event.server.
         */
        private final ServerPlayer player;

        public PlayerLoggedInEvent(ServerPlayer player) {
            this.player = player;
        }

        public ServerPlayer getPlayer() { return player; }
    }

    /** The scripts' {@code console}. */
    public static class Console {
        public void log(Object... args) {
            info(args);
        }

        public void info(Object... args) {
            KubeJS.log(Arrays.stream(args).map(Context::toString).collect(Collectors.joining(" ")));
        }
    }

    /** Loads the plugins, then runs {@code <game>/kubejs/startup_scripts/*.js} and {@code server_scripts/*.js}. */
    public static void load(Path gameDir) {
        List<EventGroup> groups = new ArrayList<>();
        Map<String, Object> bindings = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(KubeJS.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
                try (InputStream in = url.openStream()) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        if (line.isBlank() || line.trim().startsWith("#")) continue;
                        KubeJSPlugin plugin = (KubeJSPlugin) Class.forName(line.trim()).getConstructor().newInstance();
                        plugin.registerEvents(new EventGroupRegistry(groups));
                        plugin.registerBindings(new BindingRegistry(bindings));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load KubeJS plugin", e);
        }
        groups.add(PLAYER_EVENTS);
        try (Context cx = enter()) {
            scope = cx.initStandardObjects();
            bindings.forEach((name, value) -> ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope, cx)));
            ScriptableObject.putProperty(scope, "console", Context.javaToJS(new Console(), scope, cx));
            for (EventGroup group : groups) {
                Scriptable object = cx.newObject(scope);
                group.getHandlers().forEach((name, handler) -> ScriptableObject.putProperty(object, name,
                        new LambdaFunction(scope, name, 1, (c, s, self, args) -> {
                            handler.listen(currentType, currentFile, (Function) args[0]);
                            return Undefined.instance;
                        })));
                ScriptableObject.putProperty(scope, group.getName(), object);
            }
            // Startup and server scripts run back to back here, while in KubeJS server scripts
            // load with the server and run again on each /reload.
            runScripts(cx, ScriptType.STARTUP, gameDir.resolve("kubejs/startup_scripts"));
            runScripts(cx, ScriptType.SERVER, gameDir.resolve("kubejs/server_scripts"));
        }
    }

    /** Posts {@code PlayerEvents.loggedIn} to the server scripts. */
    public static void playerLoggedIn(ServerPlayer player) {
        PLAYER_LOGGED_IN.post(ScriptType.SERVER, new PlayerLoggedInEvent(player));
    }

    private static void runScripts(Context cx, ScriptType type, Path dir) {
        if (!Files.isDirectory(dir)) return;
        List<Path> files;
        try (Stream<Path> list = Files.list(dir)) {
            // Lists only the folder's top level and orders by file name, while KubeJS also loads
            // scripts from subfolders and orders them by their // priority: header first.
            files = list.filter(f -> f.getFileName().toString().endsWith(".js")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int ok = 0;
        for (Path file : files) {
            currentType = type;
            currentFile = file.getFileName().toString();
            try {
                cx.evaluateString(scope, Files.readString(file), currentFile, 1, null);
                ok++;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (RuntimeException e) {
                error(currentFile, e);
            }
        }
        currentType = null;
        currentFile = null;
        log("Loaded " + ok + "/" + files.size() + " " + type.name().toLowerCase() + " scripts");
    }

    /** Enters this thread's Context (the same one again when already inside), for ES6 scripts. */
    public static Context enter() {
        Context cx = FACTORY.enterContext();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setWrapFactory(WRAP);
        return cx;
    }

    public static Scriptable scope() { return scope; }

    /** Logs a script error with the file (and line) it came from, and goes on. */
    public static void error(String where, RuntimeException e) {
        String message = e instanceof WrappedException w ? w.getWrappedException().toString()
                : e instanceof RhinoException r ? r.details() + (r.lineNumber() > 0 ? " (line " + r.lineNumber() + ")" : "")
                : e.toString();
        log("Error in " + where + ": " + message);
    }

    /** KubeJS's log lines go to the console as they are, whatever the host's log levels. */
    private static void log(String line) {
        System.out.println("[KubeJS] " + line);
    }
}
