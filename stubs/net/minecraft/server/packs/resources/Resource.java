// Stand-in for Minecraft 1.20.1's Resource: one file of one pack.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/**
 * Carries no metadata, unlike Minecraft's Resource, which can also read the file's .mcmeta
 * companion.
 */
public class Resource {
    private final String packId;
    private final IoSupplier<InputStream> stream;

    public Resource(String packId, IoSupplier<InputStream> stream) { this.packId = packId; this.stream = stream; }

    public String m_215506_() { return packId; }
    public InputStream m_215507_() throws IOException { return stream.m_247737_(); }
}
