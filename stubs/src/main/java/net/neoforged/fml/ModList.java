// Stand-in for FML's ModList: which mod ids are loaded.
package net.neoforged.fml;

import java.util.Set;

public class ModList {
    private static ModList instance = new ModList(Set.of());
    private final Set<String> loaded;

    public ModList(Set<String> loaded) {
        this.loaded = Set.copyOf(loaded);
    }

    public static ModList get() { return instance; }

    /**
     * Stub-only setter; FML builds the list itself.
     */
    public static void set(ModList list) { instance = list; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
