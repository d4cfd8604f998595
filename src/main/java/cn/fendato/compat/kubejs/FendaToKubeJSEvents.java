package cn.fendato.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;

/**
 * Event group registration for FendaTo KubeJS events.
 */
public interface FendaToKubeJSEvents {
    EventGroup GROUP = EventGroup.of("FendaToEvents");

    /**
     * A startup-script event, so only startup scripts can listen to FendaToEvents.startup.
     */
    EventHandler STARTUP = GROUP.startup("startup", () -> FendaToStartupEvent.class);
}
