// Stand-in for KubeJS's EventGroup: a named global (e.g. FendaToEvents) whose handlers scripts listen to.
package dev.latvian.mods.kubejs.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class EventGroup {
    private final String name;
    private final Map<String, EventHandler> handlers = new LinkedHashMap<>();

    private EventGroup(String name) {
        this.name = name;
    }

    public static EventGroup of(String name) {
        return new EventGroup(name);
    }

    public String getName() { return name; }

    public Map<String, EventHandler> getHandlers() { return handlers; }

    /** A handler posted once the game starts, for startup scripts. */
    public EventHandler startup(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        return add(name);
    }

    /** A handler posted while the server runs, for server scripts. */
    public EventHandler server(String name, Supplier<Class<? extends KubeEvent>> eventType) {
        return add(name);
    }

    private EventHandler add(String handlerName) {
        EventHandler handler = new EventHandler(this.name + "." + handlerName);
        handlers.put(handlerName, handler);
        return handler;
    }
}
