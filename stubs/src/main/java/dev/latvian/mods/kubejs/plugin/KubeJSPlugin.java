// Stand-in for KubeJS's KubeJSPlugin: a plugin named in kubejs.plugins.txt adds event groups and bindings.
package dev.latvian.mods.kubejs.plugin;

import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public interface KubeJSPlugin {
    default void registerEvents(EventGroupRegistry registry) {}

    default void registerBindings(BindingRegistry registry) {}
}
