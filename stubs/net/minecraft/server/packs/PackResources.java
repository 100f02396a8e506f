// Stand-in for Minecraft 1.20.1's PackResources: one pack's files.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /** A file at the pack's root, such as pack.mcmeta; null when there is none. */
    IoSupplier<InputStream> m_8017_(String... path);

    IoSupplier<InputStream> m_214146_(PackType type, ResourceLocation location);

    void m_8031_(PackType type, String namespace, String path, ResourceOutput output);

    /** The namespaces the pack holds files in. */
    java.util.Set<String> m_5698_(PackType type);

    /** One section of the pack's metadata; null when the pack has none. */
    <T> T m_5550_(MetadataSectionSerializer<T> serializer) throws IOException;

    String m_5542_();

    @Override void close();

    @FunctionalInterface
    interface ResourceOutput extends java.util.function.BiConsumer<ResourceLocation, IoSupplier<InputStream>> {}
}
