// Stand-in for KubeJS's BindingRegistry: the global names plugins give to the scripts' scope.
package dev.latvian.mods.kubejs.script;

import java.util.Map;

public class BindingRegistry {
    private final Map<String, Object> bindings;

    public BindingRegistry(Map<String, Object> bindings) {
        this.bindings = bindings;
    }

    /** Makes {@code value} a global named {@code name} in every script. */
    public void add(String name, Object value) {
        bindings.put(name, value);
    }
}
