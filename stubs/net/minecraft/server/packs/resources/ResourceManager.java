// Stand-in for Minecraft 1.20.1's ResourceManager.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** The resource from the top-most pack that has it. */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** The resource from every pack that has it, bottom first. */
    List<Resource> m_213829_(ResourceLocation location);

    /** Every resource under a folder whose id passes the filter, from the top-most pack. */
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
}
