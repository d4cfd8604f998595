package cn.fendato.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

/**
 * KubeJS Plugin entry point for FendaTo.
 *
 * <p>Registers:
 * <ul>
 *   <li>{@code FendaToEvents} — event group with the startup event</li>
 *   <li>{@code FendaTo} — Binding singleton for skill queries and player operations</li>
 * </ul>
 */
public class FendaToKubeJSPlugin implements KubeJSPlugin {

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        // Without this the FendaToEvents group is not visible to scripts.
        registry.register(FendaToKubeJSEvents.GROUP);
    }

    @Override
    public void registerBindings(BindingRegistry registry) {
        // One instance is shared by every script. FendaToJS has no fields, so sharing it carries
        // no per-script state.
        registry.add("FendaTo", new FendaToJS());
    }
}
