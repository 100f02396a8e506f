// Stand-in for Minecraft 1.20.1's MultiPackResourceManager: packs in order, the last on top.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

/**
 * Pack filter sections are never read, so every pack that has a file contributes it; in Minecraft
 * a higher pack's filter hides matching files of lower packs.
 */
public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) { this.type = type; this.packs = List.copyOf(packs); }

    public List<PackResources> m_7536_() { return packs; }

    @Override public Optional<Resource> m_213713_(ResourceLocation location) {
        var stack = m_213829_(location);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.get(stack.size() - 1));
    }

    @Override public List<Resource> m_213829_(ResourceLocation location) {
        var result = new ArrayList<Resource>();
        for (var pack : packs) {
            IoSupplier<InputStream> stream = pack.m_214146_(type, location);
            if (stream != null) result.add(new Resource(pack.m_5542_(), stream));
        }
        return result;
    }

    @Override public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        var result = new TreeMap<ResourceLocation, Resource>();
        for (var pack : packs) {
            for (var namespace : pack.m_5698_(type)) {
                pack.m_8031_(type, namespace, path, (id, stream) -> {
                    if (filter.test(id)) result.put(id, new Resource(pack.m_5542_(), stream));
                });
            }
        }
        return result;
    }
}
