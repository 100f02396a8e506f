// Stand-in for Forge 47's IForgeRegistry (a class here): ids to entries, in registration order.
// getValue of a missing id gives the first entry (air), as Forge's defaulted block registry does.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    /**
     * Returns the value, where Forge's register returns nothing.
     */
    public synchronized <T extends V> T register(ResourceLocation id, T value) {
        entries.put(id, value);
        return value;
    }

    public V getValue(ResourceLocation id) {
        var value = entries.get(id);
        return value != null || entries.isEmpty() ? value : entries.values().iterator().next();
    }

    public ResourceLocation getKey(V value) {
        for (var entry : entries.entrySet()) if (entry.getValue() == value) return entry.getKey();
        return null;
    }

    public Collection<V> getValues() { return entries.values(); }

    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        return entries.entrySet().stream()
                .map(e -> Map.entry(new ResourceKey<V>(e.getKey()), e.getValue()))
                .collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
}
