// Stand-in for NeoForge's DeferredRegister: entries that bind into their registry on RegisterEvent.
// One whose registry nobody created stays unbound and raises nothing, as in NeoForge.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name));
        entries.put(holder, supplier);
        return holder;
    }

    public void register(IEventBus bus) {
        // Binds on every RegisterEvent, whatever registry the event is for, while NeoForge
        // registers these entries only for the event whose registry key matches this register's.
        bus.addListener(RegisterEvent.class, event -> bind());
    }

    @SuppressWarnings("unchecked")
    private void bind() {
        Registry<T> registry = Registry.lookup(registryKey);
        if (registry == null) return;
        entries.forEach((holder, supplier) -> ((DeferredHolder<T, T>) holder).value = registry.register(holder.getId(), supplier.get()));
    }
}
