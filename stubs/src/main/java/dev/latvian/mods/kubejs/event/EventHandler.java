// Stand-in for KubeJS's EventHandler: one event of a group; scripts add listeners, Java posts events to them.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.KubeJS;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;

public class EventHandler {
    private record Listener(ScriptType type, String file, Function function) {}

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();

    EventHandler(String name) {
        this.name = name;
    }

    /** Adds a listener from a script of {@code scriptType} (the file is named when it fails). */
    public void listen(ScriptType scriptType, String file, Function function) {
        listeners.add(new Listener(scriptType, file, function));
    }

    /** Calls the listeners that scripts of {@code scriptType} added, in order; a failing listener is logged. */
    public void post(ScriptType scriptType, KubeEvent event) {
        try (Context cx = KubeJS.enter()) {
            Object js = Context.javaToJS(event, KubeJS.scope(), cx);
            for (Listener l : List.copyOf(listeners)) {
                if (l.type() != scriptType) continue;
                try {
                    l.function().call(cx, KubeJS.scope(), KubeJS.scope(), new Object[]{js});
                } catch (RuntimeException e) {
                    KubeJS.error(l.file() + " (" + name + ")", e);
                }
            }
        }
    }
}
