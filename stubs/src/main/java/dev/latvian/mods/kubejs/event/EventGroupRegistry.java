// Stand-in for KubeJS's EventGroupRegistry: the event groups plugins put in the scripts' scope.
package dev.latvian.mods.kubejs.event;

import java.util.List;

public class EventGroupRegistry {
    private final List<EventGroup> groups;

    public EventGroupRegistry(List<EventGroup> groups) {
        this.groups = groups;
    }

    public void register(EventGroup group) {
        groups.add(group);
    }
}
