// Stand-in for Minecraft 1.20.1's ClientChunkCache.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache {
    private final ClientLevel level;

    ClientChunkCache(ClientLevel level) { this.level = level; }

    /**
     * Always builds a fresh chunk; status and the load flag are ignored.
     */
    public LevelChunk m_7587_(int x, int z, ChunkStatus status, boolean load) { return new LevelChunk(level.blocks(), x, z); }
}
