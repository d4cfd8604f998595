// Stand-in for KubeJS's KubeEvent: the type of the objects handed to script listeners.
package dev.latvian.mods.kubejs.event;

public interface KubeEvent {
}
